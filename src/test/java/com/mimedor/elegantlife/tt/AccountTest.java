package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.components.CacheHelper;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

/** Log in, register, scan, find the password, bind an inviter code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	static void type(Activity p_Activity, int p_Id, String p_Text) {
		((EditText) p_Activity.findViewById(p_Id)).setText(p_Text);
	}

	static void click(Activity p_Activity, int p_Id) {
		assertTrue(p_Activity.findViewById(p_Id).performClick());
	}

	/** Waits for the toast p_Text. */
	static void toast(String p_Text) throws InterruptedException {
		waitFor(() -> p_Text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	@Test
	public void meTabLogsInAndStaysLoggedInAfterARestart() throws Exception {
		// a push message kept while logged out goes to the server with the login
		CacheHelper.get(App.getContext()).put("SYSTEMMESSAGECACHEKEY", "[{\"Title\":\"推送消息\",\"Content\":\"新品上架\"}]");
		ActivityController<MainActivity> m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m_Main = m_Controller.get();
		click(m_Main, R.id.tvTabMe);
		LoginActivity m_Login = StartTest.next(m_Main, LoginActivity.class).get();

		click(m_Login, R.id.btn_login);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(m_Login, R.id.et_loginname, "13800138000");
		click(m_Login, R.id.btn_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(m_Login, R.id.et_password, "654321");
		click(m_Login, R.id.btn_login);
		toast("密码错误");
		assertFalse(CustomerHelper.isLogin());

		type(m_Login, R.id.et_password, "123456");
		click(m_Login, R.id.btn_login);
		waitFor(() -> CustomerHelper.isLogin() && m_Login.isFinishing(), 20000);
		waitFor(() -> m_Server.getStore().table("messages").size() == 3, 20000);
		assertEquals(1, m_Server.getStore().table("messages").get(2).path("CustomerID").getIntValue());

		m_Controller.pause().resume();
		assertEquals(4, ((TabHost) m_Main.findViewById(android.R.id.tabhost)).getCurrentTab());
		TextView m_Name = (TextView) m_Main.findViewById(R.id.tv_user_name);
		waitFor(() -> m_Name.getText().toString().equals("小雅"), 20000);

		// a restart reads the stored customer back
		CustomerHelper.CurrentCustomer = null;
		App.getContext().onCreate();
		assertEquals("13800138000", CustomerHelper.CurrentCustomer.getMobile());
	}
}

package com.mimedor.elegantlife.tt;

import static com.mimedor.elegantlife.tt.AccountTest.click;
import static com.mimedor.elegantlife.tt.AccountTest.toast;
import static com.mimedor.elegantlife.tt.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Me tab, the profile and its edits. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

	static String text(Activity p_Activity, int p_Id) {
		return ((TextView) p_Activity.findViewById(p_Id)).getText().toString();
	}

	@Test
	public void meTabShowsTheCustomerAndOpensEachRow() throws Exception {
		logIn();
		m_Server.getStore().customer(1).put("NickName", "雅雅");
		ActivityController<MainActivity> m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m_Main = m_Controller.get();
		click(m_Main, R.id.tvTabMe);
		waitFor(() -> text(m_Main, R.id.tv_user_name).equals("雅雅"), 20000);
		assertEquals("银卡会员", text(m_Main, R.id.tv_user_grade));
		assertEquals("已邀请3人", text(m_Main, R.id.tv_invitecount));
		ImageView m_Head = (ImageView) m_Main.findViewById(R.id.iv_userheadimage);
		// the picture the server names replaces the logo and the loading image
		waitFor(() -> m_Head.getDrawable() != null && shadowOf(m_Head.getDrawable()).getCreatedFromResId() == -1, 20000);
		// one unread message in the seed
		ImageView m_Messages = (ImageView) m_Main.findViewById(R.id.iv_information);
		waitFor(() -> m_Messages.getDrawable() != null && shadowOf(m_Messages.getDrawable()).getCreatedFromResId() == R.drawable.ic_notempty_message, 20000);

		int[] m_Rows = { R.id.llyt_user, R.id.rtlt_integralmyinfo, R.id.llyt_information, R.id.llyt_systemset,
				R.id.llyt_setting, R.id.tv_question, R.id.rtlt_integralshop, R.id.rtlt_invitefriends,
				R.id.rtlt_qualifications, R.id.rtlt_myorder, R.id.rtlt_myfavorite, R.id.rtlt_cusservice, R.id.rtlt_rule,
				R.id.rtlt_help };
		Class<?>[] m_Screens = { MyInfoActivity.class, MyInfoActivity.class, MessageActivity.class, SettingActivity.class,
				SettingActivity.class, InviteFriendsByTwodimensionCodeActivity.class, MyPointsActivity.class,
				InviteFriendsByInviteCodeActivity.class, MyQualificationsActivity.class, OrderModuleActivity.class,
				MyFavoriteActivity.class, CusServiceActivity.class, WebViewActivity.class, WebViewActivity.class };
		for (int i = 0; i < m_Rows.length; i++) {
			click(m_Main, m_Rows[i]);
			Intent m_Intent = shadowOf(m_Main).getNextStartedActivity();
			assertNotNull(m_Intent);
			assertEquals(m_Screens[i].getName(), m_Intent.getComponent().getClassName());
		}
		assertTrue(AccountTest.get(m_Server.getBaseUrl() + "/Mobile/Customer/CustomerIntro").contains("会员介绍"));
		assertTrue(AccountTest.get(m_Server.getBaseUrl() + "/mobile/home/Usehelp").contains("使用帮助"));
	}
}

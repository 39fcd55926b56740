/*
 * Drives the settings screen, feedback and invite-code binding against the test server, and checks
 * what persists afterwards. That covers the push switch in the local SQLite settings, cleared
 * cache files, version offers, logout across an app restart, stored feedback and the bound-inviter
 * flag. openSettings logs in and reaches SettingActivity through the Me tab, and file creates the
 * cache files that the clear step must delete. Fresh SettingActivity instances and repeated calls
 * to App's onCreate check that state is read back from storage, not only held by the open screen.
 */
package com.mimedor.elegantlife.tt;

import static com.mimedor.elegantlife.tt.AccountTest.click;
import static com.mimedor.elegantlife.tt.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.components.ImageHelper;
import com.android.widget.SlideSwitchView;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;

/** Settings, feedback and binding an inviter code. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	/** Logs in and opens Settings from the Me tab. */
	static SettingActivity openSettings() throws Exception {
		logIn();
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m_Main, R.id.tvTabMe);
		waitFor(() -> m_Main.findViewById(R.id.llyt_setting) != null, 20000);
		click(m_Main, R.id.llyt_setting);
		return StartTest.next(m_Main, SettingActivity.class).get();
	}

	/**
	 * Makes the directory if needed and writes a 2048-byte file of zeros in it, so the cache clear
	 * has a non-empty file to delete.
	 */
	static File file(File p_Dir, String p_Name) throws Exception {
		p_Dir.mkdirs();
		File m_File = new File(p_Dir, p_Name);
		try (FileOutputStream m_Out = new FileOutputStream(m_File)) {
			m_Out.write(new byte[2048]);
		}
		return m_File;
	}

	@Test
	public void settingsKeepPushClearCacheCheckVersionAndLogOut() throws Exception {
		SettingActivity m_Setting = openSettings();
		SlideSwitchView m_Push = (SlideSwitchView) m_Setting.findViewById(R.id.ssv_message);
		assertTrue(m_Push.isChecked());
		// Turning the switch off saves 0 as the message setting. A new SettingActivity reads that
		// back and shows the switch off.
		m_Push.performClick();
		assertEquals(0, SqliteHelper.getInstance(m_Setting).getCustomerSetInfo().getMsg());
		SettingActivity m_Again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((SlideSwitchView) m_Again.findViewById(R.id.ssv_message)).isChecked());

		// External storage is set to mounted before the external cache file is made and cleared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File m_Internal = file(new File(m_Setting.getCacheDir(), "volley"), "0123");
		File m_External = file(m_Setting.getExternalCacheDir(), "tmp.dat");
		File m_Image = file(new File(ImageHelper.CACHE_DIR), "img.png");
		// A single clear removes the files in the internal volley cache, the external cache and
		// the ImageHelper cache directory.
		click(m_Setting, R.id.rlyt_emptycache);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertFalse(m_Internal.exists());
		assertFalse(m_External.exists());
		assertFalse(m_Image.exists());

		// the stand-in's newest version is the app's own, then a newer one is offered
		assertEquals("当前版本:1.0", ((TextView) m_Setting.findViewById(R.id.tv_currentversion)).getText().toString());
		// With only version 1.0 on the server, the check reports the app as current and the
		// new-version tip stays hidden.
		click(m_Setting, R.id.rlyt_checknewversion);
		toast("已经是最新版本");
		assertEquals(View.GONE, m_Setting.findViewById(R.id.tv_newversiontip).getVisibility());
		// The new version row copies version 1 and changes only its number and description, so
		// every other field stays as before.
		ObjectNode m_Version = server.Store.MAPPER.createObjectNode();
		m_Version.putAll(m_Server.getStore().find("appVersions", 1));
		m_Version.put("Version", "1.1");
		m_Version.put("Description", "新增扫码绑定邀请码");
		m_Server.getStore().insert("appVersions", m_Version);
		click(m_Setting, R.id.rlyt_checknewversion);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmdialog_tip) != null, 20000);
		Dialog m_Offer = ShadowDialog.getLatestDialog();
		// The offer dialog shows the version label and number, a blank line, then the description.
		assertEquals("版本号：1.1\n\n新增扫码绑定邀请码", ((TextView) m_Offer.findViewById(R.id.tv_confirmdialog_tip)).getText().toString());
		// the download is the stand-in's placeholder, not a build of this app, so it is not installed
		m_Offer.findViewById(R.id.tv_confirmdialog_sure).performClick();
		toast("下载新版本失败");

		click(m_Setting, R.id.rlyt_aboutyhh);
		Intent m_About = shadowOf(m_Setting).getNextStartedActivity();
		// The About row passes its page path in the weburl extra.
		assertEquals("/Mobile/Home/About", m_About.getStringExtra("weburl"));

		click(m_Setting, R.id.btn_exit);
		// Logging out needs the dialog's confirm, and afterwards the screen finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmdialog_sure).performClick();
		assertFalse(CustomerHelper.isLogin());
		assertTrue(m_Setting.isFinishing());
		// Running App's onCreate again reloads the app state, and the customer stays logged out.
		App.getContext().onCreate();
		assertFalse(CustomerHelper.isLogin());
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() throws Exception {
		SettingActivity m_Setting = openSettings();
		click(m_Setting, R.id.rlyt_feedback);
		FeedbackActivity m_Feedback = StartTest.next(m_Setting, FeedbackActivity.class).get();
		click(m_Feedback, R.id.tv_titlerightcustomop);
		// Submitting with no text is refused with a toast.
		assertEquals("您还没输入反馈意见呢", ShadowToast.getTextOfLatestToast());
		AccountTest.type(m_Feedback, R.id.bankingYourNameEditText, "希望增加更多母婴商品");
		AccountTest.type(m_Feedback, R.id.emailEditText, "liya@example.com");
		click(m_Feedback, R.id.tv_titlerightcustomop);
		toast("提交成功,非常感谢您的意见与建议！");
		ObjectNode m_Stored = m_Server.getStore().table("feedbacks").get(0);
		assertEquals("希望增加更多母婴商品", m_Stored.path("Content").asText());
		// The stored row ties the feedback to customer 1, and the form's text field is emptied
		// after success.
		assertEquals("1", m_Stored.path("CustomerID").asText());
		assertEquals("", ((TextView) m_Feedback.findViewById(R.id.bankingYourNameEditText)).getText().toString());
	}

	@Test
	public void scannedInviterCodeIsBoundAndSettingsStopOfferingIt() throws Exception {
		SettingActivity m_Setting = openSettings();
		// The bind row shows while no inviter is bound.
		assertEquals(View.VISIBLE, m_Setting.findViewById(R.id.rlyt_bindcode).getVisibility());
		click(m_Setting, R.id.rlyt_bindcode);
		BindInviteCodeActivity m_Bind = StartTest.next(m_Setting, BindInviteCodeActivity.class).get();
		click(m_Bind, R.id.btn_eidtinvitecode);
		// Submitting an empty code is refused.
		assertEquals("请填写邀请码", ShadowToast.getTextOfLatestToast());

		// the customer's own code is refused; another customer's code is scanned and bound
		AccountTest.type(m_Bind, R.id.et_editinvitecode, "YH8800");
		// YH8800 is the logged-in customer's own code, so it is refused.
		click(m_Bind, R.id.btn_eidtinvitecode);
		toast("不能绑定自己的邀请码");
		// A second customer with code YH8802 is inserted for the scanned code to match.
		ObjectNode m_Inviter = m_Server.getStore().insert("customers", server.Store.MAPPER.createObjectNode());
		m_Inviter.put("Mobile", "13500135000");
		m_Inviter.put("InviteCode", "YH8802");
		click(m_Bind, R.id.iv_scaninvitecode);
		AccountTest.scan(m_Bind, "http://www.webhost.example/Mobile/Customer/Register#YH8802");
		// The part of the scanned text after # fills the code field.
		assertEquals("YH8802", ((TextView) m_Bind.findViewById(R.id.et_editinvitecode)).getText().toString());
		click(m_Bind, R.id.btn_eidtinvitecode);
		toast("绑定成功");
		assertTrue(m_Bind.isFinishing());
		// Binding finishes the screen and sets IsExitRelation for customer 1 in the store.
		assertTrue(m_Server.getStore().customer(1).path("IsExitRelation").asBoolean());

		SettingActivity m_Again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A new settings screen hides the bind row once an inviter is bound.
		assertEquals(View.GONE, m_Again.findViewById(R.id.rlyt_bindcode).getVisibility());
		// after a restart the stored flag is read back
		CustomerHelper.CurrentCustomer = null;
		App.getContext().onCreate();
		// After CurrentCustomer is cleared and onCreate runs again, the reloaded customer still
		// has the bound flag, and a settings screen built afterwards still hides the bind row.
		assertTrue(CustomerHelper.CurrentCustomer.getIsExitRelation());
		SettingActivity m_Restarted = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, m_Restarted.findViewById(R.id.rlyt_bindcode).getVisibility());
	}
}

/*
 * Tests the Me tab and the profile screens for a logged-in customer: the tab's name, grade,
 * picture and message icon, where each row leads, and the profile's picture, nickname, upgrade
 * request, password, bound mobile and real-name data. Edits are made through the real screens and
 * checked both in the server's store and in the views after a pause/resume or a freshly built
 * screen. openProfile waits for the opening requests first, so an older reply cannot overwrite an
 * edit. Two tests also destroy their screens and check that no broadcast receiver is left
 * registered with the application.
 */
package com.mimedor.elegantlife.tt;

import static com.mimedor.elegantlife.tt.AccountTest.click;
import static com.mimedor.elegantlife.tt.AccountTest.toast;
import static com.mimedor.elegantlife.tt.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.widget.SelectCitySortListView;
import com.android.widget.WheelView;

import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

/** The Me tab, the profile and its edits. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

	@Test
	public void meTabShowsTheCustomerAndOpensEachRow() throws Exception {
		logIn();
		// The nickname is changed in the store after login, so the tab can only show it by
		// fetching the customer again.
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
		// The message icon switches to ic_notempty_message only when the server reports unread
		// messages.
		waitFor(() -> m_Messages.getDrawable() != null && shadowOf(m_Messages.getDrawable()).getCreatedFromResId() == R.drawable.ic_notempty_message, 20000);

		// Row ids and expected screens are parallel arrays of fourteen entries each, matched by
		// index; two rows open MyInfoActivity, two open SettingActivity, and the last two open
		// WebViewActivity.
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
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			Intent m_Intent = shadowOf(m_Main).getNextStartedActivity();
			assertNotNull(m_Intent);
			assertEquals(m_Screens[i].getName(), m_Intent.getComponent().getClassName());
		}
		// These two pages are fetched straight from the server by URL, so they are checked without
		// a WebView.
		assertTrue(AccountTest.get(m_Server.getBaseUrl() + "/Mobile/Customer/CustomerIntro").contains("会员介绍"));
		assertTrue(AccountTest.get(m_Server.getBaseUrl() + "/mobile/home/Usehelp").contains("使用帮助"));
	}

	/**
	 * Logs in and opens the profile from the Me tab, once the customer that the tab and the profile
	 * fetch on opening has come back, so that it cannot overwrite a later edit.
	 */
	ActivityController<MyInfoActivity> openProfile() throws Exception {
		logIn();
		MainActivity m_Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m_Main, R.id.tvTabMe);
		// The Me tab's view must exist before its user row can be clicked.
		waitFor(() -> m_Main.findViewById(R.id.llyt_user) != null, 20000);
		click(m_Main, R.id.llyt_user);
		ActivityController<MyInfoActivity> m_Controller = StartTest.next(m_Main, MyInfoActivity.class);
		waitForRequests();
		return m_Controller;
	}

	@Test
	public void profileChangesPictureNicknameAndAppliesForUpgrade() throws Exception {
		ActivityController<MyInfoActivity> m_Controller = openProfile();
		MyInfoActivity m_Info = m_Controller.get();
		// The bound mobile is shown masked.
		assertEquals("已绑定手机号 138*****000", text(m_Info, R.id.tv_editmobile));
		assertEquals("小雅", text(m_Info, R.id.tv_editname));
		assertEquals("还差712.00元消费额度", text(m_Info, R.id.tv_distance));

		// a picked picture, cropped, goes to the server as Base64
		click(m_Info, R.id.rtlt_editlogo);
		// The picture dialog's file option starts a pick intent for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.rlyt_selectimgfile).performClick();
		Intent m_Pick = shadowOf(m_Info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, m_Pick.getAction());
		// The pick result carries a content URI, and the screen answers it by starting a crop
		// intent for a result.
		shadowOf(m_Info).receiveResult(m_Pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent m_Crop = shadowOf(m_Info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", m_Crop.getAction());
		// The crop result hands back a 150x150 bitmap in the "data" extra, which the screen
		// uploads.
		shadowOf(m_Info).receiveResult(m_Crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		toast("修改头像成功");
		ObjectNode m_Customer = m_Server.getStore().customer(1);
		// The server saves the upload under a path that starts with /img/head_1_.
		assertTrue(m_Customer.path("HeadPortrait").asText().startsWith("/img/head_1_"));
		// The logged-in customer takes the new path; only the end is compared, as the customer's
		// value may carry more in front of it.
		assertTrue(CustomerHelper.CurrentCustomer.getHeadPortrait().endsWith(m_Customer.path("HeadPortrait").asText()));
		// the profile loads the chosen 150x150 picture back (subsampled to the view), not the 16x16 placeholder
		ImageView m_Head = (ImageView) m_Info.findViewById(R.id.iv_me_roundimageuser);
		// The width must exceed 16 so the 16x16 placeholder cannot pass, and the resource id must
		// be -1 so a bundled image cannot either.
		waitFor(() -> shadowOf(m_Head.getDrawable()).getCreatedFromResId() == -1
				&& ((android.graphics.drawable.BitmapDrawable) m_Head.getDrawable()).getBitmap().getWidth() > 16, 20000);

		click(m_Info, R.id.rtlt_editname);
		EditNickNameActivity m_Name = StartTest.next(m_Info, EditNickNameActivity.class).get();
		type(m_Name, R.id.et_editname, "雅居小主");
		click(m_Name, R.id.btn_eidtname);
		toast("修改成功");
		assertEquals("雅居小主", m_Customer.path("NickName").asText());
		// The pause/resume makes the profile read the customer again, which is when the new
		// nickname appears.
		m_Controller.pause().resume();
		assertEquals("雅居小主", text(m_Info, R.id.tv_editname));

		click(m_Info, R.id.tv_titlerightcustomop);
		// The upgrade form is a PopupWindow, which is found through the application context's
		// shadow.
		PopupWindow m_Popup = shadowOf(App.getContext()).getLatestPopupWindow();
		((EditText) m_Popup.getContentView().findViewById(R.id.ev_content_apply)).setText("消费满额，申请升级金卡");
		m_Popup.getContentView().findViewById(R.id.button_apply).performClick();
		toast("发送成功");
		// This is the first upgrade application in the store, so the reason typed is saved
		// unchanged.
		assertEquals("消费满额，申请升级金卡", m_Server.getStore().table("upgradeApplies").get(0).path("ApplyReason").asText());
	}

	@Test
	public void profileChangesPasswordAndBoundMobile() throws Exception {
		ActivityController<MyInfoActivity> m_Controller = openProfile();
		MyInfoActivity m_Info = m_Controller.get();
		click(m_Info, R.id.rlyt_editpassword);
		EditPasswordActivity m_Password = StartTest.next(m_Info, EditPasswordActivity.class).get();
		// A wrong current password comes first and must be refused; the same screen is then
		// retried with the right one.
		type(m_Password, R.id.et_editcurrentpsd, "111111");
		type(m_Password, R.id.et_editnewpsd, "abc456");
		type(m_Password, R.id.et_editconfirmnewpsd, "abc456");
		click(m_Password, R.id.btn_editpsd);
		toast("当前密码不正确");
		type(m_Password, R.id.et_editcurrentpsd, "123456");
		click(m_Password, R.id.btn_editpsd);
		toast("修改密码成功");
		// The server stores the new password that both new-password fields held.
		assertEquals("abc456", m_Server.getStore().customer(1).path("UserPass").asText());

		// the old mobile's code first, then the new mobile's
		click(m_Info, R.id.rlyt_editbindmobile);
		ActivityController<EditMobileActivity> m_EditController = StartTest.next(m_Info, EditMobileActivity.class);
		EditMobileActivity m_Edit = m_EditController.get();
		click(m_Edit, R.id.btn_sendcurrmobilevalcode);
		waitFor(() -> m_Server.getStore().smsCode("13800138000") != null, 20000);
		// Types a code that cannot be the real one: "111111" when the server's code is "000000",
		// otherwise "000000".
		type(m_Edit, R.id.et_editcurmobilevalcode, "000000".equals(m_Server.getStore().smsCode("13800138000")) ? "111111" : "000000");
		click(m_Edit, R.id.btn_nextstep);
		toast("验证码不正确");
		type(m_Edit, R.id.et_editcurmobilevalcode, m_Server.getStore().smsCode("13800138000"));
		click(m_Edit, R.id.btn_nextstep);
		// The check runs on the server, so the next screen starts only after its reply comes back.
		waitFor(() -> shadowOf(m_Edit).peekNextStartedActivity() != null, 20000);
		BindNewMobileActivity m_Bind = StartTest.next(m_Edit, BindNewMobileActivity.class).get();
		type(m_Bind, R.id.et_bindnewmobile, "13700137000");
		click(m_Bind, R.id.btn_sendbindnewmobilevalcode);
		waitFor(() -> m_Server.getStore().smsCode("13700137000") != null, 20000);
		type(m_Bind, R.id.et_bindnewmobilevalcode, m_Server.getStore().smsCode("13700137000"));
		click(m_Bind, R.id.btn_bindnewmobile);
		// Binding the new mobile closes both the bind screen and the edit screen.
		waitFor(() -> m_Bind.isFinishing() && m_Edit.isFinishing(), 20000);
		assertEquals("13700137000", m_Server.getStore().customer(1).path("Mobile").asText());
		// the closed screen leaves no receiver behind
		m_EditController.pause().stop().destroy();
		assertFalse(receiverRegistered("BindMibileBroadcastReceiver"));
		m_Controller.pause().resume();
		// After the resume, the profile shows the new mobile, masked the same way.
		assertEquals("已绑定手机号 137*****000", text(m_Info, R.id.tv_editmobile));
	}

	/** Picks item p_Index of the wheel p_WheelId in the latest dialog and confirms it. */
	static void pickInDialog(int p_WheelId, int p_Index) {
		// A wheel id of 0 means the dialog's first WheelView, found by searching its decor view,
		// for dialogs whose wheel is looked up without a given id.
		Dialog m_Dialog = ShadowDialog.getLatestDialog();
		if (p_WheelId != 0) {
			((WheelView) m_Dialog.findViewById(p_WheelId)).setSelection(p_Index);
		} else {
			findWheel(m_Dialog.getWindow().getDecorView()).setSelection(p_Index);
		}
		// The idle lets the selection settle before the sure button reads it.
		shadowOf(Looper.getMainLooper()).idle();
		m_Dialog.findViewById(R.id.tv_confirmdialog_sure).performClick();
	}

	/**
	 * Depth-first search in child order that returns the first WheelView found, or null when there
	 * is none.
	 */
	static WheelView findWheel(View p_View) {
		if (p_View instanceof WheelView) {
			return (WheelView) p_View;
		}
		if (p_View instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) p_View).getChildCount(); i++) {
				WheelView m_Found = findWheel(((ViewGroup) p_View).getChildAt(i));
				if (m_Found != null) {
					return m_Found;
				}
			}
		}
		return null;
	}

	/** Clicks the row named p_Name in the area picker once the list shows it. */
	static void pickArea(SelectCitySortListView p_Picker, String p_Name) throws InterruptedException {
		// Only rows currently attached to the list are scanned, so waitFor keeps idling until the
		// area list has loaded and laid out a row with that name.
		ListView m_List = (ListView) p_Picker.findViewById(R.id.country_lvcountry);
		// A one-element array lets the lambda hand the matched row out, as a lambda can only
		// capture effectively final locals.
		View[] m_Row = new View[1];
		waitFor(() -> {
			for (int i = 0; i < m_List.getChildCount(); i++) {
				TextView m_Title = (TextView) m_List.getChildAt(i).findViewById(R.id.widget_cityselectitem_title);
				if (m_Title != null && m_Title.getText().toString().equals(p_Name)) {
					m_Row[0] = m_List.getChildAt(i);
					return true;
				}
			}
			return false;
		}, 20000);
		// performClick returns true only when a click listener handled it, so the assertion fails
		// if the row ignored the click.
		assertTrue(m_Row[0].performClick());
	}

	@Test
	public void realNameDataIsSavedAndShownAgain() throws Exception {
		MyInfoActivity m_Info = openProfile().get();
		click(m_Info, R.id.rtlt_editrealname);
		ActivityController<RealNameInfoActivity> m_RealController = StartTest.next(m_Info, RealNameInfoActivity.class);
		RealNameInfoActivity m_Real = m_RealController.get();
		// The saved real name appearing shows that the screen's data has loaded.
		waitFor(() -> text(m_Real, R.id.et_editrealname).equals("李雅"), 20000);

		click(m_Real, R.id.tv_editsex);
		// Index 1 of the sex wheel is "女", which the store later holds as Sex 1.
		pickInDialog(0, 1);
		assertEquals("女", text(m_Real, R.id.tv_editsex));
		click(m_Real, R.id.tv_editrecord);
		pickInDialog(0, 1);
		assertEquals("硕士研究生", text(m_Real, R.id.tv_editrecord));
		click(m_Real, R.id.tv_editbirthday);
		// Month index 4 is the fifth month, so the date reads "-05-"; the year is not fixed by the
		// test and the day stays "01".
		pickInDialog(R.id.wheel_month, 4);
		assertTrue(text(m_Real, R.id.tv_editbirthday).matches("\\d{4}-05-01"));

		click(m_Real, R.id.tv_editcity);
		SelectCitySortListView m_Picker = StartTest.next(m_Real, SelectCitySortListView.class).get();
		// Province, city and district are chosen in turn from the same picker, whose list changes
		// to the next level after each choice.
		pickArea(m_Picker, "广东省");
		pickArea(m_Picker, "深圳市");
		pickArea(m_Picker, "福田区");
		// The idle lets the picked area reach the real-name screen before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广东省深圳市福田区", text(m_Real, R.id.tv_editcity));

		// The first number is refused with the format toast and nothing is saved; the second,
		// ending in X, is saved.
		type(m_Real, R.id.tv_editidcard, "440305199005120021");
		click(m_Real, R.id.tv_titlerightcustomop);
		assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(m_Real, R.id.tv_editidcard, "44030519900512002X");
		click(m_Real, R.id.tv_titlerightcustomop);
		toast("保存成功");
		ObjectNode m_Customer = m_Server.getStore().customer(1);
		assertEquals("44030519900512002X", m_Customer.path("IDNumber").asText());
		// Sex 1 is what the store holds after picking index 1, "女".
		assertEquals(1, m_Customer.path("Sex").getIntValue());
		assertEquals("硕士研究生", m_Customer.path("EductionName").asText());

		// A new screen built without extras has to load every field from the server, so matching
		// values show the data was saved, not just kept in memory.
		ActivityController<RealNameInfoActivity> m_AgainController = Robolectric.buildActivity(RealNameInfoActivity.class).setup();
		RealNameInfoActivity m_Again = m_AgainController.get();
		waitFor(() -> text(m_Again, R.id.tv_editidcard).equals("44030519900512002X"), 20000);
		assertEquals("女", text(m_Again, R.id.tv_editsex));
		assertEquals("广东省深圳市福田区", text(m_Again, R.id.tv_editcity));
		assertEquals(text(m_Real, R.id.tv_editbirthday), text(m_Again, R.id.tv_editbirthday));

		// both screens, once closed, leave no receiver behind
		m_RealController.pause().stop().destroy();
		m_AgainController.pause().stop().destroy();
		assertFalse(receiverRegistered("SelectDelideryAddressBroadcastReceiver"));
	}

	/** Whether a receiver for p_Action is still registered with the application. */
	static boolean receiverRegistered(String p_Action) {
		// Goes through the application's registered receivers and returns true at the first filter
		// with that action.
		for (ShadowApplication.Wrapper m_Receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (m_Receiver.getIntentFilter().hasAction(p_Action)) {
				return true;
			}
		}
		return false;
	}
}

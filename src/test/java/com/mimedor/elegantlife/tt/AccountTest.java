/*
 * Drives the account screens against m_Server the way a user would. It clicks and types on real
 * views, uses StartTest.next to build each screen a click starts, and uses waitFor for answers
 * that come back asynchronously. toast() consumes each expected server message so the next wait
 * needs a fresh one. scan() runs MipcaActivityCapture on the shadow camera and feeds its result
 * back to the screen that opened it. Server state such as SMS codes, customers and messages is
 * read from m_Server's store to check what each step changed.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.components.CacheHelper;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

/** Log in, register, scan, find the password, bind an inviter code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	/**
	 * performClick returns true only when a click listener ran, so the assert also catches a view
	 * with no listener.
	 */
	static void click(Activity p_Activity, int p_Id) {
		assertTrue(p_Activity.findViewById(p_Id).performClick());
	}

	/** Waits for the toast p_Text, then forgets the toasts shown so far (the next wait needs a new one). */
	static void toast(String p_Text) throws InterruptedException {
		try {
			waitFor(() -> p_Text.equals(ShadowToast.getTextOfLatestToast()), 20000);
		} catch (AssertionError e) {
			// A timeout is turned into an equality failure that names the toast actually shown.
			assertEquals(p_Text, ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
	}

	@Test
	public void meTabLogsInAndStaysLoggedInAfterARestart() throws Exception {
		// a push message kept while logged out goes to the server with the login
		CacheHelper.get(App.getContext()).put("SYSTEMMESSAGECACHEKEY", "[{\"Title\":\"推送消息\",\"Content\":\"新品上架\"}]");
		ActivityController<MainActivity> m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m_Main = m_Controller.get();
		click(m_Main, R.id.tvTabMe);
		LoginActivity m_Login = StartTest.next(m_Main, LoginActivity.class).get();

		// Empty fields are refused on the screen itself, so the toast is already there without
		// waiting.
		click(m_Login, R.id.btn_login);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(m_Login, R.id.et_loginname, "13800138000");
		click(m_Login, R.id.btn_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(m_Login, R.id.et_password, "654321");
		click(m_Login, R.id.btn_login);
		// A wrong password reaches the server, whose refusal comes back as a toast and leaves the
		// user logged out.
		toast("密码错误");
		assertFalse(CustomerHelper.isLogin());

		type(m_Login, R.id.et_password, "123456");
		click(m_Login, R.id.btn_login);
		waitFor(() -> CustomerHelper.isLogin() && m_Login.isFinishing(), 20000);
		List<ObjectNode> m_Messages = m_Server.getStore().table("messages");
		// The cached push message is sent after the login; the last stored message has its title
		// and the logged-in customer's ID, 1.
		waitFor(() -> m_Messages.get(m_Messages.size() - 1).path("Title").asText().equals("推送消息"), 20000);
		assertEquals(1, m_Messages.get(m_Messages.size() - 1).path("CustomerID").getIntValue());

		// Pausing and resuming keeps tab 4, the Me tab, current and loads the customer's name into
		// it.
		m_Controller.pause().resume();
		assertEquals(4, ((TabHost) m_Main.findViewById(android.R.id.tabhost)).getCurrentTab());
		TextView m_Name = (TextView) m_Main.findViewById(R.id.tv_user_name);
		waitFor(() -> m_Name.getText().toString().equals("小雅"), 20000);

		// a restart reads the stored customer back
		CustomerHelper.CurrentCustomer = null;
		// Re-running the application's onCreate with no customer in memory shows that the login
		// was stored and is read back.
		App.getContext().onCreate();
		assertEquals("13800138000", CustomerHelper.CurrentCustomer.getMobile());
	}

	@Test
	public void registersWithSmsCodeAndInviterThenLogsIn() throws Exception {
		LoginActivity m_Login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(m_Login, R.id.btn_goregister);
		RegisterActivity m_Register = StartTest.next(m_Login, RegisterActivity.class).get();

		// the agreement opens its H5 page
		click(m_Register, R.id.tv_register_protocol);
		Intent m_Page = shadowOf(m_Register).getNextStartedActivity();
		assertEquals("/Mobile/home/Deal", m_Page.getStringExtra("weburl"));
		// The page named by the weburl extra is served by m_Server as the registration agreement.
		assertTrue(get(m_Server.getBaseUrl() + "/Mobile/home/Deal").contains("注册协议"));

		// the code is sent and the button counts down
		type(m_Register, R.id.et_registermobile, "13900139000");
		click(m_Register, R.id.btn_registersendvalcode);
		Button m_Send = (Button) m_Register.findViewById(R.id.btn_registersendvalcode);
		// The button's text turns into a countdown once the server has sent the SMS code.
		waitFor(() -> m_Send.getText().toString().endsWith("秒后可重新发送"), 20000);
		String m_Code = m_Server.getStore().smsCode("13900139000");
		// Twenty seconds of main-looper time into the countdown, the voice-code option is shown;
		// asking for it makes the server store a new code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(View.VISIBLE, m_Register.findViewById(R.id.voice_code_layout).getVisibility());
		click(m_Register, R.id.tv_getcode);
		toast("请注意接听400来电");
		assertFalse(m_Code.equals(m_Server.getStore().smsCode("13900139000")));
		m_Code = m_Server.getStore().smsCode("13900139000");
		// Another 41 seconds end the countdown, and the button offers a new code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertEquals("重新获取验证码", m_Send.getText().toString());

		type(m_Register, R.id.et_registerpassword, "abc123");
		// This code is certain to differ from the stored one: if the stored code is 000000, 111111
		// is typed.
		type(m_Register, R.id.et_registervalcode, "000000".equals(m_Code) ? "111111" : "000000");
		click(m_Register, R.id.btn_register);
		toast("验证码不正确");

		// an inviter code that is known goes along and links the new customer to the inviter
		type(m_Register, R.id.et_registerinvitecode, "YH8800");
		type(m_Register, R.id.et_registervalcode, m_Code);
		click(m_Register, R.id.btn_register);
		waitFor(() -> CustomerHelper.isLogin(), 20000);
		StartTest.next(m_Register, MainActivity.class);
		ObjectNode m_New = m_Server.getStore().customerByMobile("13900139000");
		// With a known inviter code, the server marks the new customer as having an inviter and
		// raises customer 1's invite count to 4.
		assertTrue(m_New.path("IsExitRelation").asBoolean());
		assertEquals("4", m_Server.getStore().customer(1).path("InviteCount").asText());
		assertEquals(m_New.path("ID").getIntValue(), CustomerHelper.CurrentCustomer.getUserId());

		// the new customer can log in
		CustomerHelper.exitCustomer(App.getContext());
		// After exitCustomer, a new login screen logs the new customer in with the password just
		// chosen.
		LoginActivity m_Again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(m_Again, R.id.et_loginname, "13900139000");
		type(m_Again, R.id.et_password, "abc123");
		click(m_Again, R.id.btn_login);
		waitFor(() -> CustomerHelper.isLogin(), 20000);
	}

	@Test
	public void scanReadsTheInviterCodeIntoRegister() throws Exception {
		RegisterActivity m_Register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The scan icon starts the scanner for a result. scan() reads a code whose text ends with
		// #YH8800, and the register screen puts the part after the # into the inviter field.
		click(m_Register, R.id.iv_registerinvitecode);
		String m_Text = "http://www.webhost.example/Mobile/Customer/Register#YH8800";
		assertEquals(m_Text, scan(m_Register, m_Text));
		assertEquals("YH8800", ((EditText) m_Register.findViewById(R.id.et_registerinvitecode)).getText().toString());
	}

	@Test
	public void resetsAForgottenPassword() throws Exception {
		LoginActivity m_Login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(m_Login, R.id.et_loginname, "13800138000");
		click(m_Login, R.id.btn_forgetpassword);
		FindPasswordActivity m_Find = StartTest.next(m_Login, FindPasswordActivity.class).get();
		assertEquals("13800138000", ((EditText) m_Find.findViewById(R.id.et_findpwmobile)).getText().toString());
		click(m_Find, R.id.btn_findpwsendvalcode);
		// The code is read from the server's store once it exists, as a user would read the SMS.
		waitFor(() -> m_Server.getStore().smsCode("13800138000") != null, 20000);
		type(m_Find, R.id.et_findpwvalcode, m_Server.getStore().smsCode("13800138000"));
		type(m_Find, R.id.et_findpwpassword, "newpass1");
		click(m_Find, R.id.btn_findpassword);
		toast("找回密码成功");
		assertTrue(m_Find.isFinishing());

		// The login screen is still open underneath; the old password is now refused and the new
		// one accepted.
		type(m_Login, R.id.et_password, "123456");
		click(m_Login, R.id.btn_login);
		toast("密码错误");
		type(m_Login, R.id.et_password, "newpass1");
		click(m_Login, R.id.btn_login);
		waitFor(() -> CustomerHelper.isLogin(), 20000);
	}

	@Test
	public void accountRefusals() throws Exception {
		// an unknown mobile cannot log in
		LoginActivity m_Login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(m_Login, R.id.et_loginname, "13911112222");
		type(m_Login, R.id.et_password, "123456");
		click(m_Login, R.id.btn_login);
		toast("该手机号码尚未注册");

		// a registered mobile gets no registration code; a short one is refused by the screen
		RegisterActivity m_Register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A seven-digit mobile is refused on the screen before any request, so the toast is
		// checked without waiting.
		type(m_Register, R.id.et_registermobile, "1380013");
		click(m_Register, R.id.btn_registersendvalcode);
		assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
		type(m_Register, R.id.et_registermobile, "13800138000");
		click(m_Register, R.id.btn_registersendvalcode);
		toast("该手机号码已注册");
		// An already registered mobile gets no code stored.
		assertNull(m_Server.getStore().smsCode("13800138000"));

		// an unknown inviter code asks first; confirmed, the customer registers without an inviter
		type(m_Register, R.id.et_registermobile, "13911112222");
		click(m_Register, R.id.btn_registersendvalcode);
		waitFor(() -> m_Server.getStore().smsCode("13911112222") != null, 20000);
		type(m_Register, R.id.et_registervalcode, m_Server.getStore().smsCode("13911112222"));
		type(m_Register, R.id.et_registerpassword, "abc123");
		type(m_Register, R.id.et_registerinvitecode, "NOSUCH");
		click(m_Register, R.id.btn_register);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterConfirmInviteCodeDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sureinvitecode).performClick();
		waitFor(() -> CustomerHelper.isLogin(), 20000);
		assertFalse(m_Server.getStore().customerByMobile("13911112222").path("IsExitRelation").asBoolean());
	}

	@Test
	public void scannerWithoutCameraPermissionAsksAndEndsWhenRefused() throws Exception {
		MipcaActivityCapture m_Capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		// Robolectric grants no permission by default, so setup's onResume requests CAMERA and
		// leaves the camera unopened.
		assertNull(m_Capture.m_Camera);
		assertEquals(Manifest.permission.CAMERA, shadowOf(m_Capture).getLastRequestedPermission().requestedPermissions[0]);
		m_Capture.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(m_Capture.isFinishing());
		// The refusal finishes with the RESULT_CANCELED set when the view was built.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(m_Capture).getResultCode());
	}

	/**
	 * Opens the scanner p_Caller started, lets its camera show a frame without a code and then one holding
	 * a QR code of p_Text, and hands the scanner's answer back to p_Caller; answers the "result" it read.
	 */
	static String scan(Activity p_Caller, String p_Text) throws Exception {
		// p_Caller must have started the scanner with startActivityForResult; the same intent
		// builds the scanner so its result can be handed back.
		Intent m_Started = shadowOf(p_Caller).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), m_Started.getComponent().getClassName());
		// Granted before setup, so onResume opens the shadow camera.
		shadowOf(App.getContext()).grantPermissions(Manifest.permission.CAMERA);
		MipcaActivityCapture m_Capture = Robolectric.buildActivity(MipcaActivityCapture.class, m_Started).setup().get();
		Camera m_Camera = m_Capture.m_Camera;
		// the preview starts only once the device has made the preview surface
		assertFalse(shadowOf(m_Camera).isPreviewing());
		SurfaceView m_Preview = m_Capture.findViewById(R.id.preview_view);
		// Calls the scanner's own surface callback, which starts the preview now that the camera
		// is open.
		for (SurfaceHolder.Callback m_Callback : shadowOf(m_Preview).getFakeSurfaceHolder().getCallbacks()) {
			m_Callback.surfaceCreated(m_Preview.getHolder());
		}
		assertTrue(shadowOf(m_Camera).isPreviewing());
		Camera.Size m_Size = m_Camera.getParameters().getPreviewSize();
		// An NV21 frame is width*height luminance bytes plus half as many chroma bytes: 640x480
		// gives 307200 + 153600 = 460800.
		byte[] m_Frame = new byte[m_Size.width * m_Size.height * 3 / 2];
		Arrays.fill(m_Frame, (byte) 128);
		// A uniform grey frame holds no code. A clone is passed because the decode thread may
		// still read it while the code is drawn into m_Frame.
		shadowOf(m_Camera).invokePreviewCallback(m_Frame.clone());
		// This gives the decode thread time to miss; idle then runs the main-thread answer, which
		// asks for another frame instead of finishing.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(m_Capture.isFinishing());

		// NV21: the luminance plane (black modules 0, white 255), then the chroma plane at 128
		BitMatrix m_Code = new QRCodeWriter().encode(p_Text, BarcodeFormat.QR_CODE, m_Size.width, m_Size.height);
		// m_Code.get takes the column first, and row y of the frame starts at byte y * width.
		for (int y = 0; y < m_Size.height; y++) {
			for (int x = 0; x < m_Size.width; x++) {
				m_Frame[y * m_Size.width + x] = m_Code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(m_Camera).invokePreviewCallback(m_Frame);
		waitFor(() -> m_Capture.isFinishing(), 20000);
		Intent m_Result = shadowOf(m_Capture).getResultIntent();
		// Delivers the scanner's result code and intent to p_Caller as onActivityResult would
		// receive them.
		shadowOf(p_Caller).receiveResult(m_Started, shadowOf(m_Capture).getResultCode(), m_Result);
		return m_Result.getStringExtra("result");
	}

	/** The body of a GET. */
	static String get(String p_Url) throws Exception {
		// Reads the whole body as UTF-8 and closes the stream.
		try (java.io.InputStream m_In = new java.net.URL(p_Url).openStream()) {
			return new String(m_In.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}

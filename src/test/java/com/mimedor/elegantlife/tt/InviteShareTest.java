/*
 * Tests inviting friends and sharing: the invite-code screen, its invitee lists and records, the
 * QR code that carries the invite link, and the share sheet's result for each platform. The tests
 * reach the invite screens through fromMe, which logs in and clicks a row on the Me tab. They read
 * the share that leaves the screen as an Intent holding a ShareData. ShareAction.setAnswer picks
 * how a platform answers before the sheet is clicked, and ShareAction.getLastShare shows what was
 * handed over. customerIdOf decrypts a link's param, so each link's customer can be checked.
 */
package com.mimedor.elegantlife.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.android.components.ShareData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mimedor.elegantlife.tt.apshare.ShareEntryActivity;
import com.mimedor.elegantlife.tt.wxapi.WXEntryActivity;
import com.mimedor.elegantlife.tt.yxapi.YXEntryActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import server.H5Pages;

@RunWith(RobolectricTestRunner.class)
public class InviteShareTest extends MeTabSupport {

	@After
	public void resetShare() {
		// Runs after every test, so an answer set with ShareAction.setAnswer in one test is reset
		// before the next.
		ShareAction.reset();
	}

	/** The customerid inside the invite link's encrypted param. */
	private static String customerIdOf(String p_Link) throws Exception {
		// The param value starts just past "param=", which is 6 characters long, and ends before
		// any "#" fragment. For example "...Login?param=abc%3D#YH8800" gives "abc%3D", which
		// decodes to "abc=".
		String m_Param = p_Link.substring(p_Link.indexOf("param=") + 6).split("#")[0];
		// The decrypted text is cut down to the digits after "customerid=". If the pattern does
		// not match, replaceAll returns the whole text unchanged, so the test's comparison with
		// "1" fails.
		return H5Pages.decrypt(URLDecoder.decode(m_Param, StandardCharsets.UTF_8)).replaceAll(".*customerid=(\\d+).*", "$1");
	}

	@Test
	public void inviteCodeInItsBoxesSharedWithTheInvitees() throws Exception {
		// The code is stored on customer 1 before the screen opens, so the screen shows this value
		// and not the seeded one.
		m_Server.getStore().customer(1).put("InviteCode", "YH880012");
		InviteFriendsByInviteCodeActivity m_Screen = fromMe(R.id.rtlt_invitefriends, InviteFriendsByInviteCodeActivity.class).get();
		int[] m_Boxes = { R.id.et_invitecode_one, R.id.et_invitecode_two, R.id.et_invitecode_three, R.id.et_invitecode_four,
				R.id.et_invitecode_five, R.id.et_invitecode_six, R.id.et_invitecode_seven, R.id.et_invitecode_eight };
		StringBuilder m_Code = new StringBuilder();
		for (int m_Box : m_Boxes) {
			// Each box holds one character and a space is added after it, so "YH880012" yields "Y
			// H 8 8 0 0 1 2 ".
			m_Code.append(text(m_Screen, m_Box)).append(' ');
		}
		assertEquals("Y H 8 8 0 0 1 2 ", m_Code.toString());
		assertTrue(m_Screen.findViewById(R.id.et_invitecode_eight).isShown());

		// the invitees, newest first: three of the first level, one of the second
		ViewGroup m_Rows = (ViewGroup) m_Screen.findViewById(R.id.llt_Inviteds_record);
		// The invitees fill the list after setup, so the test waits on the row count instead of
		// asserting at once. The first level has 3 rows, and the newest invitee is at index 0.
		waitFor(() -> m_Rows.getChildCount() == 3, 20000);
		assertEquals("139****0102", ((TextView) m_Rows.getChildAt(0).findViewById(R.id.tv_item_invite_record_username)).getText().toString());
		m_Screen.findViewById(R.id.llt_two_tab).performClick();
		waitFor(() -> m_Rows.getChildCount() == 1, 20000);
		assertEquals("50.0", ((TextView) m_Rows.getChildAt(0).findViewById(R.id.tv_item_invite_record_points)).getText().toString());
		// The test returns to the first tab before "invite more", and the records screen then
		// reports the same 3 invitees.
		m_Screen.findViewById(R.id.llt_one_tab).performClick();
		m_Screen.findViewById(R.id.btn_invitemore).performClick();
		InviteRcodeActivity m_Records = StartTest.next(m_Screen, InviteRcodeActivity.class).get();
		waitFor(() -> text(m_Records, R.id.tv_invite_TotalCount).equals("共 3 条"), 20000);

		// the share carries the code and the invite link of this customer
		m_Screen.findViewById(R.id.btn_invitecode).performClick();
		// getNextStartedActivity takes the share Intent off the queue, and the sheet is then built
		// from that same Intent.
		Intent m_Share = shadowOf(m_Screen).getNextStartedActivity();
		assertEquals(ShareHelperActivity.class.getName(), m_Share.getComponent().getClassName());
		ShareData m_Data = (ShareData) m_Share.getSerializableExtra("shareData");
		assertEquals("购海外正品,享物超所值,拿消费分红。邀请码：YH880012", m_Data.getSummary());
		assertTrue(m_Data.getTargeturl().startsWith(m_Server.getBaseUrl() + "/Mobile/Customer/Login?param="));
		// The link encrypts customer 1, the customer who is logged in.
		assertEquals("1", customerIdOf(m_Data.getTargeturl()));

		// the share sheet hands link, title and image to the platform chosen; its answer comes back
		ShareAction.setAnswer(SHARE_MEDIA.QZONE, ShareAction.Answer.RESULT);
		ShareHelperActivity m_Sheet = Robolectric.buildActivity(ShareHelperActivity.class, m_Share).setup().get();
		m_Sheet.findViewById(R.id.tv_share_qzone).performClick();
		ShareAction m_Shared = ShareAction.getLastShare();
		assertEquals(SHARE_MEDIA.QZONE, m_Shared.getPlatform());
		// For SHARE_MEDIA.QZONE the link gets "&plaformid=2" appended. The QQ case in the next
		// test expects the link unchanged.
		assertEquals(m_Data.getTargeturl() + "&plaformid=2", m_Shared.getTargetUrl());
		assertEquals("悦享汇-全球精选生活平台", m_Shared.getTitle());
		assertEquals(m_Data.getSummary(), m_Shared.getText());
		assertEquals(m_Server.getBaseUrl() + "/Resource/Share/AppCover.png", m_Shared.getMedia().getImageUrl());
		// The sheet closes once the platform has answered, and only then is the result toast
		// checked.
		waitFor(() -> m_Sheet.isFinishing(), 5000);
		assertEquals("QQ空间 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteQrCodeHoldsTheInviteLink() throws Exception {
		InviteFriendsByTwodimensionCodeActivity m_Screen = fromMe(R.id.tv_question, InviteFriendsByTwodimensionCodeActivity.class).get();
		// Reads the ImageView's bitmap as ARGB ints, one row of width pixels after another. ZXing
		// turns these into luminance, binarizes them, and decodes the QR code. If no code is
		// found, decode throws and the test fails.
		Bitmap m_Image = ((BitmapDrawable) ((ImageView) m_Screen.findViewById(R.id.iv_ewm)).getDrawable()).getBitmap();
		int[] m_Pixels = new int[m_Image.getWidth() * m_Image.getHeight()];
		m_Image.getPixels(m_Pixels, 0, m_Image.getWidth(), 0, 0, m_Image.getWidth(), m_Image.getHeight());
		String m_Link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(m_Image.getWidth(), m_Image.getHeight(), m_Pixels)))).getText();
		assertTrue(m_Link.startsWith(m_Server.getBaseUrl() + "/Mobile/Customer/Login?param="));
		// The link ends in a "#" fragment, which customerIdOf drops before decrypting.
		assertTrue(m_Link.endsWith("#YH8800"));
		assertEquals("1", customerIdOf(m_Link));

		// the invite screen opens the same QR screen
		InviteFriendsByInviteCodeActivity m_Invite = Robolectric.buildActivity(InviteFriendsByInviteCodeActivity.class).setup().get();
		// The invite screen's QR button must start the QR screen. StartTest.next is given that
		// class, and nothing more is checked.
		m_Invite.findViewById(R.id.btn_twodimensioncode).performClick();
		StartTest.next(m_Invite, InviteFriendsByTwodimensionCodeActivity.class);
	}

	/**
	 * Opens the sheet directly with fixed ShareData, skipping the invite screens. Its link ends in
	 * "param=abc", so any suffix added for a platform would show up in the target URL.
	 */
	private static ShareHelperActivity shareSheet() {
		ShareData m_Data = new ShareData();
		m_Data.setTitle("悦享汇-全球精选生活平台");
		m_Data.setSummary("购海外正品");
		m_Data.setImageurl("http://127.0.0.1/Resource/Share/AppCover.png");
		m_Data.setTargeturl("http://127.0.0.1/Mobile/Customer/Login?param=abc");
		return Robolectric.buildActivity(ShareHelperActivity.class,
				new Intent(App.getContext(), ShareHelperActivity.class).putExtra("shareData", m_Data)).setup().get();
	}

	@Test
	public void shareErrorsCancelsMissingClientsAndCallbackScreens() throws Exception {
		ShareAction.setAnswer(SHARE_MEDIA.QQ, ShareAction.Answer.ERROR);
		ShareHelperActivity m_Sheet = shareSheet();
		m_Sheet.findViewById(R.id.tv_share_qq).performClick();
		// A QQ share keeps the link as given, with no platform suffix.
		assertEquals("http://127.0.0.1/Mobile/Customer/Login?param=abc", ShareAction.getLastShare().getTargetUrl());
		waitFor(() -> m_Sheet.isFinishing(), 5000);
		assertEquals("QQ 分享失败啦", ShadowToast.getTextOfLatestToast());

		ShareHelperActivity m_Cancel = shareSheet();
		// No answer was set for SHARE_MEDIA.SINA, and the sheet ends with the cancel toast.
		m_Cancel.findViewById(R.id.tv_share_sina).performClick();
		waitFor(() -> m_Cancel.isFinishing(), 5000);
		assertEquals("微博 分享取消了", ShadowToast.getTextOfLatestToast());

		// WeChat is not installed here: a tip, and nothing is shared
		ShareHelperActivity m_WeChat = shareSheet();
		m_WeChat.findViewById(R.id.tv_share_wechat).performClick();
		assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
		// The last share is still the Sina one, which proves that the WeChat click handed nothing
		// to ShareAction. The sheet also stays open.
		assertEquals(SHARE_MEDIA.SINA, ShareAction.getLastShare().getPlatform());
		assertTrue(!m_WeChat.isFinishing());

		// the platforms' callback screens open on their stand-in bases (and close, no platform answering)
		for (Class<? extends Activity> m_Class : java.util.Arrays.asList(WXEntryActivity.class, YXEntryActivity.class,
				WBShareActivity.class, ShareEntryActivity.class)) {
			// Each callback screen is expected to have finished by the end of setup.
			assertTrue(Robolectric.buildActivity(m_Class).setup().get().isFinishing());
		}
	}
}

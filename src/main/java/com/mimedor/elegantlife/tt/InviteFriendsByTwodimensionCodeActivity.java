/*
 * Shows the logged-in user's invite QR code. initData sends a guest to LoginActivity and stops;
 * otherwise it builds the invite text and draws it as a square bitmap 60% of the screen width.
 * createQRCode is a standalone static helper that turns any string into a black-and-white bitmap.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码邀请好友：显示当前用户的邀请二维码。内容为邀请注册链接加"#邀请码"，
 * 扫码页（注册、绑定邀请码）取"#"后的部分填入邀请码
 */
public class InviteFriendsByTwodimensionCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_ewm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_invitefriends_twodimensioncode, R.layout.title_item);
	}

	@Override
	protected void initView() {
		setTitle("二维码邀请");
		iv_ewm = (ImageView) findViewById(R.id.iv_ewm);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Returns before getInviteContent, which reads CurrentCustomer and so depends on a
		// logged-in user.
		if (!CustomerHelper.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class), true);
			return;
		}
		// For example, a 1080px-wide screen gives a 648px code.
		int m_Size = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
		try {
			iv_ewm.setImageBitmap(createQRCode(getInviteContent(), m_Size));
		} catch (WriterException e) {
			ToastHelper.showToast("生成二维码失败");
		}
	}

	/**
	 * 邀请链接（与分享邀请码的链接相同）+ "#" + 邀请码
	 */
	private String getInviteContent() {
		Map<String, String> m_MapParams = new HashMap<String, String>();
		// The customer id is passed through CommonFun.getAESParams and sent as the param query
		// value.
		m_MapParams.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		String m_Host = System.getProperty("web.host", "http://www.shop.example");
		String m_InviteCode = CustomerHelper.CurrentCustomer.getInviteCode();
		// A null invite code leaves nothing after "#", so a scanner reads an empty code.
		return m_Host + "/Mobile/Customer/Login?param=" + CommonFun.getAESParams(m_MapParams) + "#"
				+ (m_InviteCode == null ? "" : m_InviteCode);
	}

	/**
	 * 生成黑白二维码图片
	 */
	public static Bitmap createQRCode(String p_Content, int p_Size) throws WriterException {
		Map<EncodeHintType, Object> m_Hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 keeps non-ASCII text intact, and a margin of 1 keeps the quiet zone narrow.
		m_Hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		m_Hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix m_Matrix = new QRCodeWriter().encode(p_Content, BarcodeFormat.QR_CODE, p_Size, p_Size, m_Hints);
		// Uses the matrix's own width and height rather than p_Size when sizing the pixel array.
		int m_Width = m_Matrix.getWidth();
		int m_Height = m_Matrix.getHeight();
		int[] m_Pixels = new int[m_Width * m_Height];
		for (int y = 0; y < m_Height; y++) {
			for (int x = 0; x < m_Width; x++) {
				// Pixels are stored row by row; in a 648px-wide matrix, point (2, 1) lands at
				// index 650.
				m_Pixels[y * m_Width + x] = m_Matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(m_Pixels, m_Width, m_Height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("二维码邀请好友");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("二维码邀请好友");
	}
}

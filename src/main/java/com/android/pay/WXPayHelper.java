/*
 * Builds a WeChat PayReq from the order parameters, signs it locally with the merchant API key and
 * hands it to the WeChat app. The result returns through a separate activity, so startPay parks
 * the caller's callback in a static field, which that activity reads through getIPayCallBack. Only
 * the callback from the latest startPay is kept.
 */
package com.android.pay;

import android.content.Context;

import com.android.components.ToastHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付帮助类：签名PayReq并交给微信；结果由WXPayEntryActivity经getIPayCallBack()回调
 */
public class WXPayHelper {
	/** Same app id as WXPayEntryActivity registers. */
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static IPayCallBack m_StaticPayCallBack = null;
	private Context m_Context;
	private WXPayParams m_WXPayParams;
	private IPayCallBack m_IPayCallBack;

	public WXPayHelper(Context p_Context, WXPayParams p_WXPayParams, IPayCallBack p_IPayCallBack) {
		this.m_Context = p_Context;
		this.m_WXPayParams = p_WXPayParams;
		this.m_IPayCallBack = p_IPayCallBack;
	}

	/**
	 * 调起微信支付
	 */
	public void startPay() {
		IWXAPI m_IWXAPI = WXAPIFactory.createWXAPI(m_Context, APP_ID);
		// The app id is registered before sendReq so the WeChat app accepts requests from it.
		m_IWXAPI.registerApp(APP_ID);
		PayReq m_PayReq = new PayReq();
		m_PayReq.appId = APP_ID;
		m_PayReq.partnerId = m_WXPayParams.getMchId();
		// No unified order is placed from the app, so the order number stands for the prepay id.
		m_PayReq.prepayId = m_WXPayParams.getOrderNo();
		m_PayReq.packageValue = "Sign=WXPay";
		// A random UUID with its dashes removed gives a 32-character hex nonce.
		m_PayReq.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// The timestamp is in whole seconds, so 1500 ms becomes 1.
		m_PayReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// A TreeMap keeps the keys in ascending order, which the signature string relies on.
		Map<String, String> m_Params = new TreeMap<String, String>();
		m_Params.put("appid", m_PayReq.appId);
		m_Params.put("partnerid", m_PayReq.partnerId);
		m_Params.put("prepayid", m_PayReq.prepayId);
		m_Params.put("package", m_PayReq.packageValue);
		m_Params.put("noncestr", m_PayReq.nonceStr);
		m_Params.put("timestamp", m_PayReq.timeStamp);
		m_PayReq.sign = sign(m_Params, m_WXPayParams.getApiKey());
		// The result arrives in WXPayEntryActivity, so the callback is kept statically.
		m_StaticPayCallBack = m_IPayCallBack;
		// A false return means nothing was handed over and no result will come. The static
		// callback is therefore cleared and -1 is reported at once.
		if (!m_IWXAPI.sendReq(m_PayReq)) {
			m_StaticPayCallBack = null;
			ToastHelper.showToast("支付失败");
			if (m_IPayCallBack != null) {
				m_IPayCallBack.payCallBack(-1);
			}
		}
	}

	/**
	 * 签名：按参数名排序的非空参数 k=v&...&key=ApiKey 的MD5，大写
	 */
	private static String sign(Map<String, String> p_SortedParams, String p_ApiKey) {
		StringBuilder m_Builder = new StringBuilder();
		for (Map.Entry<String, String> m_Entry : p_SortedParams.entrySet()) {
			// Null or empty values are left out, giving a string such as
			// appid=A&noncestr=N&...&key=K.
			if (m_Entry.getValue() != null && m_Entry.getValue().length() > 0) {
				m_Builder.append(m_Entry.getKey()).append('=').append(m_Entry.getValue()).append('&');
			}
		}
		m_Builder.append("key=").append(p_ApiKey);
		try {
			byte[] m_Digest = MessageDigest.getInstance("MD5").digest(
					m_Builder.toString().getBytes(Charset.forName("UTF-8")));
			// The hex is padded to 32 digits and uppercased, the form the sign field carries.
			return String.format("%032x", new BigInteger(1, m_Digest)).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static IPayCallBack getIPayCallBack() {
		return m_StaticPayCallBack;
	}

	/**
	 * 微信支付参数
	 */
	public static class WXPayParams extends PayParams {
		private String api_key;

		private String mch_id;

		public void setApiKey(String p_ApiKey) {
			this.api_key = p_ApiKey;
		}

		public String getApiKey() {
			return this.api_key;
		}

		public void setMchId(String p_MchId) {
			this.mch_id = p_MchId;
		}

		public String getMchId() {
			return this.mch_id;
		}
	}
}

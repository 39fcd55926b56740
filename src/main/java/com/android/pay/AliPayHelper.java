/*
 * Builds an Alipay order string from AliPayParams, signs it, and passes it to the Alipay SDK, then
 * turns the SDK's answer into a toast and an int code for IPayCallBack. startPay drives the flow.
 * getOrderInfo produces the quoted key=value text, sign turns it into a Base64 SHA1withRSA
 * signature, and the joined string goes to PayTask.pay on a new thread. The result string returns
 * through mHandler, which is created with the no-arg Handler constructor, so the helper must be
 * constructed on a thread with a Looper, normally the UI thread. The Context is cast to Activity
 * for PayTask and is also used for every toast.
 */
package com.android.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.components.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付帮助类
 * 
 * 
 */
public class AliPayHelper {
	/**
	 * Must be an Activity, because startPay casts it for PayTask; a plain Context fails with a
	 * ClassCastException inside the pay thread.
	 */
	private Context m_Context;
	private AliPayParams m_AliPayParams;
	private IPayCallBack m_IPayCallBack;
	/**
	 * Message codes read by mHandler; only SDK_PAY_FLAG is sent in this class.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	public AliPayHelper(Context p_Context, AliPayParams p_AliPayParams,
			IPayCallBack p_IPayCallBack) {
		this.m_Context = p_Context;
		this.m_AliPayParams = p_AliPayParams;
		this.m_IPayCallBack = p_IPayCallBack;
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void startPay() {
		// 订单
		String m_OrderInfo = getOrderInfo();
		
		// 对订单做RSA 签名
		String m_Sign = sign(m_OrderInfo);
		// sign returns null on any exception, such as a missing or malformed key; the user then
		// sees a toast and IPayCallBack is not called.
		if(m_Sign == null) {
			Toast.makeText(m_Context, "支付参数填写有误", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Only the signature is URL-encoded, for example '+' becomes %2B and '/' becomes %2F,
			// while the order text stays as it was signed; if UTF-8 were unsupported, the raw
			// Base64 would be sent.
			try {
				// 仅需对sign 做URL编码
				m_Sign = URLEncoder.encode(m_Sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = m_OrderInfo + "&sign=\"" + m_Sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks while the SDK runs, so it runs on its own thread, and the result
		// string is handed to mHandler instead of touching UI here.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) m_Context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo() {
		// The signature covers this exact string, so field order, quoting and values must not
		// change between signing and sending; each value is inserted raw, e.g. partner "p1" gives
		// partner="p1", and a null getter result appears as the text null.
		StringBuilder m_StrBuilder = new StringBuilder();
		m_StrBuilder.append(String.format("partner=\"%s\"",
				m_AliPayParams.getPartner()));
		m_StrBuilder.append(String.format("&seller_id=\"%s\"",
				m_AliPayParams.getSellerId()));
		m_StrBuilder.append(String.format("&out_trade_no=\"%s\"",
				m_AliPayParams.getOrderNo()));
		m_StrBuilder.append(String.format("&subject=\"%s\"",
				m_AliPayParams.getProductName()));
		m_StrBuilder.append(String.format("&body=\"%s\"",
				m_AliPayParams.getDesc()));
		m_StrBuilder.append(String.format("&total_fee=\"%s\"",
				m_AliPayParams.getTotalMoney()));
		m_StrBuilder.append(String.format("&notify_url=\"%s\"",
				m_AliPayParams.getNotifyUrl()));
		m_StrBuilder.append(String.format("&service=\"%s\"",
				"mobile.securitypay.pay"));
		m_StrBuilder.append(String.format("&payment_type=\"%s\"", "1"));
		m_StrBuilder.append(String.format("&_input_charset=\"%s\"", "utf-8"));
		m_StrBuilder.append(String.format("&it_b_pay=\"%s\"", "30m"));
		// return_url defaults to "" in AliPayParams, so it is appended only when a caller has set
		// a non-empty value.
		if(!StringHelper.isEmpty(m_AliPayParams.getReturnUrl())){
			m_StrBuilder.append(String.format("&return_url=\"%s\"",
					m_AliPayParams.getReturnUrl()));
		}
		
		return m_StrBuilder.toString();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Must name the same algorithm family that sign uses, since the server checks the
		// signature against this type.
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Base64-decodes the stored key string into a PKCS#8 spec, builds an RSA private key,
		// signs the UTF-8 bytes of content with SHA1withRSA and Base64-encodes the result; any
		// failure on the way is printed and yields null.
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64Helper.decode(m_AliPayParams.getRSAPRIVATE()));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();

			return Base64Helper.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * the handler use to receive the pay result. 这里接收支付结果，支付宝手机端同步通知
	 * 
	 */
	private Handler mHandler = new Handler() {
		// Runs on mHandler's Looper thread, so toasts and the callback execute there rather than
		// on the pay thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Stays 0 only for status "9000"; "6001" maps to -2, and "8000" and every other
				// status map to -1.
				int m_result = 0;
				AliPayResult m_PayResult = new AliPayResult((String) msg.obj);

				// 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				@SuppressWarnings("unused")
				String resultInfo = m_PayResult.getResult();// 同步返回需要验证的信息
				String resultStatus = m_PayResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(m_Context, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else if(TextUtils.equals(resultStatus, "8000")) {//“8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
					Toast.makeText(m_Context, "支付结果确认中", Toast.LENGTH_SHORT)
					.show();
					m_result = -1;
				} else if(TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(m_Context, "您取消了支付", Toast.LENGTH_SHORT)
					.show();
					m_result = -2;
				} else {
					// 其他值就可以判断为支付失败，包括系统返回的错误
					Toast.makeText(m_Context, "支付失败", Toast.LENGTH_SHORT)
							.show();
					
					m_result = -1;
				}
				
				// The callback is optional; without one the toast is the only outcome.
				if(m_IPayCallBack != null) {
					m_IPayCallBack.payCallBack(m_result);
				}

				break;
			}
			// Shows whatever msg.obj holds, appended to the toast text.
			case SDK_CHECK_FLAG: {
				Toast.makeText(m_Context, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付相关参数
	 * 
	 * 
	 */
	public static class AliPayParams extends PayParams{
		/**
		 * Together with the order number, product name, description, amount and notify URL read
		 * through getters inherited from PayParams, these supply every value getOrderInfo writes.
		 */
		private String partner;

		private String seller_id;

		/**
		 * Empty by default so getOrderInfo leaves return_url out unless a caller sets it.
		 */
		private String return_url = "";

		/**
		 * Base64 text of a PKCS#8 RSA private key, decoded by sign; rsa_public is not read in this
		 * class.
		 */
		private String rsa_private;

		private String rsa_public;

		public void setPartner(String p_Partner) {
			this.partner = p_Partner;
		}

		public String getPartner() {
			return this.partner;
		}

		public void setSellerId(String p_SellerId) {
			this.seller_id = p_SellerId;
		}

		public String getSellerId() {
			return this.seller_id;
		}
		
		public void setReturnUrl(String p_ReturnUrl){
			this.return_url = p_ReturnUrl;
		}
		
		public String getReturnUrl(){
			return this.return_url;
		}

		public void setRSAPRIVATE(String p_RSAPRIVATE) {
			this.rsa_private = p_RSAPRIVATE;
		}

		public String getRSAPRIVATE() {
			return this.rsa_private;
		}

		public void setRSAPUBLIC(String p_RSAPUBLIC) {
			this.rsa_public = p_RSAPUBLIC;
		}

		public String getRSAPUBLIC() {
			return this.rsa_public;
		}
	}
}

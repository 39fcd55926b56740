// Stand-in for the WeChat open SDK (no vendor source recalled). By default no WeChat client is
// installed: sendReq sends nothing and handleIntent reports nothing, so no payment succeeds.
// Only a test's setTestResult makes a client "present" that answers a PayReq with that errCode; a
// paying one (ERR_OK) first posts the signed PayReq to the notify URL the test named, as WeChat
// notifies the merchant's backend.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** errCode the present client answers a PayReq with; null: no client installed. */
	private static Integer m_TestErrCode = null;
	/** The answer to the last PayReq, handed over by the next handleIntent. */
	private static BaseResp m_PendingResp = null;
	private static String m_TestNotifyUrl = null;

	public static IWXAPI createWXAPI(Context p_Context, String p_AppId) {
		return new ClientWXAPI(p_Context);
	}

	/**
	 * Test hook, called by no main code: a non-null errCode (BaseResp.ErrCode.ERR_OK pays) makes
	 * WeChat installed, answering each PayReq by opening the app's .wxapi.WXPayEntryActivity;
	 * null (the default) removes it again.
	 */
	public static synchronized void setTestResult(Integer p_ErrCode) {
		setTestResult(p_ErrCode, null);
	}

	/** As above; an ERR_OK also notifies p_NotifyUrl (the backend's /pay/notify/wxpay) of the PayReq. */
	public static synchronized void setTestResult(Integer p_ErrCode, String p_NotifyUrl) {
		m_TestErrCode = p_ErrCode;
		m_TestNotifyUrl = p_NotifyUrl;
		m_PendingResp = null;
	}

	private static synchronized boolean isClientPresent() {
		return m_TestErrCode != null;
	}

	private static class ClientWXAPI implements IWXAPI {
		private final Context m_Context;

		ClientWXAPI(Context p_Context) {
			m_Context = p_Context;
		}

		@Override
		public boolean registerApp(String p_AppId) {
			return isClientPresent();
		}

		@Override
		public boolean isWXAppInstalled() {
			return isClientPresent();
		}

		@Override
		public boolean isWXAppSupportAPI() {
			// Any present client counts as supporting the API, where the SDK checks the installed
			// WeChat version.
			return isClientPresent();
		}

		@Override
		public boolean sendReq(BaseReq p_BaseReq) {
			final String m_NotifyUrl;
			synchronized (WXAPIFactory.class) {
				// Only a PayReq gets an answer in this stub; the SDK also hands other requests,
				// such as shares and logins, to WeChat.
				if (m_TestErrCode == null || !(p_BaseReq instanceof PayReq) || m_Context == null) {
					return false;
				}
				PayResp m_PayResp = new PayResp();
				m_PayResp.errCode = m_TestErrCode;
				m_PendingResp = m_PayResp;
				m_NotifyUrl = m_TestErrCode == BaseResp.ErrCode.ERR_OK ? m_TestNotifyUrl : null;
			}
			final PayReq m_PayReq = (PayReq) p_BaseReq;
			// As the client does once the user has finished, open the app's pay result screen.
			final String m_Package = m_Context.getPackageName();
			final Intent m_Intent = new Intent().setClassName(m_Package, m_Package + ".wxapi.WXPayEntryActivity");
			if (!(m_Context instanceof Activity)) {
				m_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (m_NotifyUrl != null) {
						notifyBackend(m_NotifyUrl, m_PayReq);
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							m_Context.startActivity(m_Intent);
						}
					});
				}
			}).start();
			return true;
		}

		@Override
		public boolean handleIntent(Intent p_Intent, IWXAPIEventHandler p_Handler) {
			if (p_Handler == null) {
				return false;
			}
			BaseResp m_Resp;
			synchronized (WXAPIFactory.class) {
				// p_Intent goes unread: the answer is the one sendReq stored, given out once,
				// while the SDK decodes it from the intent and also calls onReq for requests
				// WeChat starts.
				m_Resp = m_PendingResp;
				m_PendingResp = null;
			}
			if (m_Resp == null) {
				return false;
			}
			p_Handler.onResp(m_Resp);
			return true;
		}
	}

	private static void notifyBackend(String p_Url, PayReq p_PayReq) {
		try {
			String m_Form = "appid=" + URLEncoder.encode(p_PayReq.appId, "UTF-8")
					+ "&partnerid=" + URLEncoder.encode(p_PayReq.partnerId, "UTF-8")
					+ "&prepayid=" + URLEncoder.encode(p_PayReq.prepayId, "UTF-8")
					+ "&package=" + URLEncoder.encode(p_PayReq.packageValue, "UTF-8")
					+ "&noncestr=" + URLEncoder.encode(p_PayReq.nonceStr, "UTF-8")
					+ "&timestamp=" + URLEncoder.encode(p_PayReq.timeStamp, "UTF-8")
					+ "&sign=" + URLEncoder.encode(p_PayReq.sign, "UTF-8");
			HttpURLConnection m_Connection = (HttpURLConnection) new URL(p_Url).openConnection();
			m_Connection.setDoOutput(true);
			m_Connection.getOutputStream().write(m_Form.getBytes("UTF-8"));
			m_Connection.getInputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

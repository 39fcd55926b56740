// Stand-in for the UnionPay payment plugin's entry (no vendor source recalled): the plugin is not
// installed, so startPay pays nothing and answers "not installed", unless a test set a result
// through setTestResult. Paid ("success"), it first posts the tn to the notify URL the test named, as
// UnionPay notifies the merchant's backend.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UPPayAssistEx {
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int REQUEST_CODE_PAY = 10;
	private static String m_TestPayResult = null;
	private static String m_TestNotifyUrl = null;

	/**
	 * Test hook, called by no main code: with "success", "fail" or "cancel" the plugin is present
	 * and startPay hands that pay_result to the activity's onActivityResult; null, the default,
	 * means the plugin is not installed.
	 */
	public static synchronized void setTestResult(String p_PayResult) {
		setTestResult(p_PayResult, null);
	}

	/** As above; a "success" also notifies p_NotifyUrl (the backend's /pay/notify/unionpay) of the tn. */
	public static synchronized void setTestResult(String p_PayResult, String p_NotifyUrl) {
		m_TestPayResult = p_PayResult;
		m_TestNotifyUrl = p_NotifyUrl;
	}

	public static int startPay(final Context p_Context, String p_SpId, String p_SysProvider, final String p_Tn,
			String p_Mode) {
		final String m_PayResult;
		final String m_NotifyUrl;
		synchronized (UPPayAssistEx.class) {
			m_PayResult = m_TestPayResult;
			m_NotifyUrl = m_TestNotifyUrl;
		}
		// p_SpId, p_SysProvider and p_Mode go unread in this stub; the plugin uses the mode to
		// pick its production or test environment.
		if (m_PayResult == null || !(p_Context instanceof Activity)) {
			return PLUGIN_NOT_INSTALLED;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (m_PayResult.equals("success") && m_NotifyUrl != null) {
					notifyBackend(m_NotifyUrl, p_Tn);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Intent m_Data = new Intent();
						m_Data.putExtra("pay_result", m_PayResult);
						try {
							// The plugin's pay screen reaches onActivityResult through the
							// framework; here the activity's method is called directly by
							// reflection, with request code 10 and RESULT_OK.
							Method m_Method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
									Intent.class);
							m_Method.setAccessible(true);
							m_Method.invoke(p_Context, REQUEST_CODE_PAY, Activity.RESULT_OK, m_Data);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}).start();
		return PLUGIN_VALID;
	}

	private static void notifyBackend(String p_Url, String p_Tn) {
		try {
			HttpURLConnection m_Connection = (HttpURLConnection) new URL(p_Url).openConnection();
			m_Connection.setDoOutput(true);
			m_Connection.getOutputStream().write(("tn=" + URLEncoder.encode(p_Tn, "UTF-8")).getBytes("UTF-8"));
			m_Connection.getInputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** There is no plugin package to install. */
	public static void installUPPayPlugin(Context p_Context) {
	}
}

// Stand-in for the UnionPay payment plugin's entry (no vendor source recalled): the plugin is not
// installed, so startPay pays nothing and answers "not installed", unless a test set a result
// through setTestResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int REQUEST_CODE_PAY = 10;
	private static String m_TestPayResult = null;

	/**
	 * Test hook, called by no main code: with "success", "fail" or "cancel" the plugin is present
	 * and startPay hands that pay_result to the activity's onActivityResult; null, the default,
	 * means the plugin is not installed.
	 */
	public static synchronized void setTestResult(String p_PayResult) {
		m_TestPayResult = p_PayResult;
	}

	public static int startPay(final Context p_Context, String p_SpId, String p_SysProvider, String p_Tn,
			String p_Mode) {
		final String m_PayResult;
		synchronized (UPPayAssistEx.class) {
			m_PayResult = m_TestPayResult;
		}
		if (m_PayResult == null || !(p_Context instanceof Activity)) {
			return PLUGIN_NOT_INSTALLED;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent m_Data = new Intent();
				m_Data.putExtra("pay_result", m_PayResult);
				try {
					Method m_Method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					m_Method.setAccessible(true);
					m_Method.invoke(p_Context, REQUEST_CODE_PAY, Activity.RESULT_OK, m_Data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return PLUGIN_VALID;
	}

	/** There is no plugin package to install. */
	public static void installUPPayPlugin(Context p_Context) {
	}
}

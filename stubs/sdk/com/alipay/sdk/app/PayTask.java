// Stand-in for the Alipay SDK (no vendor source recalled): pay() charges nothing and answers
// "cancelled" (6001) unless a test set another result status through setTestResult. Paid ("9000"), it
// first sends the order string to its notify_url, as Alipay notifies the merchant's backend.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	private static final String STATUS_CANCEL = "6001";
	private static final String STATUS_SUCCESS = "9000";
	private static String m_TestResultStatus = null;

	private final Activity m_Activity;

	public PayTask(Activity p_Activity) {
		m_Activity = p_Activity;
	}

	/**
	 * Test hook, called by no main code: the resultStatus the next pay() calls answer (e.g. "9000"
	 * paid, "8000" pending, "4000" failed); null, the default, answers cancelled.
	 */
	public static synchronized void setTestResult(String p_ResultStatus) {
		m_TestResultStatus = p_ResultStatus;
	}

	/** Blocks like the SDK does, so callers run it off the main thread; returns the result string. */
	public String pay(String p_OrderInfo) {
		String m_Status;
		synchronized (PayTask.class) {
			m_Status = m_TestResultStatus == null ? STATUS_CANCEL : m_TestResultStatus;
		}
		String m_Memo = "";
		String m_Result = "";
		if (STATUS_CANCEL.equals(m_Status)) {
			m_Memo = "用户中途取消";
		} else if (STATUS_SUCCESS.equals(m_Status)) {
			// The SDK's own result also carries Alipay's sign_type and sign after success="true";
			// this stub appends neither.
			m_Result = p_OrderInfo + "&success=\"true\"";
			notifyBackend(p_OrderInfo);
		}
		return "resultStatus={" + m_Status + "};memo={" + m_Memo + "};result={" + m_Result + "}";
	}

	private static void notifyBackend(String p_OrderInfo) {
		Matcher m_Url = Pattern.compile("notify_url=\"([^\"]*)\"").matcher(p_OrderInfo);
		try {
			if (m_Url.find()) {
				HttpURLConnection m_Connection = (HttpURLConnection) new URL(m_Url.group(1)).openConnection();
				m_Connection.setDoOutput(true);
				m_Connection.getOutputStream().write(("pay_info=" + URLEncoder.encode(p_OrderInfo, "UTF-8")).getBytes("UTF-8"));
				m_Connection.getInputStream().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

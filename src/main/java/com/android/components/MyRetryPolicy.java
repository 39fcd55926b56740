/*
 * Volley retry policy that gives every attempt a fixed 7000 timeout and allows one retry: retry
 * increments this instance's count and rethrows the error once the count exceeds MAX_RETRIES.
 */
package com.android.components;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class MyRetryPolicy implements RetryPolicy {

	private final static int TIME_OUT = 7000;
	private final static int MAX_RETRIES = 1;
	private int m_CurrentRetryCount = 0;
	@Override
	public int getCurrentTimeout() {
		return TIME_OUT;
	}

	@Override
	public int getCurrentRetryCount() {
		return m_CurrentRetryCount;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		m_CurrentRetryCount++;
		if (m_CurrentRetryCount > MAX_RETRIES) {
			throw error;
		}
	}

}

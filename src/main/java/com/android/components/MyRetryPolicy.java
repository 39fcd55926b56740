package com.android.components;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class MyRetryPolicy implements RetryPolicy {

	private final static int TIME_OUT = 7000;
	@Override
	public int getCurrentTimeout() {
		return TIME_OUT;
	}

	@Override
	public int getCurrentRetryCount() {
		return 1;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {

	}

}

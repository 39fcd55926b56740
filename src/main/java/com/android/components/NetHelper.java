/*
 * Reports whether the device's active network is connected, using ConnectivityManager, with a
 * variant that takes the app context.
 */
package com.android.components;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mimedor.elegantlife.tt.App;

/** Network state checks; safe to call from any thread. */
public class NetHelper {
	/**
	 * 判断网络是否连接（使用应用上下文）
	 */
	public static boolean isNetworkConnected() {
		return isNetworkConnected(App.getContext());
	}

	/**
	 * 判断网络是否连接
	 * @param p_Context 上下文
	 * @return 有可用的已连接网络时返回true
	 */
	public static boolean isNetworkConnected(Context p_Context) {
		// A null context or a missing service counts as offline rather than as an error.
		if (p_Context == null) {
			return false;
		}
		ConnectivityManager m_Manager = (ConnectivityManager) p_Context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (m_Manager == null) {
			return false;
		}
		NetworkInfo m_Info = m_Manager.getActiveNetworkInfo();
		return m_Info != null && m_Info.isConnected();
	}
}

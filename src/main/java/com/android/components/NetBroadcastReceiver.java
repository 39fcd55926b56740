/*
 * On each broadcast, asks NetHelper whether the network is connected and passes the answer to the
 * registered INetChangeNotification; if none is set, it does nothing.
 */
package com.android.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver {
	
	public interface INetChangeNotification {
			public void netChangeNotification(boolean p_IsNetConnected);
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		boolean m_isConn = NetHelper.isNetworkConnected(context);
		if (m_INetChangeNotification != null) {
			m_INetChangeNotification.netChangeNotification(m_isConn);
		}
	}
	
	public void setINetChangeNotification(INetChangeNotification p_INetChangeNotification) {
		m_INetChangeNotification = p_INetChangeNotification;
	}
	
	/**
	 * Static, so a listener set through any receiver instance is the one every instance notifies.
	 */
	private static INetChangeNotification m_INetChangeNotification = null;
}

// Stand-in for the AMap location SDK 2.x (no vendor source recalled): between startLocation and
// stopLocation it reports the settings' fix (see AMapLocation) on the main looper, once or every
// interval; while the settings give no fix it reports nothing.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener m_Listener;
	private AMapLocationClientOption m_Option = new AMapLocationClientOption();

	private final Runnable m_LocateTask = new Runnable() {
		@Override
		public void run() {
			AMapLocation m_Location = AMapLocation.fromSettings("lbs");
			if (m_Location != null && m_Listener != null) {
				m_Listener.onLocationChanged(m_Location);
			}
			if (!m_Option.m_OnceLocation && m_Option.m_Interval > 0) {
				m_Handler.postDelayed(this, m_Option.m_Interval);
			}
		}
	};

	/**
	 * This stub ignores the context; the SDK uses it to reach the device's location services.
	 */
	public AMapLocationClient(Context p_Context) {
	}

	public void setLocationListener(AMapLocationListener p_Listener) {
		m_Listener = p_Listener;
	}

	public void setLocationOption(AMapLocationClientOption p_Option) {
		m_Option = p_Option;
	}

	public void startLocation() {
		m_Handler.removeCallbacks(m_LocateTask);
		m_Handler.post(m_LocateTask);
	}

	public void stopLocation() {
		m_Handler.removeCallbacks(m_LocateTask);
	}
}

// Stand-in for the AMap location SDK 1.x (no vendor source recalled): requestLocationData reports,
// on the main looper, the settings' fix (see AMapLocation) or else a failed fix with a non-zero
// error code; once when minTime is not positive, otherwise every minTime ms until removeUpdates.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> m_Requests = new HashMap<AMapLocationListener, Runnable>();
	private boolean m_GpsEnable = true;

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context p_Context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String p_Provider, final long p_MinTime, float p_MinDistance,
			final AMapLocationListener p_Listener) {
		removeUpdates(p_Listener);
		Runnable m_LocateTask = new Runnable() {
			@Override
			public void run() {
				if (p_MinTime > 0) {
					m_Handler.postDelayed(this, p_MinTime);
				} else {
					m_Requests.remove(p_Listener);
				}
				// The fix is read from AMapLocation.fromSettings, not located; the SDK positions
				// the device by GPS or network.
				AMapLocation m_Location = AMapLocation.fromSettings(p_Provider);
				p_Listener.onLocationChanged(m_Location != null ? m_Location : AMapLocation.noFix(p_Provider));
			}
		};
		m_Requests.put(p_Listener, m_LocateTask);
		m_Handler.post(m_LocateTask);
	}

	public void setGpsEnable(boolean p_GpsEnable) {
		// Kept but never read in this stub; in the SDK it decides whether GPS takes part in
		// positioning.
		m_GpsEnable = p_GpsEnable;
	}

	public void removeUpdates(AMapLocationListener p_Listener) {
		Runnable m_LocateTask = m_Requests.remove(p_Listener);
		if (m_LocateTask != null) {
			m_Handler.removeCallbacks(m_LocateTask);
		}
	}

	public void destory() {
		for (Runnable m_LocateTask : m_Requests.values()) {
			m_Handler.removeCallbacks(m_LocateTask);
		}
		m_Requests.clear();
	}
}

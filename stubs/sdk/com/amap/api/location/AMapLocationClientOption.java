// Stand-in for the AMap location SDK 2.x (no vendor source recalled).
package com.amap.api.location;

public class AMapLocationClientOption {
	AMapLocationMode m_LocationMode = AMapLocationMode.Battery_Saving;
	boolean m_OnceLocation = false;
	long m_Interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode p_LocationMode) {
		m_LocationMode = p_LocationMode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean p_OnceLocation) {
		m_OnceLocation = p_OnceLocation;
		return this;
	}

	/** Milliseconds between fixes when not once. */
	public AMapLocationClientOption setInterval(long p_Interval) {
		m_Interval = p_Interval;
		return this;
	}

	public enum AMapLocationMode {
		/**
		 * This stub has only Battery_Saving; the SDK also has Device_Sensors and Hight_Accuracy.
		 */
		Battery_Saving
	}
}

// Stand-in for the AMap location SDK (no vendor source recalled). A fix exists only when the Java
// system properties amap.latitude, amap.longitude and amap.city are set (amap.district optional).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	/** The error code of a failed fix: no location is set on this device. */
	static final int ERROR_CODE_NO_FIX = 1;

	private int m_ErrorCode = 0;
	private String m_ErrorInfo = "";
	private String m_City = "";
	private String m_District = "";

	public AMapLocation(String p_Provider) {
		super(p_Provider);
	}

	/** The fix the settings give, or null when they give none. */
	static AMapLocation fromSettings(String p_Provider) {
		String m_Latitude = System.getProperty("amap.latitude");
		String m_Longitude = System.getProperty("amap.longitude");
		String m_City = System.getProperty("amap.city");
		if (m_Latitude == null || m_Longitude == null || m_City == null || m_City.isEmpty()) {
			return null;
		}
		AMapLocation m_Location = new AMapLocation(p_Provider);
		try {
			m_Location.setLatitude(Double.parseDouble(m_Latitude.trim()));
			m_Location.setLongitude(Double.parseDouble(m_Longitude.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		m_Location.setTime(System.currentTimeMillis());
		m_Location.m_City = m_City;
		String m_District = System.getProperty("amap.district");
		m_Location.m_District = m_District == null ? "" : m_District;
		return m_Location;
	}

	/** A failed fix, as reported when the settings give none. */
	static AMapLocation noFix(String p_Provider) {
		AMapLocation m_Location = new AMapLocation(p_Provider);
		m_Location.m_ErrorCode = ERROR_CODE_NO_FIX;
		m_Location.m_ErrorInfo = "无法获取定位信息";
		return m_Location;
	}

	public int getErrorCode() {
		return m_ErrorCode;
	}

	public String getErrorInfo() {
		return m_ErrorInfo;
	}

	public String getLocationDetail() {
		return m_ErrorCode == 0 ? "" : m_ErrorInfo;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(m_ErrorCode);
	}

	/** 0: the fix comes from the device's setting, not from GPS, Wi-Fi or cell. */
	public int getLocationType() {
		return 0;
	}

	/**
	 * This stub always gives an empty country and province, whereas the AMap SDK fills them from
	 * its address lookup.
	 */
	public String getCountry() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return m_City;
	}

	public String getDistrict() {
		return m_District;
	}

	/**
	 * Here the address is only city plus district, whereas the SDK gives the full street address.
	 */
	public String getAddress() {
		return m_City + m_District;
	}
}

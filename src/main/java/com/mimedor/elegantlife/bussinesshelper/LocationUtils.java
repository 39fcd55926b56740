/*
 * Turns an AMapLocation result into multi-line readable text and holds a few fixed constants.
 */
package com.mimedor.elegantlife.bussinesshelper;

import com.amap.api.location.AMapLocation;

public class LocationUtils {
	public final static double Longitudes = 113.936501;
	public final static double Latitudes = 22.524985;
	public final static String Longitude = "Longitude";
	public final static String Latitude = "Latitude";

	public final static int MSG_LOCATION_START = 0;
	public final static int MSG_LOCATION_FINISH = 1;
	public final static int MSG_LOCATION_STOP = 2;

	/**
	 * 根据定位结果返回定位信息的字符串
	 */
	public synchronized static String getLocationStr(AMapLocation location){
		// A null location gives null rather than an empty string.
		if(null == location){
			return null;
		}
		// Being synchronized static, calls are serialised on the class lock; the buffer is local
		// to each call.
		StringBuffer sb = new StringBuffer();
		//errCode等于0代表定位成功，其他的为定位失败
		if(location.getErrorCode() == 0){
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + location.getLocationType() + "\n");
			sb.append("经    度    : " + location.getLongitude() + "\n");
			sb.append("纬    度    : " + location.getLatitude() + "\n");
			sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + location.getProvider() + "\n");
			
			// The provider is compared without case against the GPS provider name. The GPS branch
			// adds speed, bearing and the satellite count from the extras (0 when missing), and
			// any other provider gets the country through address fields.
			if (location.getProvider().equalsIgnoreCase(android.location.LocationManager.GPS_PROVIDER)) {
				// 以下信息只有提供者是GPS时才会有
				sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
				sb.append("角    度    : " + location.getBearing() + "\n");
				// 获取当前提供定位服务的卫星个数
				sb.append("星    数    : " + location.getExtras().getInt("satellites", 0) + "\n");
			} else {
				// 提供者是GPS时是没有以下信息的
				sb.append("国    家    : " + location.getCountry() + "\n");
				sb.append("省            : " + location.getProvince() + "\n");
				sb.append("市            : " + location.getCity() + "\n");
				sb.append("区            : " + location.getDistrict() + "\n");
				sb.append("地    址    : " + location.getAddress() + "\n");
			}
		}else{
			//定位失败
			sb.append("定位为失败" + "\n");
			// Failure text carries the error code, the info string and the detail string.
			sb.append("错误码:" + location.getErrorCode() + "\n");
			sb.append("错误信息:" + location.getErrorInfo() + "\n");
			sb.append("错误描述:" + location.getLocationDetail() + "\n");
		}
		return sb.toString();
	}
}

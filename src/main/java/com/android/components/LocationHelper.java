/*
 * Requests one location fix from the AMap location service and hands it to a listener.
 * startLocation gets a LocationManagerProxy for the stored Context and registers this object for
 * "lbs" updates with GPS turned off. The first AMapLocation callback is forwarded to the
 * ILocationListener, and stopLocation then removes the request. setLocationListener must be called
 * before a fix arrives, because the forward has no null check.
 */
package com.android.components;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class LocationHelper implements AMapLocationListener {

	private LocationManagerProxy m_LocationManagerProxy;
	private ILocationListener m_ILocationListener = null;
    Context m_Context = null;
    
    public LocationHelper(Context p_Context){
    	m_Context = p_Context;
    }
    
	@Override
	public void onLocationChanged(AMapLocation p_AMapLocation) {
		m_ILocationListener.onLocationChanged(p_AMapLocation);
		// Stopping right after forwarding makes each startLocation deliver a single fix.
		stopLocation();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void setLocationListener(ILocationListener l){
		m_ILocationListener = l;
	}
/*
 * 启动定位
 */
	public void startLocation() {
		
		m_LocationManagerProxy = LocationManagerProxy.getInstance(m_Context);

		m_LocationManagerProxy.requestLocationData("lbs", -1L, 15.0F, this);
	
		m_LocationManagerProxy.setGpsEnable(false);

	}
	
	/*
	 * 移除定位请求
	 */
	public void stopLocation(){
		
		if (m_LocationManagerProxy != null) {
			
			m_LocationManagerProxy.removeUpdates(this);
			
			m_LocationManagerProxy.destory();
		}
		// Clearing the field lets startLocation build a fresh proxy and makes a second
		// stopLocation do nothing.
		m_LocationManagerProxy = null;
	}
	
	public interface ILocationListener{
		public void onLocationChanged(AMapLocation p_AMapLocation);
	}
}

/*
 * Finds the user's city once and caches its first two characters in preferences under
 * "LOCATIONCITY". When that key is empty, the view setup starts network location updates through
 * the AMap proxy with GPS turned off. The AMap callback stores the city and then calls
 * stopLocation, which removes the listener and destroys the proxy.
 */
package com.mimedor.elegantlife.tt;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.components.PreferencesHelper;

public class LocationDemoActivity extends Activity implements AMapLocationListener {
	private LocationManagerProxy m_LocationManagerProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_demo);

		intView();
	}

	/** 加载view **/
	private void intView() {
		String m_CurrentCity = PreferencesHelper.getString(App.getContext(), "LOCATIONCITY");
		if (m_CurrentCity == null || m_CurrentCity.isEmpty()) {
			m_LocationManagerProxy = LocationManagerProxy.getInstance(this);
			// Only the "lbs" provider is requested, and nothing is started when a city is already
			// cached.
			m_LocationManagerProxy.requestLocationData("lbs", -1, 15, this);
			m_LocationManagerProxy.setGpsEnable(false);
		}
	}

	/** 停止定位 **/
	private void stopLocation() {
		if (m_LocationManagerProxy != null) {
			m_LocationManagerProxy.removeUpdates(this);
			m_LocationManagerProxy.destory();
		}
		// Nulling the field makes any later call do nothing.
		m_LocationManagerProxy = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.location_demo, menu);
		return true;
	}

	@Override
	public void onLocationChanged(AMapLocation p_AmapLocation) {
		// Only a fix with error code zero is used; any other result is ignored, and updates keep
		// arriving until a usable city comes in.
		if (p_AmapLocation != null && p_AmapLocation.getAMapException().getErrorCode() == 0) {
			// 截取出城市的前两个
			String m_City = p_AmapLocation.getCity();
			if (m_City == null || m_City.isEmpty()) {
				return;
			}
			// Keeps at most two characters, so a three-character city name yields its first two
			// and a one-character name stays whole.
			m_City = m_City.substring(0, Math.min(2, m_City.length()));
			PreferencesHelper.putString(App.getContext(), "LOCATIONCITY", m_City);

			Log.i("LocationManagerProxy", "定位的城市:" + m_City);

			stopLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The platform Location callbacks are empty; only the AMap overload does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}

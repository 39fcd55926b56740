// Stand-in for the AMap location SDK (no vendor source recalled): one listener for both the
// AMapLocationClient and the LocationManagerProxy API; only onLocationChanged(AMapLocation) is due.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation p_AMapLocation);

	/**
	 * These defaults are empty in this stub; the SDK's interface leaves these methods for
	 * implementers to write.
	 */
	@Override
	default void onLocationChanged(Location p_Location) {
	}

	@Override
	default void onStatusChanged(String p_Provider, int p_Status, Bundle p_Extras) {
	}

	@Override
	default void onProviderEnabled(String p_Provider) {
	}

	@Override
	default void onProviderDisabled(String p_Provider) {
	}
}

package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.core.AMapLocException;

/**
 * Stand-in for the location SDK's entry point (the SDK is not served by any registry, and
 * positioning is a device service): it asks Android's own LocationManager for the last known
 * network fix and, when there is one, hands it to the listener before requestLocationData returns
 * (the callers send their position right after asking for it).
 */
public class LocationManagerProxy {

	private final LocationManager locationManager;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Answers once, synchronously, ignoring provider and intervals, whereas the SDK reports fixes
	 * asynchronously.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last == null) {
			return;
		}
		listener.onLocationChanged(new AMapLocation(last, new AMapLocException(0)));
	}

	public void setGpsEnable(boolean enable) {
	}
}

package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the location SDK's listener (the SDK is not served by any registry):
 * receives the fix that LocationManagerProxy finds.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

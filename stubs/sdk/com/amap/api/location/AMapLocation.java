package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * Stand-in for the location SDK's fix (the SDK is not served by any registry):
 * an Android Location with the SDK's error report.
 */
public class AMapLocation extends Location {

	private final AMapLocException exception;

	public AMapLocation(Location location, AMapLocException exception) {
		super(location);
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}

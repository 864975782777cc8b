package com.amap.api.location.core;

/**
 * Stand-in for the location SDK's error report (the SDK is not served by any registry):
 * error code 0 means the fix is good.
 */
public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

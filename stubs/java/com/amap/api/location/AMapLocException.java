// Stand-in for the AMap location SDK 1.x AMapLocException: the outcome of a weather query (code 0 = success).
package com.amap.api.location;

public class AMapLocException {

	private final int errorCode;
	private final String errorMessage;

	AMapLocException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}

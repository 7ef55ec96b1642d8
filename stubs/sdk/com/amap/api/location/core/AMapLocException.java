/*
 * Stand-in for the old AMap location API's AMapLocException (com.amap.api.location.core), which
 * no package registry serves. The error state of a fix; code 0 means none.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

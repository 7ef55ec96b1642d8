/*
 * Stand-in for the old AMap location API's AMapLocation (com.amap.api.location), which no
 * package registry serves. A fix from the device's LocationManager, copied into an
 * android.location.Location. There is no reverse geocoding, so getAddress() is null.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException exception = new AMapLocException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	/** A fix handed on from the device always carries error code 0 (usable). */
	public AMapLocException getAMapException() {
		return exception;
	}

	public String getAddress() {
		return null;
	}
}

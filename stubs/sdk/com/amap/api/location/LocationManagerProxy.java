/*
 * Stand-in for the old AMap location API's LocationManagerProxy (com.amap.api.location), which
 * no package registry serves. A device: it hands on to Android's LocationManager. Each request
 * registers an android LocationListener that turns every Location into an AMapLocation and calls
 * onLocationChanged(AMapLocation). The AMap provider "lbs" (network positioning) maps to
 * LocationManager.NETWORK_PROVIDER; other names go to LocationManager as they are. A negative
 * minTime asks for a single fix (after the first fix the listener is removed).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final String AMAP_NETWORK = "lbs";

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> registered =
			new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		ForwardingListener forward = new ForwardingListener(listener, minTime < 0);
		registered.put(listener, forward);
		String androidProvider = AMAP_NETWORK.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		locationManager.requestLocationUpdates(androidProvider, Math.max(minTime, 0), minDistance, forward);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = registered.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : registered.values()) {
			locationManager.removeUpdates(forward);
		}
		registered.clear();
	}

	/** The older spelling of destroy(); the project calls both. */
	public void destory() {
		destroy();
	}

	private class ForwardingListener implements LocationListener {

		private final AMapLocationListener target;
		private final boolean once;
		private boolean delivered;

		ForwardingListener(AMapLocationListener target, boolean once) {
			this.target = target;
			this.once = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (once) {
				if (delivered) {
					return;
				}
				delivered = true;
				removeUpdates(target);
			}
			target.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			target.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			target.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			target.onProviderDisabled(provider);
		}
	}
}

/*
 * Stand-in for the old AMap location API's AMapLocationListener (com.amap.api.location), which
 * no package registry serves. An Android LocationListener that also takes AMap fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

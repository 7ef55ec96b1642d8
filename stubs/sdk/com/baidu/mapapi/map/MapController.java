/*
 * Stand-in for the Baidu map SDK v2 MapController (com.baidu.mapapi.map), which no package
 * registry serves. Moves the centre and sets the zoom of its MapView (zoom kept within 3..19).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
		return mapView.zoom;
	}

	/** The stand-in moves at once; there is no animation. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}
}

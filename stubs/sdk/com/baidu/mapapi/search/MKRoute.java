/*
 * Stand-in for the Baidu map SDK v2 MKRoute (com.baidu.mapapi.search), which no package
 * registry serves. One route as the points it passes, start first.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MKRoute {

	private final List<GeoPoint> points;

	MKRoute(List<GeoPoint> points) {
		this.points = Collections.unmodifiableList(new ArrayList<GeoPoint>(points));
	}

	/** The points the route passes, in driving order (read by RouteOverlay). */
	public List<GeoPoint> getPoints() {
		return points;
	}
}

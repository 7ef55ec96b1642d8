/*
 * Stand-in for the Baidu map SDK v2 TransitOverlay (com.baidu.mapapi.map), which no package
 * registry serves. Draws every route of one transit plan (MKTransitRoutePlan), each as a line.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.Canvas;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {

	private final List<RouteOverlay> routes = new ArrayList<RouteOverlay>();
	private final Activity activity;
	private final MapView mapView;

	public TransitOverlay(Activity activity, MapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	public void setData(MKTransitRoutePlan plan) {
		routes.clear();
		for (int i = 0; i < plan.getNumRoute(); i++) {
			RouteOverlay route = new RouteOverlay(activity, mapView);
			route.setData(plan.getRoute(i));
			routes.add(route);
		}
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (RouteOverlay route : routes) {
			route.draw(canvas, mapView);
		}
	}
}

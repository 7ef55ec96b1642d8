/*
 * Stand-in for the Baidu map SDK v2 MKSearch (com.baidu.mapapi.search), which no package
 * registry serves. A plain route service with no route server: a driving, walking or transit
 * search answers its listener at once with one plan holding one route made from the two nodes'
 * points (start, then end); with no bus lines known, a transit plan is that route on foot. A
 * node without a point gives a null result and a non-zero error.
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;

public class MKSearch {

	/** Error code passed with a null result: a start or end node has no point. */
	private static final int ERROR_NO_NODE_POINT = 4;

	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager bmapMan, MKSearchListener listener) {
		this.manager = bmapMan;
		this.listener = listener;
		return bmapMan != null && bmapMan.isStarted();
	}

	/** Accepted; with no road network every policy gives the same straight route. */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	/**
	 * Returns 0 when the search ran (the answer has then been given to the listener), -1 when
	 * init was not given a started BMapManager and a listener.
	 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (manager == null || !manager.isStarted() || listener == null) {
			return -1;
		}
		if (start == null || start.pt == null || end == null || end.pt == null) {
			listener.onGetDrivingRouteResult(null, ERROR_NO_NODE_POINT);
			return 0;
		}
		MKRoute route = new MKRoute(Arrays.<GeoPoint>asList(start.pt, end.pt));
		listener.onGetDrivingRouteResult(new MKDrivingRouteResult(new MKRoutePlan(route)), 0);
		return 0;
	}

	/** As drivingSearch, answering onGetWalkingRouteResult. */
	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (manager == null || !manager.isStarted() || listener == null) {
			return -1;
		}
		if (start == null || start.pt == null || end == null || end.pt == null) {
			listener.onGetWalkingRouteResult(null, ERROR_NO_NODE_POINT);
			return 0;
		}
		MKRoute route = new MKRoute(Arrays.<GeoPoint>asList(start.pt, end.pt));
		listener.onGetWalkingRouteResult(new MKWalkingRouteResult(new MKRoutePlan(route)), 0);
		return 0;
	}

	/** As drivingSearch, answering onGetTransitRouteResult with a plan of one route on foot. */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		if (manager == null || !manager.isStarted() || listener == null) {
			return -1;
		}
		if (start == null || start.pt == null || end == null || end.pt == null) {
			listener.onGetTransitRouteResult(null, ERROR_NO_NODE_POINT);
			return 0;
		}
		MKRoute route = new MKRoute(Arrays.<GeoPoint>asList(start.pt, end.pt));
		listener.onGetTransitRouteResult(new MKTransitRouteResult(new MKTransitRoutePlan(route)), 0);
		return 0;
	}
}

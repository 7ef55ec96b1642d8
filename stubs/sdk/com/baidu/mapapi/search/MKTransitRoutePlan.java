/*
 * Stand-in for the Baidu map SDK v2 MKTransitRoutePlan (com.baidu.mapapi.search), which no
 * package registry serves. One transit plan: its routes on foot (this stand-in knows no bus
 * lines, so a plan is one route on foot).
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {

	private final List<MKRoute> routes = new ArrayList<MKRoute>();

	MKTransitRoutePlan(MKRoute route) {
		routes.add(route);
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}

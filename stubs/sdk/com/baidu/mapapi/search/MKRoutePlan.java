/*
 * Stand-in for the Baidu map SDK v2 MKRoutePlan (com.baidu.mapapi.search), which no package
 * registry serves. One plan made of routes.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKRoutePlan {

	private final List<MKRoute> routes = new ArrayList<MKRoute>();

	MKRoutePlan(MKRoute route) {
		routes.add(route);
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}

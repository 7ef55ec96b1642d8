/*
 * Stand-in for the Baidu map SDK v2 OverlayItem (com.baidu.mapapi.map), which no package
 * registry serves. A marker at a point (the title and snippet are not shown by this stand-in).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}
}

/*
 * Stand-in for the Baidu map SDK v2 MKPlanNode (com.baidu.mapapi.search), which no package
 * registry serves. A route end given by its point.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

	public GeoPoint pt;
}

/*
 * Stand-in for the Baidu map SDK v2 Overlay (com.baidu.mapapi.map), which no package registry
 * serves. The common type of the layers in MapView.getOverlays(); each draws itself on the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);
}

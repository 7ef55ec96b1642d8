/*
 * Stand-in for the Baidu map SDK v2 RouteOverlay (com.baidu.mapapi.map), which no package
 * registry serves. Draws one route (MKRoute) as a line through its points.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteOverlay extends Overlay {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x30, 0x70, 0xE0));
		paint.setStrokeWidth(6);
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (route == null || route.getPoints().isEmpty()) {
			return;
		}
		Path path = new Path();
		boolean first = true;
		for (GeoPoint g : route.getPoints()) {
			Point p = mapView.toPixels(g);
			if (first) {
				path.moveTo(p.x, p.y);
				first = false;
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}

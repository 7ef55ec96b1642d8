/*
 * Stand-in for the Baidu map SDK v2 MapView (com.baidu.mapapi.map), which no package registry
 * serves. A plain renderer: an Android view (FrameLayout, so layouts can hold it) that keeps a
 * centre and zoom, draws its overlays on a plain background with a Web Mercator projection
 * (256 px world at zoom 0) and offers zoom buttons. No tiles are fetched.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomControls zoomControls;
	int zoom = 12;
	GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.RIGHT));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}

	/** Redraws the map after overlays were added or removed. */
	public void refresh() {
		invalidate();
	}

	/** Nothing runs in the background (no tiles, no location layer), so pausing has nothing to stop. */
	public void onPause() {
	}

	public void onResume() {
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
		zoomControls = null;
	}

	void setZoomLevel(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	/** Screen position of a point for the current centre and zoom. */
	Point toPixels(GeoPoint point) {
		double world = 256.0 * Math.pow(2, zoom);
		double x = worldX(point, world) - worldX(center, world) + getWidth() / 2.0;
		double y = worldY(point, world) - worldY(center, world) + getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private static double worldX(GeoPoint p, double world) {
		return (p.getLongitudeE6() / 1e6 + 180.0) / 360.0 * world;
	}

	private static double worldY(GeoPoint p, double world) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
	}
}

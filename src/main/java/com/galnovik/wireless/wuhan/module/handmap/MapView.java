/*
 * Extends a subsampling pan-and-zoom image view with markers drawn on top and hit-testing for
 * taps. Markers hold source-image pixels, and onDraw converts each to view coordinates on every
 * frame, so they follow pan and zoom. A gesture detector, fed by a touch listener, finds the
 * tapped marker on a confirmed single tap. It keeps the previously tapped marker and calls the
 * tapped marker's listener with the tap's source coordinate.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 定制的地图控件类，实现最基本的功能，放置全局点击事件，添加 Marker 点，等等。 Customized map control class, achieve
 * the most basic functions, put global click events, add Marker, and so on.
 */
public class MapView extends SubsamplingScaleImageView {

	/**
	 * This list is null until the first addMarkers call; drawing and tap testing both skip it
	 * while it is null.
	 */
	private ArrayList<Marker> _markers;
	private GestureDetector gestureDetector;

	/**
	 * These hold the most recent tapped marker and the one before it, and package-level accessors
	 * below read and set them.
	 */
	private Marker touchMarker = null;
	private Marker preTouchMarker = null;

	public MapView(Context context, AttributeSet attr) {
		super(context, attr);
		setGestureDetector(context);
	}

	public MapView(Context context) {
		super(context);
		setGestureDetector(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Until the image is ready, sourceToViewCoord cannot map positions, so only the base image
		// is drawn.
		if (!isReady()) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		if (_markers != null) {
			Iterator<Marker> it = _markers.iterator();
			while (it.hasNext()) {
				Marker marker = it.next();
				// Skips unusable entries; drawing a recycled bitmap would throw.
				if (marker == null || marker.getPixels() == null
						|| marker.getBitmap() == null
						|| marker.getBitmap().isRecycled())
					continue;
				PointF vPin = sourceToViewCoord(marker.getPixels());

				// Anchors the bitmap at its bottom centre. Example: a pin at view (500, 300) with
				// a 40 by 60 bitmap is drawn at (480, 240).
				float vX = vPin.x - marker.getWidth() / 2;
				float vY = vPin.y - marker.getHeight();

				Log.e("MapView", String.format(
						"onDraw================vX:%f,vY:%f", vX, vY));
				canvas.drawBitmap(marker.getBitmap(), vX, vY, paint);
			}
		}
	}

	/**
	 * add marker on the map
	 *
	 * @param markers
	 *            marker object array
	 */
	public void addMarkers(ArrayList<Marker> markers) {
		// A null argument leaves the current markers unchanged; otherwise the list contents are
		// replaced, not appended.
		if (markers == null) {
			return;
		}
		if (_markers == null) {
			_markers = new ArrayList<Marker>();
		} else {
			_markers.clear();
		}

		_markers.addAll(markers);
		invalidate();
		getParent().requestLayout();
	}

	private void setGestureDetector(final Context context) {
		if (gestureDetector == null) {
			this.gestureDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							if (isReady()) {
								if (_markers != null) {
									int i = 0;
									// The previous marker is overwritten only when the last tap
									// hit a marker, so a miss keeps the older value.
									if (touchMarker != null) {
										preTouchMarker = touchMarker;
									}
									touchMarker = null;

									// The first match in list order wins; i counts the entries
									// checked, for the log.
									for (Marker marker : _markers) {
										if (marker == null
												|| marker.getPixels() == null
												|| marker.getBitmap() == null
												|| marker.getBitmap()
														.isRecycled()) {
											i++;
											continue;
										}

										if (marker.containsTouch(MapView.this,
												e)) {
											touchMarker = marker;
											break;
										}
										i++;
									}

									if (touchMarker != null) {
										if (touchMarker.getListener() != null) {
											// The listener receives the tap converted to
											// source-image coordinates.
											PointF point = viewToSourceCoord(
													e.getX(), e.getY());
											touchMarker.getListener()
													.onClick(point);
										}

										Log.e("MyView", String.format(
												"onSingleTapConfirmed========================i:%d",
												i));
									}
								}

								viewToSourceCoord(e.getX(), e.getY());

								return true;
							}
							return true;
						}

						@Override
						public void onLongPress(MotionEvent e) {

						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {

							return true;
						}

						@Override
						public boolean onDown(MotionEvent e) {

							return super.onDown(e);
						}
					});
		}

		// Returns the detector's result. When that is false, the view's own onTouchEvent still
		// handles the event, so the base class's pan and zoom keep working.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	Marker getTouchMarker() {
		return touchMarker;
	}

	Marker getPreTouchMarker() {
		return preTouchMarker;
	}

	void setTouchMarker(Marker marker) {
		touchMarker = marker;
	}

	void setPreTouchMarker(Marker marker) {
		preTouchMarker = marker;
	}

}

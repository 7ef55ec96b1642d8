package com.galnovik.wireless.wuhan.module.handmap;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;

/**
 * 手绘地图显示类 of the older hand map screens (HandMapManager, MainHandMapActivity): the
 * hand-drawn map picture at HandMapManager.MAP_PATH_NAME on the map control MapView, panned and
 * zoomed by touch or the zoom buttons. The screens place their own POI buttons from what this view
 * reports: the picture's offset on screen (diffX, diffY), its level (zIndex: the picture is shown
 * at 1 / 2^zIndex of its size, times mapScale, so each level differs by 2) and the map rate (GPS
 * distance per shown pixel, from the rate per picture pixel given to setMapRate). Around every
 * change the screen's handler gets 70001 (hide the POI layer) and, once the map is still, 70008
 * (place the POIs again).
 */
public class HandPaintedMapViewE extends MapView {

	public static final int MSG_HIDE_POI = 70001;
	public static final int MSG_UPDATE_POI = 70008;
	/** The map counts as still this long after its last change, in ms. */
	private static final long SETTLE_DELAY = 200L;

	private Handler mHandler;
	/** GPS distance per picture pixel at full size. */
	private float mMapRate = 1;
	/** Offset asked for while no picture is shown yet. */
	private float mDiffX = 0;
	private float mDiffY = 0;

	public HandPaintedMapViewE(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public HandPaintedMapViewE(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void onScaleChanged(float newScale, int origin) {
				mapChanged();
			}

			@Override
			public void onCenterChanged(PointF newCenter, int origin) {
				mapChanged();
			}
		});
		// HandMapManager sets the picture path from its "path" extra before it inflates this view.
		String path = HandMapManager.MAP_PATH_NAME;
		if (!TextUtils.isEmpty(path)) {
			setImage(ImageSource.uri(path));
		}
	}

	@Override
	protected void onReady() {
		super.onReady();
		mapChanged();
	}

	/**
	 * Hides the POI layer at the first change and places it again once the map is still.
	 */
	private void mapChanged() {
		if (mHandler == null) {
			return;
		}
		if (!mHandler.hasMessages(MSG_UPDATE_POI)) {
			mHandler.sendEmptyMessage(MSG_HIDE_POI);
		}
		mHandler.removeMessages(MSG_UPDATE_POI);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_POI, SETTLE_DELAY);
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	/** Sets the GPS distance per picture pixel at full size. */
	public void setMapRate(float rate) {
		mMapRate = rate;
	}

	/** GPS distance per shown pixel. */
	public float getMapRate() {
		if (!isReady()) {
			return mMapRate;
		}
		return mMapRate / getScale();
	}

	/** Level of the shown picture: it is shown at 1 / 2^level of its size, times getMapScale. */
	public int getMapZIndex() {
		if (!isReady()) {
			return 0;
		}
		int z = 0;
		while (getScale() * (1 << (z + 1)) <= 1) {
			z++;
		}
		return z;
	}

	/** Scale of the shown picture within its level, between 0.5 (exclusive) and the largest zoom. */
	public double getMapScale() {
		if (!isReady()) {
			return 1;
		}
		return getScale() * (1 << getMapZIndex());
	}

	/** Screen x of the picture's left edge. */
	public float getDiffX() {
		if (!isReady()) {
			return mDiffX;
		}
		return sourceToViewCoord(0, 0).x;
	}

	/** Screen y of the picture's top edge. */
	public float getDiffY() {
		if (!isReady()) {
			return mDiffY;
		}
		return sourceToViewCoord(0, 0).y;
	}

	/**
	 * Moves the picture so its top left corner is at (diffX, diffY) on screen, keeping the zoom.
	 * The map keeps the picture within the view, so the offset read back may differ.
	 */
	public void setDiffY(float diffX, float diffY) {
		mDiffX = diffX;
		mDiffY = diffY;
		if (isReady()) {
			float scale = getScale();
			setScaleAndCenter(scale, new PointF((getWidth() / 2f - diffX) / scale,
					(getHeight() / 2f - diffY) / scale));
		}
		mapChanged();
	}

	/** Width of the shown picture, in screen pixels. */
	public double getPicX() {
		if (!isReady()) {
			return 0;
		}
		return getSWidth() * (double) getScale();
	}

	/** Height of the shown picture, in screen pixels. */
	public double getPicY() {
		if (!isReady()) {
			return 0;
		}
		return getSHeight() * (double) getScale();
	}

	public void ZoomInScale() {
		zoom(2f);
	}

	public void ZoomOutScale() {
		zoom(0.5f);
	}

	/** Zooms by factor about the screen centre, within the map's smallest and largest zoom. */
	private void zoom(float factor) {
		if (!isReady()) {
			return;
		}
		float scale = Math.max(getMinScale(), Math.min(getMaxScale(), getScale() * factor));
		animateScaleAndCenter(scale, getCenter()).start();
	}

	public void releaseBitmap() {
		recycle();
	}
}

/*
 * Stand-in for the Baidu navigation SDK BaiduNaviManager (com.baidu.navisdk), which no package
 * registry serves. Plain: initEngine starts the "engine" when it is given a data folder (no
 * folder: engineInitFail), and reports the key check as failed, since the key service cannot be
 * reached to verify a key. launchNavigator hands the route to the caller's
 * onJumpToNavigator as a Bundle (keys below), which the caller uses to start its navigation
 * screen; without a started engine it sends the caller to onJumpToDownloader instead.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

	/** Bundle keys of the route given to onJumpToNavigator. */
	public static final String KEY_START_LONGITUDE = "start_x";
	public static final String KEY_START_LATITUDE = "start_y";
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_LONGITUDE = "end_x";
	public static final String KEY_END_LATITUDE = "end_y";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_COORDINATE_TYPE = "coordinate_type";
	public static final String KEY_STRATEGY = "strategy";
	public static final String KEY_REAL_GPS = "real_gps";
	public static final String KEY_MODE = "mode";

	/** Status given to LBSAuthManagerListener when the key could not be verified. */
	private static final int AUTH_NOT_VERIFIED = -1;

	private static BaiduNaviManager instance;

	private String engineDir;

	public interface OnStartNavigationListener {

		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, LBSAuthManagerListener authListener) {
		if (listener != null) {
			listener.engineInitStart();
		}
		engineDir = sdcardDir;
		if (listener != null) {
			if (engineDir != null) {
				listener.engineInitSuccess();
			} else {
				listener.engineInitFail();
			}
		}
		if (authListener != null) {
			authListener.onAuthResult(AUTH_NOT_VERIFIED, "key service not reachable, key not verified");
		}
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int strategy,
			boolean realGps, int mode, OnStartNavigationListener listener) {
		if (listener == null) {
			return;
		}
		if (engineDir == null) {
			listener.onJumpToDownloader();
			return;
		}
		Bundle b = new Bundle();
		b.putDouble(KEY_START_LONGITUDE, start.getLongitude());
		b.putDouble(KEY_START_LATITUDE, start.getLatitude());
		b.putString(KEY_START_NAME, start.getName());
		b.putDouble(KEY_END_LONGITUDE, end.getLongitude());
		b.putDouble(KEY_END_LATITUDE, end.getLatitude());
		b.putString(KEY_END_NAME, end.getName());
		b.putString(KEY_COORDINATE_TYPE, end.getCoordinateType().name());
		b.putInt(KEY_STRATEGY, strategy);
		b.putBoolean(KEY_REAL_GPS, realGps);
		b.putInt(KEY_MODE, mode);
		listener.onJumpToNavigator(b);
	}
}

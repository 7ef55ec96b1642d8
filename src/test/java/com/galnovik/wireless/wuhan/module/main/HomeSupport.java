package com.galnovik.wireless.wuhan.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.location.LocationManager;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.service.MusicService;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Home tab and city guide tests: the app as a new user finds it (installed through the
 * loading screen, main tabs synced), the device's position, and opening what the app starts.
 */
public final class HomeSupport {

	/** Near the Yellow Crane Tower, in the app's coordinate frame (KApplication.aMapCoordinate). */
	public static final double LON = 114.3093, LAT = 30.5503;

	private HomeSupport() {
	}

	/** A fresh install started through the loading screen; the main tabs once the sync is in. */
	public static MainTabActivity startedApp() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		new File(Const.APPPATH, "Tour.db").delete();
		KApplication.sharedPreferences.edit().putBoolean("FIRST", false).commit();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				Robolectric.setupService(MusicService.class).onBind(null));
		MainTabActivity tabs = (MainTabActivity) TestSupport.open(TestSupport.launch());
		TestSupport.waitUntil("the offline sync", 20000, () -> !KApplication.s_preferences.getFirstLogin());
		shadowOf(app).clearNextStartedActivities();
		return tabs;
	}

	/** The device reports a fix at this point of the app's frame (the AMap fix is converted to it). */
	public static void locate(double lon, double lat) {
		TestSupport.locate(lon, lat, 0, LocationManager.NETWORK_PROVIDER);
	}
}

package com.galnovik.wireless.wuhan.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps2d.model.LatLng;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.module.base.LoadingActivity;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.service.MusicService;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 5 (home tab and city guide) tests: the app as a new user finds it (installed through the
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
		Robolectric.buildActivity(LoadingActivity.class).setup();
		TestSupport.waitUntil("the loading timer", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Intent main = shadowOf(app).getNextStartedActivity();
		MainTabActivity tabs = (MainTabActivity) open(main);
		TestSupport.waitUntil("the offline sync", 20000, () -> !KApplication.s_preferences.getFirstLogin());
		shadowOf(app).clearNextStartedActivities();
		return tabs;
	}

	/** The device reports a fix at this point of the app's frame (the AMap fix is converted to it). */
	public static void locate(double lon, double lat) {
		LatLng device = MapUtil.bd_decrypt(new LatLng(lat, lon));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(device.longitude);
		l.setLatitude(device.latitude);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the intent names, as the system would for startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the screen started, which must be of the expected class. */
	public static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || i.getComponent() == null || !expected.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + i);
		}
		return i;
	}
}

package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import static com.galnovik.wireless.wuhan.TestSupport.next;
import static com.galnovik.wireless.wuhan.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.Coordinate;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.service.MusicService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.alibaba.fastjson.JSONObject;

import tourserver.TourServer;

/** Scenic area tests: the app started and synced as a user finds it, and what the host provides. */
public final class ScenicSupport {

	private ScenicSupport() {
	}

	/**
	 * A fresh install started through the loading screen, then the main screen until its offline
	 * sync and package list are in the DB. The host's part: MusicService binds for real and the
	 * media player knows the voices.
	 */
	public static MainTabActivity startedApp() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		// a new process knows no position yet
		KApplication.currentCoordinate = new Coordinate();
		KApplication.aMapCoordinate = new Coordinate(0, 0);
		KApplication.aMapCoordinategaode = new Coordinate(0, 0);
		KApplication.currentbearing = 0;
		// a new user's device: the app's folder (APPPATH stays the same for the JVM) holds nothing
		delete(new File(Const.APPPATH));
		KApplication.sharedPreferences.edit().putBoolean("FIRST", false).commit();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				Robolectric.setupService(MusicService.class).onBind(null));
		// the media player knows every voice, streamed from either voice host or in a package
		for (JSONObject v : TourServer.data().rows("voice")) {
			String dir = "2".equals(v.getString("VoiceType")) ? "EN" : "3".equals(v.getString("VoiceType")) ? "FN" : "CN";
			List<String> sources = new ArrayList<String>();
			sources.add("http://audio.example:8088/" + v.getString("DownloadPath"));
			sources.add("http://app.tour.example:8088/" + v.getString("DownloadPath"));
			for (JSONObject p : TourServer.data().rows("offline_package")) {
				sources.add(Const.APPPATH + "/" + p.getString("Address") + "/Voices/" + dir + "/" + v.getString("FileName"));
			}
			for (String source : sources) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
			}
		}
		TestSupport.launch();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TestSupport.waitUntil("the offline sync and package list", 20000,
				() -> !KApplication.s_preferences.getFirstLogin() && LocalDB.getInstance().getAllOfflineData(-1).size() > 1);
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Tab 1's scenic button -> the grid of every area in the DB -> a tap opens that area. */
	public static ScenicDetailActivity detailFromHome(String name) {
		MainTabActivity main = startedApp();
		main.findViewById(R.id.jingqu).performClick();
		ScenicActivity grid = open(next(main, ScenicActivity.class));
		GridView gv = (GridView) grid.findViewById(R.id.gv_scenic);
		assertEquals(TourServer.data().rows("scenic").size(), gv.getAdapter().getCount());
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			View cell = gv.getAdapter().getView(i, null, gv);
			if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
				cell.performClick();
				Intent detail = next(grid, ScenicDetailActivity.class);
				assertEquals(name, ((ScenicArea) detail.getSerializableExtra("ScenicArea")).getName());
				return open(detail);
			}
		}
		throw new AssertionError(name + " not in the grid");
	}

	/** The package's row in the DB. */
	public static OfflineData pack(String address) {
		for (OfflineData o : LocalDB.getInstance().getAllOfflineData(-1)) {
			if (address.equals(o.getmAddres())) {
				return o;
			}
		}
		throw new AssertionError("no package " + address);
	}

	/** The device reports this position (WGS84) from these providers. */
	public static void position(double lat, double lon, float bearing, String... providers) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : providers) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setBearing(bearing);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
		}
	}

	/** Frames of the view, as the screen draws it, until the condition holds (maps load on draw). */
	public static void drawUntil(View view, String what, Callable<Boolean> condition) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		TestSupport.waitUntil(what, 15000, () -> {
			view.draw(canvas);
			return condition.call();
		});
	}
}

package com.galnovik.wireless.wuhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.galnovik.wireless.wuhan.module.base.LoadingActivity;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.service.MusicService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tourserver.TourServer;

/**
 * Shared by the tests and the start command: the backend replacement, waiting for the app's
 * asynchronous requests (AQuery answers on worker threads, then on the main looper), and the
 * text a screen shows.
 */
public final class TestSupport {

	private static Application testApp;

	private TestSupport() {
	}

	/**
	 * The host's part for a run: the backend replacement (back to its seed data), and the app's
	 * music service bound for real (Robolectric hands bindService an empty binder unless told which service answers).
	 */
	public static void startServer() {
		TourServer.start();
		Application app = RuntimeEnvironment.getApplication();
		if (app != testApp) {
			// each test (a new application) starts from the seed data
			testApp = app;
			try {
				new java.net.URL("http://127.0.0.1/__server/reset").openStream().close();
			} catch (java.io.IOException e) {
				throw new AssertionError("the server does not answer", e);
			}
		}
		Intent intent = new Intent(app, MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				Robolectric.setupService(MusicService.class).onBind(intent));
	}

	/** Launches the loading screen and returns the intent its timer starts. */
	public static Intent launch() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		waitUntil("the loading timer", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		return shadowOf(app).getNextStartedActivity();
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

	/**
	 * The device reports its own fix from these providers, heading so, at this place of the app's
	 * map: the app turns a device fix into its frame with bd_encrypt, so the fix is its bd_decrypt.
	 */
	public static void locate(double lon, double lat, float bearing, String... providers) {
		LatLng device = MapUtil.bd_decrypt(new LatLng(lat, lon));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : providers) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLongitude(device.longitude);
			l.setLatitude(device.latitude);
			l.setBearing(bearing);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the server (or its stand-in host) answers to a GET of this address. */
	public static byte[] download(String url) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitUntil(String what, long timeoutMs, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError("while waiting for " + what, e);
		}
	}

	/** The text of every shown TextView (buttons included) of the activity, one per line. */
	public static String visibleText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.append(t.toString().trim()).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}

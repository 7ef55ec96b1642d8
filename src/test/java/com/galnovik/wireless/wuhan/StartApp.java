package com.galnovik.wireless.wuhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.module.base.LoadingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): runs the app in its host, Robolectric, as a new user would. It
 * creates the application, launches LoadingActivity, lets the loading timer pass, and prints each
 * screen that shows and its text: the first run goes through the pictorial to the main tabs, a
 * second launch goes straight to the main tabs. -Dstart.lang=en (or fr) sets the device language.
 * Not a test: surefire only runs *Test classes.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		@Test
		public void start() throws Exception {
			String lang = System.getProperty("start.lang", "");
			if (lang.length() > 0) {
				RuntimeEnvironment.setQualifiers(lang);
			}
			TestSupport.startServer();
			for (int run = 1; run <= 2; run++) {
				System.out.println("=== launch " + run);
				Activity screen = launch();
				if (screen.getClass().getSimpleName().equals("PictorialActivity")) {
					// the start button shows on the last page
					screen.findViewById(R.id.bt_start).performClick();
					screen = next(screen);
				}
				final LocalDB db = LocalDB.getInstance();
				TestSupport.waitUntil("the offline sync", 20000,
						() -> db.getScenicList().size() > 0);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				show(screen);
				screen.finish();
			}
		}

		private static Activity launch() throws InterruptedException {
			Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			show(loading);
			// messages 13 and 12 come from a thread; 12, a second later, schedules the 3 s timer
			TestSupport.waitUntil("the loading timer", 15000,
					() -> {
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
						return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
					});
			return next(loading);
		}

		private static Activity next(Activity from) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("--> " + intent.getComponent().getShortClassName());
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				return Robolectric.buildActivity(cls, intent).setup().get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}

		private static void show(Activity a) {
			System.out.println("[" + a.getClass().getSimpleName() + "] shows:");
			for (String line : TestSupport.visibleText(a).split("\n")) {
				System.out.println("    " + line);
			}
			View d = a.getWindow().getDecorView();
			if (d == null) {
				System.out.println("    (no window)");
			}
		}
	}
}

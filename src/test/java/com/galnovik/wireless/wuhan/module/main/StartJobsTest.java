/*
 * Tests the app's start-up against the local TourServer: LoadingActivity copying the bundled
 * database, the pictorial pages, the first and later syncs in MainTabActivity, the update offer,
 * the exit dialog and the push service. setUp closes and deletes the local Tour.db before each
 * test, so each launch starts from a fresh install. startMain opens the main tabs and waits for
 * the offline sync. version reads the database's version row, and nextService drains the started
 * services until it reaches the push service.
 */
package com.galnovik.wireless.wuhan.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.module.base.LoadingActivity;
import com.galnovik.wireless.wuhan.module.main_en.ENMainTabActivity;
import com.galnovik.wireless.wuhan.module.pictorial.PictorialActivity;
import com.galnovik.wireless.wuhan.service.UpdateService;

import java.io.File;
import java.security.Permission;

import org.androidpn.client.NotificationService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;

import tourserver.TourServer;

/** Start, pictorial, offline sync, version check, exit, push. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// Closes the shared handle before deleting the file, so the deleted database is not kept
		// in use and the next launch copies a new one.
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		new File(Const.APPPATH, "Tour.db").delete();
	}

	private MainTabActivity startMain() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Waits up to 20 s until the preferences no longer mark a first login, which the tests
		// take as the end of the offline sync.
		TestSupport.waitUntil("the offline sync", 20000,
				() -> !KApplication.s_preferences.getFirstLogin());
		return main;
	}

	@Test
	public void loadingCopiesTheDatabaseAndOpensPictorialThenMain() {
		// On a fresh install the loading screen starts PictorialActivity; the copied database
		// carries the version and last-sync time given by the table_version and table_time
		// resources.
		Intent first = TestSupport.launch();
		assertEquals(PictorialActivity.class.getName(), first.getComponent().getClassName());
		File db = new File(Const.APPPATH, "Tour.db");
		assertTrue(db.exists());
		assertEquals(Integer.parseInt(app.getString(R.string.table_version)), version());
		assertEquals(app.getString(R.string.table_time), KApplication.s_preferences.getLastTime());

		// A second launch goes straight to MainTabActivity.
		Intent second = TestSupport.launch();
		assertEquals(MainTabActivity.class.getName(), second.getComponent().getClassName());
	}

	@Test
	public void anOutdatedDatabaseIsReplaced() {
		TestSupport.launch();
		// Adds a stale table and sets the stored version to 0, then closes the database so the
		// next launch reopens it.
		LocalDB.db.execSQL("CREATE TABLE stale (x)");
		ContentValues v = new ContentValues();
		v.put("version_id", 0);
		LocalDB.db.update("version", v, null, null);
		LocalDB.db.close();

		TestSupport.launch();
		// The stale table is gone and the version is current again, so an outdated file is
		// replaced as a whole rather than updated.
		Cursor c = LocalDB.db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name='stale'", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
		assertEquals(Integer.parseInt(app.getString(R.string.table_version)), version());
	}

	@Test
	@Config(qualifiers = "en")
	public void englishOpensTheEnglishMainScreen() {
		// With FIRST already false, an English launch opens ENMainTabActivity.
		KApplication.sharedPreferences.edit().putBoolean("FIRST", false).commit();
		assertEquals(ENMainTabActivity.class.getName(), TestSupport.launch().getComponent().getClassName());
	}

	private int version() {
		// Reads version_id from the first row; the table is expected to hold at least one row.
		Cursor c = LocalDB.db.rawQuery("SELECT version_id FROM version", null);
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		return v;
	}

	@Test
	public void pictorialStartButtonAndSwipePastTheLastPageOpenMain() {
		TestSupport.launch();
		ActivityController<PictorialActivity> c = Robolectric.buildActivity(PictorialActivity.class).setup();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.show_pictorial);
		// The index of the last page, the only page on which the start button is expected to show.
		int last = pager.getAdapter().getCount() - 1;
		assertFalse(c.get().findViewById(R.id.bt_start).isShown());
		pager.setCurrentItem(last);
		assertTrue(c.get().findViewById(R.id.bt_start).isShown());
		c.get().findViewById(R.id.bt_start).performClick();
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.get().isFinishing());

		// a swipe to the left on the last page
		PictorialActivity p = Robolectric.buildActivity(PictorialActivity.class).setup().get();
		pager = (android.support.v4.view.ViewPager) p.findViewById(R.id.show_pictorial);
		pager.setCurrentItem(last, false);
		// Falls back to 480 px if the pager has not been laid out; with 480 the finger moves from
		// x 432 through 240 to 48 within 100 ms, a left swipe past the last page.
		int w = pager.getWidth() > 0 ? pager.getWidth() : 480;
		long t = android.os.SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
		pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, w * 0.5f, 100, 0));
		pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenSyncsTheDatabaseAndThePackageList() {
		TestSupport.launch();
		startMain();
		LocalDB db = LocalDB.getInstance();
		// After the sync the local area list matches the server's scenic rows and lastTime has
		// moved past table_time; the package list fills in later, up to the server's
		// offline_package count.
		assertEquals(TourServer.data().rows("scenic").size(), db.getScenicList().size());
		String lastTime = KApplication.s_preferences.getLastTime();
		assertFalse(app.getString(R.string.table_time).equals(lastTime));
		TestSupport.waitUntil("the package list", 15000, () -> db.getAllOfflineData(-1).size() > 0);
		assertEquals(TourServer.data().rows("offline_package").size(), db.getAllOfflineData(-1).size());

		// the next start asks only for what changed since lastTime
		int areas = db.getScenicList().size();
		// A second start with nothing changed leaves both the area count and lastTime as they
		// were.
		startMain();
		assertEquals(areas, LocalDB.getInstance().getScenicList().size());
		assertEquals(lastTime, KApplication.s_preferences.getLastTime());
	}

	@Test
	public void aNewerServerVersionOffersTheUpdateService() {
		// Raises the server's VersionCode to 99 so the app finds a newer version; the finally
		// block puts the old value back.
		JSONObject v = TourServer.data().rows("version").get(0);
		Object old = v.get("VersionCode");
		v.put("VersionCode", 99);
		try {
			TestSupport.launch();
			startMain();
			// Waits for the dialog titled 软件升级 rather than for any dialog.
			TestSupport.waitUntil("the update dialog", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "软件升级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			// Skips other started services until it reaches UpdateService, which must carry the
			// server's Url in its url extra.
			while (service != null && !UpdateService.class.getName().equals(service.getComponent().getClassName())) {
				service = shadowOf(app).getNextStartedService();
			}
			assertNotNull(service);
			assertEquals(v.getString("Url"), service.getStringExtra("url"));
		} finally {
			v.put("VersionCode", old);
		}
	}

	@Test
	public void backShowsTheExitDialogAndYesClosesTheDatabaseAndServices() {
		TestSupport.launch();
		MainTabActivity main = startMain();
		// The first back press is cancelled with the negative button: the dialog closes, the
		// activity stays, and the database stays open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(LocalDB.db.isOpen());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Swaps in a security manager whose checkExit throws, so System.exit on the positive
		// button ends in a caught SecurityException instead of stopping the test JVM;
		// checkPermission allows everything, so the swap back in finally is permitted.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
			// System.exit(0) ends the app
		} finally {
			System.setSecurityManager(before);
		}
		assertFalse(LocalDB.db.isOpen());
		boolean push = false, update = false;
		// Drains the stopped services; both the push service and the update service must be among
		// them.
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;) {
			push |= NotificationService.class.getName().equals(i.getComponent().getClassName());
			update |= UpdateService.class.getName().equals(i.getComponent().getClassName());
		}
		assertTrue(push && update);
	}

	@Test
	public void loadingAndMainStartThePushService() {
		// Loading alone starts the push service; the main screen starts it too, which the loop
		// below finds by draining all started services.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals(NotificationService.class.getName(), nextService("push from loading"));
		TestSupport.launch();
		startMain();
		String found = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (NotificationService.class.getName().equals(i.getComponent().getClassName())) {
				found = i.getComponent().getClassName();
			}
		}
		assertNotNull(found);
	}

	private String nextService(String what) {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (NotificationService.class.getName().equals(i.getComponent().getClassName())) {
				return i.getComponent().getClassName();
			}
		}
		// Reached only when the queue runs dry without the push service; the message names the
		// step that failed.
		throw new AssertionError(what);
	}
}

package com.galnovik.wireless.wuhan.module.mainpage.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** Shared by the community tests: the app up to its main screen, signing in, lists. */
public final class CommunitySupport {

	public static final long WAIT = 15000;

	private CommunitySupport() {
	}

	/** Server back to its seed, the bundled DB copied by the loading screen, the main screen synced. */
	public static MainTabActivity openMain() {
		TestSupport.startServer();
		TourServer.data().reset();
		Application app = RuntimeEnvironment.getApplication();
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		TestSupport.launch();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TestSupport.waitUntil("the offline sync", 20000, () -> !KApplication.s_preferences.getFirstLogin());
		next();
		return main;
	}

	/** Drops what was started so far; returns the last one (null when none). */
	public static Intent next() {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	/** Clicks the view and returns the activity the click starts (null when none). */
	public static Intent click(View v) {
		next();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs in on the login screen the app opened (a seed user of app_user.json). */
	public static void signIn(Intent login, String name, String password) {
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity a = start(LoginActivity.class, login);
		((TextView) a.findViewById(R.id.et_login_account)).setText(name);
		((TextView) a.findViewById(R.id.et_login_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		TestSupport.waitUntil("the sign-in", WAIT, a::isFinishing);
	}

	/** The app's own adapter behind a list that has header views. */
	public static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A row of the list as its adapter draws it. */
	public static View row(ListView list, int position) {
		return adapter(list).getView(position, null, list);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The list scrolled to its end, then a finger dragging it up further and letting go; then the
	 * app's one-second delay.
	 */
	public static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 20 && list.canScrollList(1); i++) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.9f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 450, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static void toast(String text) {
		TestSupport.waitUntil("the toast " + text, WAIT, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}

package com.galnovik.wireless.wuhan.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.module.base.LoadingActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tourserver.TourServer;

/** Shared by the tab 4 tests: the app up to tab 4, clicks, screens, signing in. */
public final class Tab4Support {

	public static final long WAIT = 15000;

	private Tab4Support() {
	}

	/** Server back to its seed, the bundled DB copied by the loading screen, main screen on tab 4. */
	public static MainTabActivity openTab4() {
		MainTabActivity main = CommunitySupport.openMain();
		Application app = RuntimeEnvironment.getApplication();
		main.findViewById(R.id.main_tab4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// only what the next clicks start counts
		}
		return main;
	}

	/** Clicks the view and returns the activity the click starts (null when none). */
	public static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Signs in through tab 4's login screen and hands its result back to the main screen. */
	public static void signIn(MainTabActivity main, String name, String password) {
		Intent i = click(main, R.id.rl_edit);
		LoginActivity login = start(LoginActivity.class, i);
		type(login, R.id.et_login_account, name);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitUntil("the sign-in", WAIT, login::isFinishing);
		shadowOf(main).receiveResult(i, shadowOf(login).getResultCode(), null);
	}
}

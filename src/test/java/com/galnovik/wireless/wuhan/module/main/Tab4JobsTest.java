/*
 * Drives tab 4 of the main screen under Robolectric against the local TourServer. It covers a
 * password sign-in that fills the account and the counts the server returns, and a sign-out that
 * empties them. It also covers a refused password, and a QQ sign-in that adds one user which a
 * second QQ sign-in reuses. Further tests cover the version check that starts UpdateService and
 * its downloaded package, and the cache, push switch, about, terms, share and recommended-apps
 * entries. Each test starts from Tab4Support.openTab4, which drains the activities started so far,
 * so click returns only what the test's own click starts. Dialog buttons post their clicks to the
 * main looper, so press idles it after clicking. Results that depend on the server are polled with
 * TestSupport.waitUntil for up to WAIT milliseconds.
 */
package com.galnovik.wireless.wuhan.module.main;

import static com.galnovik.wireless.wuhan.module.main.Tab4Support.WAIT;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.click;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.openTab4;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.signIn;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.start;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.text;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.base.ThirdLoginQQ;
import com.galnovik.wireless.wuhan.module.mainpage.AppShareActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.PersonalActivity;
import com.galnovik.wireless.wuhan.module.more.AboutActivity;
import com.galnovik.wireless.wuhan.module.more.BoutiqueRecommendActivity;
import com.galnovik.wireless.wuhan.module.more.SecureActivity;
import com.galnovik.wireless.wuhan.service.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** From tab 4 of the main screen: signing in and out, the version check, and its other entries. */
@RunWith(RobolectricTestRunner.class)
public class Tab4JobsTest {

	/**
	 * Casts whatever dialog Robolectric recorded last, which may be a progress dialog rather than
	 * the one a test waits for, so callers check its title or state first.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the latest dialog; the dialog hands the click on through the looper. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		// Without this idle the posted click handler would not have run when the caller asserts on
		// its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signInFillsTheTabAndSignOutEmptiesIt() {
		MainTabActivity main = openTab4();
		// Signed out, the login row is shown; signing in hides it.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
		signIn(main, "traveller", "123456");
		assertEquals("账号:traveller", text(main, R.id.tv_account));
		assertEquals("江城旅人", text(main, R.id.tv_account_name));
		assertEquals(View.GONE, main.findViewById(R.id.rl_login).getVisibility());
		// the counts come from the server: posts T01 T03, comment CM02, area S01, sign-up N06, favourite N02
		TestSupport.waitUntil("the counts", WAIT, () -> text(main, R.id.tv_tab1).equals("2"));
		// Only tv_tab1 is polled as the sign that the counts arrived; the other four are read
		// right after and each is expected to be 1.
		assertEquals("1 1 1 1", text(main, R.id.tv_tab2) + " " + text(main, R.id.tv_tab3) + " "
				+ text(main, R.id.tv_tab4) + " " + text(main, R.id.tv_tab5));

		// Once signed in, the same rl_edit row opens PersonalActivity instead of the login screen.
		Intent i = click(main, R.id.rl_edit);
		assertEquals(PersonalActivity.class.getName(), i.getComponent().getClassName());
		PersonalActivity personal = start(PersonalActivity.class, i);
		// The btn_tcdl button asks for confirmation; only the positive button of that dialog
		// finishes the screen.
		personal.findViewById(R.id.btn_tcdl).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(personal.isFinishing());
		// Robolectric does not deliver results between separately built activities, so the
		// personal screen's result code is handed to the main screen by hand, which then clears
		// the user id, shows the login row and resets tv_tab1 to "0".
		shadowOf(main).receiveResult(i, shadowOf(personal).getResultCode(), null);
		assertEquals("", KApplication.s_preferences.getUserId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
		assertEquals("0", text(main, R.id.tv_tab1));
	}

	@Test
	public void aWrongPasswordIsRefusedAndQqSignsInAsItsOwnUser() {
		MainTabActivity main = openTab4();
		Intent i = click(main, R.id.rl_edit);
		LoginActivity login = start(LoginActivity.class, i);
		type(login, R.id.et_login_account, "traveller");
		type(login, R.id.et_login_password, "654321");
		// The login goes to the server, so the refusal toast arrives asynchronously and is polled
		// for.
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitUntil("the refusal", WAIT, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login keeps the screen open and stores no user id.
		assertFalse(login.isFinishing());
		assertEquals("", KApplication.s_preferences.getUserId());

		// A QQ session left in the singleton by an earlier test is logged out so the click below
		// runs a fresh QQ sign-in.
		if (ThirdLoginQQ.getInstance() != null) {
			ThirdLoginQQ.getInstance().logout();
		}
		// The user count before the QQ sign-in, so the asserts below can show that exactly one row
		// was added.
		int users = TourServer.data().rows("app_user").size();
		login.findViewById(R.id.iv_login_qq).performClick();
		TestSupport.waitUntil("the QQ sign-in", WAIT, login::isFinishing);
		// The new user is looked up by the id the app stored; its QQOpenId must be set and the
		// foreign-login flag raised.
		JSONObject qq = TourServer.data().find("app_user", "Id", KApplication.s_preferences.getUserId());
		assertNotNull(qq.getString("QQOpenId"));
		assertEquals(users + 1, TourServer.data().rows("app_user").size());
		assertTrue(KApplication.s_preferences.getIsForeignLogin());
		shadowOf(main).receiveResult(i, shadowOf(login).getResultCode(), null);
		assertEquals("账号:" + qq.getString("UserName"), text(main, R.id.tv_account));

		// the same QQ account signs in as the same user again
		ThirdLoginQQ.getInstance().logout();
		// A fresh login screen built straight from an intent, so this second QQ sign-in does not
		// go through tab 4.
		LoginActivity again = start(LoginActivity.class, new Intent(main, LoginActivity.class));
		again.findViewById(R.id.iv_login_qq).performClick();
		TestSupport.waitUntil("the second QQ sign-in", WAIT, again::isFinishing);
		// The same QQ account maps to the same user id and adds no row, so the count stays at
		// users + 1.
		assertEquals(qq.getString("Id"), KApplication.s_preferences.getUserId());
		assertEquals(users + 1, TourServer.data().rows("app_user").size());
	}

	@Test
	public void versionCheckOffersTheUpdateWhichUpdateServiceDownloads() throws Exception {
		MainTabActivity main = openTab4();
		JSONObject v = new JSONObject();
		// Version code 2 is what makes the check offer an update.
		v.put("VersionCode", 2);
		v.put("VersionName", "2.0");
		v.put("Url", "http://app.tourguide.example/Download/WuhanTour-2.0.apk");
		TourServer.data().add("version", v);
		try {
			checkVersionAndUpdate(main, v);
		} finally {
			// The added version row is removed even when the check fails, so later tests see the
			// server without it.
			TourServer.data().remove("version", v);
		}
	}

	private static void checkVersionAndUpdate(MainTabActivity main, JSONObject v) throws Exception {
		// Clears the recorded dialogs so the wait below cannot match a dialog left by an earlier
		// step.
		ShadowDialog.reset();
		main.findViewById(R.id.rl_bbgx).performClick();
		// the request's progress dialog shows first
		TestSupport.waitUntil("the update dialog", WAIT, () -> dialog() != null && dialog().isShowing()
				&& "软件升级".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		// Accepting the update dialog starts UpdateService with the package URL.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other services may have been started before, so started services are taken off the queue
		// until the UpdateService intent comes up.
		while (!UpdateService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertEquals(v.getString("Url"), service.getStringExtra("url"));

		File apk = new File(Const.APPPATH, main.getString(R.string.app_name) + ".apk");
		// Deleting any earlier file makes a non-zero length prove that this download wrote it.
		apk.delete();
		// Robolectric records started services without running them, so the service is built from
		// the recorded intent and onStartCommand is called with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// Both the written file and the install activity are awaited, since the service starts the
		// install after the download.
		TestSupport.waitUntil("the download", WAIT, () -> apk.length() > 0
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Opening the file as a zip and finding README.txt shows the whole archive arrived, not
		// just some bytes.
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("README.txt"));
		}
		// The install request is an ACTION_VIEW whose data path is the downloaded file.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void cacheSwitchAboutTermsShareAndRecommendedApps() throws Exception {
		MainTabActivity main = openTab4();
		File cached = new File(Const.APPPATH, "Images/old.png");
		cached.getParentFile().mkdirs();
		// A three-byte image file under Images stands for the cache that the clear entry must
		// remove.
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		main.findViewById(R.id.rl_qkhc).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached.exists());
		// Clearing the cache removes Images content but keeps the local database Tour.db.
		assertTrue(new File(Const.APPPATH, "Tour.db").exists());
		assertEquals("缓存已清理完毕！", ShadowToast.getTextOfLatestToast());

		click(main, R.id.iv_push_switch);
		// The getInt defaults are the opposite of the expected values, so a missing key fails the
		// assert: the first click stores 0, the second 1.
		assertEquals(0, KApplication.sharedPreferences.getInt("pushSwitch", 1));
		click(main, R.id.iv_push_switch);
		assertEquals(1, KApplication.sharedPreferences.getInt("pushSwitch", 0));

		AboutActivity about = start(AboutActivity.class, click(main, R.id.rl_gy));
		assertEquals("V1.0", text(about, R.id.app_edition));
		// The clause entry opens SecureActivity, whose list has one row per entry of the
		// secure_array resource.
		SecureActivity terms = start(SecureActivity.class, click(about, R.id.clause));
		ListView list = (ListView) terms.findViewById(R.id.list);
		assertEquals(main.getResources().getStringArray(R.array.secure_array).length, list.getAdapter().getCount());
		terms.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());

		AppShareActivity share = start(AppShareActivity.class, click(main, R.id.rl_app_fx));
		// The share button starts a chooser; the wrapped ACTION_SEND carries a stream URI that
		// must point to an existing file.
		Intent chooser = click(share, R.id.app_share);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

		// nothing in the tree opens the recommended apps: the host starts the screen
		BoutiqueRecommendActivity apps = start(BoutiqueRecommendActivity.class,
				new Intent(main, BoutiqueRecommendActivity.class));
		ViewGroup rows = (ViewGroup) apps.findViewById(R.id.ll_suggest_container);
		// The suggested apps arrive from the server, so the three rows are polled for; the picture
		// pager then has two pages.
		TestSupport.waitUntil("the suggested apps", WAIT, () -> rows.getChildCount() == 3);
		assertEquals(2, ((ViewPager) apps.findViewById(R.id.appPic_viewpager)).getAdapter().getCount());
		// The first row's download button starts an activity whose data string ends with that
		// app's package path.
		rows.getChildAt(0).findViewById(R.id.appdownload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(apps).getNextStartedActivity().getDataString().endsWith("apps/jiangcheng-bus.apk"));
	}
}

package com.galnovik.wireless.wuhan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.PlayStatus;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicSupport;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import tourserver.TourServer;

/**
 * The auto voice guide: with the switch on, or left on from an earlier start, the main
 * screen's loop plays the broadcast point the device's fix (and heading) reaches, through
 * MusicService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VoiceGuideTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private static final String GPS = LocationManager.GPS_PROVIDER, NETWORK = LocationManager.NETWORK_PROVIDER;
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	private boolean announced(String action, String broadcastId) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent i : sent) {
			if (action.equals(i.getAction()) && broadcastId.equals(i.getStringExtra(MusicService.EXTRA_BROADCAST_ID))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A returning user (the DB synced at the first start) starts the app with GPS off, switches
	 * the voice on, turns GPS on when asked and walks to a point.
	 */
	private MainTabActivity voiceOn() {
		ScenicSupport.startedApp();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.iv_voice_switch).performClick();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(KApplication.s_preferences.getAutoVoice());
		return main;
	}

	private static void plays(MainTabActivity main, String file) {
		TestSupport.waitUntil(file, 15000, () -> main.mMusicService != null && main.mMusicService.getPlayStatu() == PlayStatus.Playing
				&& file.equals(main.mMusicService.getCurrentMusicUrl()));
	}

	@Test
	public void switchOnPlaysThePointsOfTwoAreasTheDeviceReachesAndSwitchOffStops() {
		MainTabActivity main = voiceOn();
		// B0101 of the Yellow Crane Tower, then B0201 of East Lake (fixes 2 s apart at least)
		TestSupport.locate(114.3094, 30.5499, 0, GPS, NETWORK);
		plays(main, "P0101_CN.mp3");
		assertTrue(announced(PlayStatus.ACTION_AUTOVOICE_START, "B0101"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.locate(114.3986, 30.5686, 0, GPS, NETWORK);
		plays(main, "P0201_CN.mp3");
		main.findViewById(R.id.iv_voice_switch).performClick();
		assertEquals(PlayStatus.Stop, main.mMusicService.getPlayStatu());
		assertTrue(announced(PlayStatus.ACTION_AUTOVOICE_END, "B0201"));
	}

	@Test
	public void aStartWithTheSettingLeftOnPlaysWithoutTheSwitch() {
		ScenicSupport.startedApp();
		KApplication.s_preferences.setAutoVoice(true);
		shadowOf(lm).setProviderEnabled(GPS, true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TestSupport.locate(114.3118, 30.5488, 0, GPS, NETWORK);
		plays(main, "P0102_CN.mp3");
		main.findViewById(R.id.iv_voice_switch).performClick();
		assertEquals(PlayStatus.Stop, main.mMusicService.getPlayStatu());
	}

	/** Waits until the loop has made two more rounds (one whole round after now). */
	private static void twoRounds() {
		int before = ShadowLog.getLogsForTag("autovoice").size();
		TestSupport.waitUntil("two rounds of the loop", 15000, () -> ShadowLog.getLogsForTag("autovoice").size() >= before + 2);
	}

	@Test
	public void aPointWithADirectionPlaysOnlyForAHeadingWithin30Degrees() {
		TestSupport.startServer();
		com.alibaba.fastjson.JSONObject b = TourServer.data().find("broadcast_point", "ID", "B0102");
		b.put("Direction", "90");
		try {
			MainTabActivity main = voiceOn();
			TestSupport.locate(114.3118, 30.5488, 125, GPS, NETWORK);
			twoRounds();
			assertEquals(PlayStatus.Stop, main.mMusicService.getPlayStatu());
			// a few steps on (the listener asks for 5 m and 2 s between fixes), now facing 110
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			TestSupport.locate(114.3118, 30.5489, 110, GPS, NETWORK);
			plays(main, "P0102_CN.mp3");
			main.findViewById(R.id.iv_voice_switch).performClick();
		} finally {
			b.put("Direction", "-1");
		}
	}
}

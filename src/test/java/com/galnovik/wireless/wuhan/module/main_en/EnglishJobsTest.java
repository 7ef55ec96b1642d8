/*
 * Drives the English main screen, area detail and spot detail under Robolectric with the en
 * qualifier, and one test under fr, against the local TourServer. setUp starts the server, closes
 * the static LocalDB handle, deletes Tour.db and stores FIRST as false, so each launch syncs from
 * an empty database. startedApp launches through the loading screen, waits for the sync, the
 * offline package list and the music service, then clears the recorded activities. The helpers
 * find list rows by their shown name, open a detail, read sorted marker titles after drawing and
 * zooming the map, and click the guide button until the package config arrives. Each voice is
 * registered with ShadowMediaPlayer as 2000 ms long before playback so the shadow player can
 * prepare that data source. Server replies and location fixes arrive asynchronously, so results
 * are polled with TestSupport.waitUntil.
 */
package com.galnovik.wireless.wuhan.module.main_en;

import static com.galnovik.wireless.wuhan.TestSupport.next;
import static com.galnovik.wireless.wuhan.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.consts.PlayStatus;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.handmap.HandMapActivity;
import com.galnovik.wireless.wuhan.module.handmap.HandMapView;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.HotelDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicguide.ScenicGuideActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.map.RoutePlanActivity;
import com.galnovik.wireless.wuhan.module.qr.CaptureActivity;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tourserver.TourServer;

/**
 * The English main screen and the English scenic area and spot detail, with the device
 * language en (one test fr).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class EnglishJobsTest {

	/**
	 * The Robolectric application, used to reach the location service and the record of started
	 * activities.
	 */
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// The static handle is closed before Tour.db is deleted, so no open connection points at
		// the removed file and the next LocalDB use starts empty.
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		new File(Const.APPPATH, "Tour.db").delete();
		KApplication.sharedPreferences.edit().putBoolean("FIRST", false).commit();
	}

	/** The loading screen's timer opens the main screen for the device language. */
	private Activity launch() {
		return open(TestSupport.launch());
	}

	/** A fresh install's start, until its offline sync and package list are in the DB. */
	private ENMainTabActivity startedApp() {
		ENMainTabActivity main = (ENMainTabActivity) launch();
		// Up to 20 s: the first-login flag must be cleared and more than one offline package row
		// must be stored, both done by the first sync.
		TestSupport.waitUntil("the offline sync and package list", 20000, () -> !KApplication.s_preferences.getFirstLogin()
				&& LocalDB.getInstance().getAllOfflineData(-1).size() > 1);
		TestSupport.waitUntil("the music service", 15000, () -> main.mMusicService != null);
		// Drops the activities started during launch, so next() only sees those the test's clicks
		// start.
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row of the main list that shows this name. */
	private static View row(ENMainTabActivity main, String name) {
		// Rows are built from the adapter rather than taken from the laid-out children, so areas
		// scrolled out of view are still found.
		ListView lv = (ListView) main.findViewById(R.id.lv_recommend_scenic);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				return row;
			}
		}
		// An unknown name fails the test with that name instead of returning null.
		throw new AssertionError(name + " not in the list");
	}

	private static ENScenicDetailActivity detail(ENMainTabActivity main, String name) {
		row(main, name).performClick();
		// The click starts the detail; next takes that intent for ENScenicDetailActivity and open
		// builds the screen.
		return open(next(main, ENScenicDetailActivity.class));
	}

	/**
	 * The titles of the markers on the map, seen from high enough for all of them (a drawn frame
	 * makes the map report its load, which centres it).
	 */
	private static Set<String> markers(Activity a) {
		MapView map = (MapView) a.findViewById(R.id.map);
		// Drawing one 480 x 800 frame makes the map report its load, and the zoom to level 11
		// brings every marker on screen.
		map.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		map.getMap().moveCamera(CameraUpdateFactory.zoomTo(11));
		// A TreeSet sorts the titles, so tests can compare them with a fixed string such as
		// "[...]"; markers without a title are left out.
		Set<String> titles = new TreeSet<String>();
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			if (m.getTitle() != null) {
				titles.add(m.getTitle());
			}
		}
		return titles;
	}

	/** The marker with this title among those markers() saw. */
	private static Marker marker(Activity a, String title) {
		// Reads only the markers on screen, so markers() must have been called first to set the
		// zoom.
		for (Marker m : ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		throw new AssertionError(title + " not on the map");
	}

	/** Clicks the guide button until the package's config has arrived and the click opens a screen. */
	private static Intent guide(ENScenicDetailActivity d, Class<?> opens) {
		TestSupport.waitUntil("the package config", 15000, () -> {
			// Each poll clicks again; peek leaves the started intent in place so next() below can
			// still take it.
			d.findViewById(R.id.ll_guide).performClick();
			return shadowOf(d).peekNextStartedActivity() != null;
		});
		return next(d, opens);
	}

	@Test
	public void mainShowsBannerAllAreasOverviewScanAndAroundMe() {
		ENMainTabActivity main = startedApp();
		// the English sync keeps the itinerary areas too: a later sync in Chinese sends only newer rows
		assertEquals(TourServer.data().rows("center_scenic").size(), LocalDB.getInstance().getCenterScenicList(1, 15, "").size());
		ListView lv = (ListView) main.findViewById(R.id.lv_recommend_scenic);
		// One list row for each scenic row on the server.
		assertEquals(TourServer.data().rows("scenic").size(), lv.getAdapter().getCount());
		String shown = TestSupport.visibleText(main);
		// Shown text is name, rating, address on successive lines; an area without a rating shows
		// "Not rated".
		assertTrue(shown, shown.contains("Yellow Crane Tower\nAAAAA\n1 Sheshan West Slope, Wuchang, Wuhan")
				&& shown.contains("Hankou Riverside Park\nNot rated\n"));

		ViewPager banner = (ViewPager) main.findViewById(R.id.main_viewpager);
		TestSupport.waitUntil("the banner", 15000, () -> banner.getAdapter() != null);
		// Three banner pages; the first links to news N01 through its relationId extra.
		assertEquals(3, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		assertEquals("N01", next(main, NewsDetailsWebActivity.class).getStringExtra("relationId"));

		main.findViewById(R.id.ll_open).performClick();
		// ll_open shows the overview panel rl_gailan and iv_close hides it again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_gailan).getVisibility());
		main.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.rl_gailan).getVisibility());

		main.findViewById(R.id.iv_scan).performClick();
		next(main, CaptureActivity.class);

		// around me: the scenic areas near the device's fix (the main screen takes the first one,
		// the map asks for its own), then the hotels, then one kind of them
		TestSupport.locate(114.3093, 30.5503, 0, LocationManager.NETWORK_PROVIDER);
		main.findViewById(R.id.iv_surrouding).performClick();
		Intent around = next(main, ENMyZhoubianActivity.class);
		// From the main screen the around-me screen gets type 0; from a detail it gets type 1.
		assertEquals(0, around.getIntExtra("type", -1));
		ENMyZhoubianActivity z = open(around);
		assertEquals("My surrounding", text(z, R.id.NavigateTitle));
		// A second fix for the request the around-me map makes on its own.
		TestSupport.locate(114.3093, 30.5503, 0, LocationManager.NETWORK_PROVIDER);
		TestSupport.waitUntil("the areas around", 15000, () -> "[黄鹤楼]".equals(markers(z).toString()));
		z.findViewById(R.id.ll_jiudian).performClick();
		// Switching to hotels replaces the area marker with the six hotels near the same fix, in
		// sorted order.
		TestSupport.waitUntil("the hotels around", 15000, () -> "[司门口商务酒店, 户部巷民宿, 粮道街青年旅舍, 蛇山快捷酒店, 首义广场酒店, 黄鹤楼畔大酒店]"
				.equals(markers(z).toString()));
		z.findViewById(R.id.ll_shaixuan).performClick();
		ListView kinds = (ListView) z.findViewById(R.id.list_left);
		ListView subtypes = (ListView) z.findViewById(R.id.list_right);
		TestSupport.waitUntil("the filter", 15000, () -> {
			// Each poll advances the looper by 100 ms so delayed tasks of the filter panel run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return subtypes.getAdapter().getCount() > 1;
		});
		// Kind 2 lists four subtypes, and subtype 2 narrows the hotels to the three budget ones.
		shadowOf(kinds).performItemClick(2);
		TestSupport.waitUntil("the hotel kinds", 15000, () -> subtypes.getAdapter().getCount() == 4);
		shadowOf(subtypes).performItemClick(2);
		// the budget ones
		assertEquals("[司门口商务酒店, 粮道街青年旅舍, 蛇山快捷酒店]", markers(z).toString());
		// a marker's window opens the place
		z.onInfoWindowClick(marker(z, "蛇山快捷酒店"));
		assertEquals("H02", ((com.galnovik.wireless.wuhan.entity.Hotel) next(z, HotelDetailCityActivity.class)
				.getSerializableExtra("Hotel")).getId());
	}

	@Test
	public void autoVoicePlaysTheEnglishVoiceOfTheBroadcastPointReached() {
		ENMainTabActivity main = startedApp();
		// The first tap turns auto voice on and stores it in the preferences.
		main.findViewById(R.id.iv_voice_switch).performClick();
		assertTrue(KApplication.s_preferences.getAutoVoice());
		for (String voice : new String[] { "P0101_EN.mp3", "P0201_EN.mp3", "P0102_EN.mp3" }) {
			// All three English voices used in this test get media info up front, each 2000 ms
			// long.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://voice.example:8088/Upload/Voice/" + voice),
					new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		// at broadcast point B0101 of Yellow Crane Tower, then B0201 of East Lake, their English voices stream
		TestSupport.locate(114.3094, 30.5499, 0, LocationManager.GPS_PROVIDER);
		plays(main, "P0101_EN.mp3");
		// Three seconds of looper time, more than the 2000 ms voice, so the first voice ends
		// before the next fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.locate(114.3986, 30.5686, 0, LocationManager.GPS_PROVIDER);
		plays(main, "P0201_EN.mp3");
		main.findViewById(R.id.iv_voice_switch).performClick();
		// Turning the switch off stops playback and clears the stored setting.
		assertEquals(PlayStatus.Stop, main.mMusicService.getPlayStatu());
		assertFalse(KApplication.s_preferences.getAutoVoice());

		// with GPS off the switch asks to turn it on; declining leaves the voice off
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main.findViewById(R.id.iv_voice_switch).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Location service is off. Turn on GPS?", shadowOf(ask).getMessage().toString());
		// Declining keeps both the stored setting and the screen's is_voiceswitchOn flag off.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(KApplication.s_preferences.getAutoVoice());
		assertFalse(main.is_voiceswitchOn);
		// so a tap turns it on again, and the next one off, which ends the loop
		main.findViewById(R.id.iv_voice_switch).performClick();
		assertTrue(KApplication.s_preferences.getAutoVoice());
		main.findViewById(R.id.iv_voice_switch).performClick();

		// the next start with the setting left on plays at a point without the switch
		KApplication.s_preferences.setAutoVoice(true);
		// The fix is set before the new screen is built, so the screen's first location is already
		// at the next broadcast point.
		TestSupport.locate(114.3118, 30.5488, 0, LocationManager.GPS_PROVIDER);
		// A second main screen built directly plays with the stored setting, without a tap on the
		// switch.
		ENMainTabActivity again = Robolectric.buildActivity(ENMainTabActivity.class).setup().get();
		plays(again, "P0102_EN.mp3");
		again.findViewById(R.id.iv_voice_switch).performClick();
		assertEquals(PlayStatus.Stop, again.mMusicService.getPlayStatu());
	}

	private static void plays(ENMainTabActivity main, String file) {
		// Waits for the service, playing status and the expected file; getCurrentMusicUrl yields
		// just the file name, not the full URL.
		TestSupport.waitUntil(file, 15000, () -> main.mMusicService != null && main.mMusicService.getPlayStatu() == PlayStatus.Playing
				&& file.equals(main.mMusicService.getCurrentMusicUrl()));
	}

	@Test
	public void detailShowsEnglishTextsVoicePhotosCallAroundRouteAndShare() {
		ENMainTabActivity main = startedApp();
		// The server's browse count for S01 before the detail opens; opening it must raise the
		// count by exactly one.
		int browsed = TourServer.data().find("scenic", "ID", "S01").getIntValue("BrowseCount");
		ENScenicDetailActivity d = detail(main, "Yellow Crane Tower");
		TestSupport.waitUntil("the browse count", 15000,
				() -> TourServer.data().find("scenic", "ID", "S01").getIntValue("BrowseCount") == browsed + 1);
		String shown = TestSupport.visibleText(d);
		// Shown text includes name, rating, intro, address and phone; tv_pic_num reads "2" for the
		// two photos.
		assertTrue(shown, shown.contains("Yellow Crane Tower\nAAAAA\n") && shown.contains("On Snake Hill above the Yangtze")
				&& shown.contains("1 Sheshan West Slope, Wuchang, Wuhan") && shown.contains("027-88000001"));
		assertEquals("2", text(d, R.id.tv_pic_num));

		String voice = "http://audio.example:8088/Upload/Voice/S01_EN.mp3";
		// The area's English voice is registered before b1 is clicked, since playback prepares
		// that exact source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
		TestSupport.waitUntil("the voice player", 15000, () -> d.mMusicService != null);
		// The player view is shown because the area has a voice in the device language.
		assertEquals(View.VISIBLE, d.findViewById(R.id.music_view).getVisibility());
		d.findViewById(R.id.b1).performClick();
		TestSupport.waitUntil("the English voice", 15000, () -> d.mMusicService.getPlayStatu() == PlayStatus.Playing);
		assertEquals("S01_EN.mp3", d.mMusicService.getCurrentMusicUrl());

		d.findViewById(R.id.iv_head_pic).performClick();
		assertEquals(2, next(d, GalnovikPhotoActivity.class).getStringArrayListExtra("list").size());
		// The device reports a GSM phone before the call row is clicked, which then starts a tel:
		// intent with the area's number.
		shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		d.findViewById(R.id.rl_callphone).performClick();
		assertEquals("tel:027-88000001", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.rl_dingwei).performClick();
		Intent route = next(d, RoutePlanActivity.class);
		// Route planning gets type 0 and the ScenicArea S01.
		assertEquals(0, route.getIntExtra("type", -1));
		assertEquals("S01", ((ScenicArea) route.getSerializableExtra("ScenicArea")).getS_ID());
		d.findViewById(R.id.Navigateright).performClick();
		// The share button starts a chooser; the wrapped intent's text holds the area's detail
		// link.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/WuHanWeiXin/Scenic/Detail/S01"));

		d.findViewById(R.id.ll_zhoubian).performClick();
		Intent around = next(d, ENMyZhoubianActivity.class);
		// From a detail, the around screen gets type 1 and the title "Scenic spots around".
		assertEquals(1, around.getIntExtra("type", -1));
		ENMyZhoubianActivity z = open(around);
		assertEquals("Scenic spots around", text(z, R.id.NavigateTitle));
		TestSupport.waitUntil("the areas around", 15000, () -> "[黄鹤楼]".equals(markers(z).toString()));

		// an area without a guide package says so
		ENScenicDetailActivity museum = detail(main, "Hubei Provincial Museum");
		// This area has no guide package, so the guide click shows a toast instead of starting a
		// screen.
		museum.findViewById(R.id.ll_guide).performClick();
		assertEquals("No guide data yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guideOfAnOnlinePackageOpensItsMapAndTheSpotInEnglish() {
		ENScenicDetailActivity d = detail(startedApp(), "Yellow Crane Tower");
		// Yellow Crane Tower has an online package, so the guide opens ScenicGuideActivity with
		// that area.
		Intent guide = guide(d, ScenicGuideActivity.class);
		assertEquals("S01", ((ScenicArea) guide.getSerializableExtra("ScenicArea")).getS_ID());
		ScenicGuideActivity g = open(guide);
		TestSupport.waitUntil("the spots", 15000, () -> markers(g).contains("Main Tower"));
		// The info window of the Main Tower marker opens the spot's English detail, showing its
		// text, one photo and a count of "1".
		g.getInfoWindow(marker(g, "Main Tower")).findViewById(R.id.tv_introduce).performClick();
		ENScenicspotDetailActivity s = open(next(g, ENScenicspotDetailActivity.class));
		String shown = TestSupport.visibleText(s);
		assertTrue(shown, shown.contains("Main Tower") && shown.contains("Five storeys"));
		assertEquals("1", text(s, R.id.tv_num));
		s.findViewById(R.id.main_image_page).performClick();
		assertEquals(1, next(s, GalnovikPhotoActivity.class).getStringArrayListExtra("list").size());

		// not downloaded: the spot's English voice streams
		String voice = "http://audio.example:8088/Upload/Voice/P0101_EN.mp3";
		// The package is not downloaded, so the spot's English voice is registered under its
		// server URL and streams from there.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
		TestSupport.waitUntil("the voice player", 15000, () -> s.mMusicService != null);
		s.findViewById(R.id.b1).performClick();
		TestSupport.waitUntil("the English voice", 15000, () -> s.mMusicService.getPlayStatu() == PlayStatus.Playing);
		assertEquals("P0101_EN.mp3", s.mMusicService.getCurrentMusicUrl());
	}

	@Test
	@Config(qualifiers = "fr")
	public void frenchDetailDownloadsTheHandMapPackageAndPlaysFrenchVoices() {
		ENMainTabActivity main = startedApp();
		// no French voice for this area: no player
		assertEquals(View.GONE, detail(main, "Tour de la Grue Jaune").findViewById(R.id.music_view).getVisibility());

		ENScenicDetailActivity d = detail(main, "Lac de l Est");
		String shown = TestSupport.visibleText(d);
		assertTrue(shown, shown.contains("Lac de l Est\nAAAAA\n") && shown.contains("16 avenue Yanhu, Wuchang, Wuhan"));
		// East Lake has a French voice, so its detail shows the player.
		assertEquals(View.VISIBLE, d.findViewById(R.id.music_view).getVisibility());

		// a hand-drawn map package not downloaded yet: the guide offers it
		TestSupport.waitUntil("the package config", 15000, () -> {
			// Clicks only while no dialog is showing, so repeated polls do not stack dialogs while
			// a loading dialog is up.
			if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
				d.findViewById(R.id.ll_guide).performClick();
			}
			// a loading dialog may show first
			return ShadowDialog.getLatestDialog() != null && "Télécharger ou mettre à jour le pack hors ligne de ce site ?"
					.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
		});
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Télécharger ou mettre à jour le pack hors ligne de ce site ?", shadowOf(offer).getMessage().toString());
		// Accepting the offer downloads and unpacks the DongHu package.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil("the unzipped package", 30000, () -> {
			for (OfflineData o : LocalDB.getInstance().getAllOfflineData(-1)) {
				// Up to 30 s for the offline row with address DongHu to reach state 9.
				if ("DongHu".equals(o.getmAddres()) && o.getmState() == 9) {
					return true;
				}
			}
			return false;
		});
		// With the package unpacked, the guide opens HandMapActivity with the path of the map file
		// inside it, and that file must exist.
		Intent hand = guide(d, HandMapActivity.class);
		assertEquals(new File(Const.APPPATH, "DongHu/map.pnggalnovik").getAbsolutePath(), hand.getStringExtra("path"));
		assertTrue(new File(hand.getStringExtra("path")).isFile());

		// the area's French voice now plays from the package
		String local = Const.APPPATH + "/DongHu/Voices/FN/S02_FR.mp3";
		// After the download the area's French voice is taken from the package folder under
		// Const.APPPATH, so that local path is registered.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(2000, 0));
		d.findViewById(R.id.b1).performClick();
		TestSupport.waitUntil("the French voice", 15000, () -> d.mMusicService.getPlayStatu() == PlayStatus.Playing);
		assertEquals("S02_FR.mp3", d.mMusicService.getCurrentMusicUrl());

		// on the hand map a spot of the list shows its pop-up, which opens its French detail; its
		// voice plays from the package too
		HandMapActivity map = open(hand);
		HandMapView picture = (HandMapView) map.findViewById(R.id.handmap);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Each poll draws a frame until the hand map reports it is ready, so list clicks below act
		// on a loaded map.
		TestSupport.waitUntil("the map picture", 15000, () -> {
			picture.draw(canvas);
			return picture.getMapView().isReady();
		});
		ListView spots = (ListView) map.findViewById(R.id.lv_scenicspot_list);
		// Clicking list item 1 shows its pop-up; the first child of getWindow_2 holds the row that
		// opens the spot detail.
		spots.performItemClick(spots.getAdapter().getView(1, null, spots), 1, 1);
		picture.getWindow_2().getChildAt(0).findViewById(R.id.ll_poiname_info).performClick();
		ENScenicspotDetailActivity s = open(next(map, ENScenicspotDetailActivity.class));
		shown = TestSupport.visibleText(s);
		assertTrue(shown, shown.contains("Zone Tingtao") && shown.contains("La plus ancienne zone du parc."));
		local = Const.APPPATH + "/DongHu/Voices/FN/P0201_FR.mp3";
		// The spot's French voice is also read from the package, so its local path is registered
		// before b1 is clicked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(2000, 0));
		TestSupport.waitUntil("the voice player", 15000, () -> s.mMusicService != null);
		s.findViewById(R.id.b1).performClick();
		TestSupport.waitUntil("the spot's French voice", 15000, () -> s.mMusicService.getPlayStatu() == PlayStatus.Playing);
		assertEquals("P0201_FR.mp3", s.mMusicService.getCurrentMusicUrl());
	}
}

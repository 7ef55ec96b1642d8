/*
 * Drives the app from its main tab into the city overview screen and checks every part of that
 * screen in a single pass. The video grid opens PlayVideoActivity with a media file the server
 * serves. The city voice plays through the activity's music service. Each culture row opens
 * WebActivity on a page the server serves, and six shortcuts each start their own list or map
 * screen. TestSupport.next is given the screen that was clicked and the class expected, and open
 * turns the resulting intent into a running activity. waitUntil takes a label, a limit and a
 * condition that must become true.
 */
package com.galnovik.wireless.wuhan.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.PlayStatus;
import com.galnovik.wireless.wuhan.entity.Video;
import com.galnovik.wireless.wuhan.module.main.HomeSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.MapGuideActivity;
import com.galnovik.wireless.wuhan.module.mainpage.entertainment.EntertainmentListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.food.FoodListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.hotel.HotelListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.PlayVideoActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.shopping.ShopListActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The city overview with its voice, video grid, culture pages and shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class CityOverviewTest {

	/** What the server answers for a file the app names. */
	@Test
	public void cityVoiceVideosCulturePagesAndShortcuts() throws Exception {
		// The overview is reached the way a user reaches it, through the gailan entry of the main
		// tab screen returned by startedApp.
		MainTabActivity main = HomeSupport.startedApp();
		main.findViewById(R.id.gailan).performClick();
		CityOverviewActivity overview = TestSupport.open(TestSupport.next(main, CityOverviewActivity.class));
		GridView videos = (GridView) overview.findViewById(R.id.gv_video);
		// The grid fills from the server after the screen opens, so the test waits for exactly two
		// videos rather than for the first row.
		TestSupport.waitUntil("the city videos", 15000, () -> videos.getAdapter().getCount() == 2);
		// A null convert view makes the adapter build a fresh row, which the test then reads and
		// clicks.
		View first = videos.getAdapter().getView(0, null, videos);
		assertEquals("大江大湖大武汉", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		first.performClick();
		// The video reaches PlayVideoActivity as a Serializable "Video" extra. Its URL is a
		// server-relative path, so the download below joins it to the media host to prove the file
		// exists.
		Video video = (Video) TestSupport.next(overview, PlayVideoActivity.class).getSerializableExtra("Video");
		assertEquals("Upload/City/Wuhan.mp4", video.getVedioUrl());
		assertTrue(TestSupport.download("http://media.example:8088/Upload/City/Wuhan.mp4").length > 0);

		// the city voice in the app's language plays from the server
		String voice = "http://audio.example:8088/Upload/City/City_CN.mp3";
		// ShadowMediaPlayer needs media info for a data source before it can play it.
		// MediaInfo(2000, 0) gives this voice a 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
		View player = overview.findViewById(R.id.music_view);
		// The player view becomes visible and mMusicService is bound some time after the screen
		// opens. Both are required before b1 is clicked, because the play status is read from the
		// service.
		TestSupport.waitUntil("the city voice", 15000, () -> player.getVisibility() == View.VISIBLE
				&& overview.mMusicService != null);
		player.findViewById(R.id.b1).performClick();
		TestSupport.waitUntil("the playing voice", 15000,
				() -> overview.mMusicService.getPlayStatu() == PlayStatus.Playing);
		// The service reports only the file name of the current track, not the full URL registered
		// above.
		assertEquals("City_CN.mp3", overview.mMusicService.getCurrentMusicUrl());
		// More than 1000 bytes means the server returned an actual audio file for the voice URL.
		assertTrue(TestSupport.download(voice).length > 1000);

		// a culture row opens its page in WebActivity, titled by the row
		overview.findViewById(R.id.ll_lsyg).performClick();
		// The title and the URL both come from the clicked row. The URL travels as the "URL"
		// extra, and the WebView must have loaded exactly that URL.
		Intent page = TestSupport.next(overview, WebActivity.class);
		WebActivity web = TestSupport.open(page);
		assertEquals("历史沿革", ((TextView) web.findViewById(R.id.NavigateTitle)).getText().toString());
		String url = page.getStringExtra("URL");
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(new String(TestSupport.download(url), StandardCharsets.UTF_8).contains("<h1>历史沿革</h1>"));
		// For the other four culture rows, the test only checks that each URL serves an HTML
		// document. The URL is the assertion message, so a failure names the page.
		for (int row : new int[] { R.id.ll_dlhj, R.id.ll_msmf, R.id.ll_mzzj, R.id.ll_whys }) {
			overview.findViewById(row).performClick();
			String other = TestSupport.next(overview, WebActivity.class).getStringExtra("URL");
			assertTrue(other, new String(TestSupport.download(other), StandardCharsets.UTF_8).startsWith("<!DOCTYPE html>"));
		}

		// shortcuts and opens are parallel arrays: index i pairs a shortcut view with the screen
		// it must start, so both arrays must be edited together.
		int[] shortcuts = { R.id.ll_jingqu, R.id.ll_hotel, R.id.ll_food, R.id.ll_shop, R.id.ll_yule, R.id.mapnavi };
		Class<?>[] opens = { ScenicListActivity.class, HotelListActivity.class, FoodListActivity.class,
				ShopListActivity.class, EntertainmentListActivity.class, MapGuideActivity.class };
		for (int i = 0; i < shortcuts.length; i++) {
			overview.findViewById(shortcuts[i]).performClick();
			// The only check here is that next finds the expected class for the intent started by
			// the click.
			TestSupport.next(overview, opens[i]);
		}
	}
}

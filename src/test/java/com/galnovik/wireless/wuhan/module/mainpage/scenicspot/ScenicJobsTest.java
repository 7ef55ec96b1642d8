/*
 * Covers the scenic area screens: the home grid into an area's detail, the city scenic list with
 * paging, the detail's entry buttons, favourites, and the spot detail with its voice and a single
 * photo. Most tests begin with ScenicSupport.detailFromHome or startedApp, which wipe the app's
 * folder, close the DB and start the server again before launching the app. Each button is then
 * followed by reading the next started activity's intent. TourServer rows serve both as expected
 * values and as the place to check side effects such as browse counts and favourite rows.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import static com.galnovik.wireless.wuhan.TestSupport.next;
import static com.galnovik.wireless.wuhan.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.consts.PlayStatus;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.Video;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.base.SinglePhotoActivity;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.CityOverviewActivity;
import com.galnovik.wireless.wuhan.module.mainpage.map.MyZhoubianActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.vedio.VideoListActivity;
import com.galnovik.wireless.wuhan.module.map.RoutePlanActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tourserver.TourServer;

/** Scenic grid and list, scenic area detail, spot detail and single photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ScenicJobsTest {

	@Test
	public void gridOpensTheDetailWithIntroTicketsAndBrowseCount() {
		TestSupport.startServer();
		// The browse count is read before the detail opens, so the expected value is this reading
		// plus one.
		int browsed = TourServer.data().find("scenic", "ID", "S01").getIntValue("BrowseCount");
		ScenicDetailActivity d = ScenicSupport.detailFromHome("黄鹤楼");
		ListView tickets = (ListView) d.findViewById(R.id.lv_ticket);
		TestSupport.waitUntil("the tickets", 15000, () -> tickets.getAdapter().getCount() > 0);
		// four tickets on sale: three shown, the toggle shows all four
		assertEquals(3, tickets.getAdapter().getCount());
		d.findViewById(R.id.ll_ticket_more).performClick();
		assertEquals(4, tickets.getAdapter().getCount());
		// The increment reaches the server asynchronously, so it is polled. With a starting count
		// of 5, the wait ends when the count reads 6.
		TestSupport.waitUntil("the browse count", 15000,
				() -> TourServer.data().find("scenic", "ID", "S01").getIntValue("BrowseCount") == browsed + 1);
		String shown = TestSupport.visibleText(d);
		// Passing the text as the assertion message shows everything on screen when the grade,
		// phone or ticket name is missing.
		assertTrue(shown, shown.contains("AAAAA") && shown.contains("027-88000001") && shown.contains("黄鹤楼成人票"));
	}

	@Test
	public void cityScenicListFromTheOverviewPagesByPullUp() {
		MainTabActivity main = ScenicSupport.startedApp();
		main.findViewById(R.id.gailan).performClick();
		CityOverviewActivity overview = open(next(main, CityOverviewActivity.class));
		overview.findViewById(R.id.ll_jingqu).performClick();
		ScenicListActivity list = open(next(overview, ScenicListActivity.class));
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.lv_sceniclist);
		ListView rows = lv.getRefreshableView();
		// The first page is expected to hold every scenic row on the server.
		int areas = TourServer.data().rows("scenic").size();
		TestSupport.waitUntil("the first page", 15000,
				() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == areas);
		lv.setRefreshing();
		TestSupport.waitUntil("the end of the list", 15000, () -> {
			// Each poll advances the looper by 500 ms so that the posted refresh work and its
			// toast run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return list.getString(R.string.up_to_end).equals(ScenicSupport.toast());
		});
		// The count is unchanged after pulling up, so the extra load added no duplicate rows.
		assertEquals(areas, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void detailEntriesOpenPhotosVideosAroundRouteCommunityShareAndCall() throws Exception {
		ScenicDetailActivity d = ScenicSupport.detailFromHome("黄鹤楼");
		// The photo counter shows 2, matching the two paths passed to the gallery below.
		assertEquals("2", ((TextView) d.findViewById(R.id.tv_pic_num)).getText().toString());
		d.findViewById(R.id.iv_head_pic).performClick();
		Intent photos = next(d, GalnovikPhotoActivity.class);
		assertEquals(2, photos.getStringArrayListExtra("list").size());
		// The gallery is built from that intent only to show that it sets up without failing.
		open(photos);
		d.findViewById(R.id.ll_vedio).performClick();
		VideoListActivity videos = open(next(d, VideoListActivity.class));
		ListView lv = (ListView) videos.findViewById(R.id.lv_vedio_list);
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent play = next(videos, PlayVideoActivity.class);
		assertEquals("Upload/Video/S01.mp4", ((Video) play.getSerializableExtra("Video")).getVedioUrl());
		VideoView video = (VideoView) open(play).findViewById(R.id.video);
		// Downloading the VideoView's URI confirms that the server serves the file the player was
		// given.
		assertTrue(TestSupport.download(shadowOf(video).getVideoURIString()).length > 0);
		// every area's video is served as well
		for (com.alibaba.fastjson.JSONObject a : TourServer.data().rows("attachment")) {
			// Only attachments with FileType 1 are fetched, each from the media host by its
			// UrlOriginal path.
			if ("1".equals(a.getString("FileType"))) {
				assertTrue(TestSupport.download("http://media.example:8088/" + a.getString("UrlOriginal")).length > 0);
			}
		}
		d.findViewById(R.id.ll_zhoubian).performClick();
		Intent around = next(d, MyZhoubianActivity.class);
		// The around screen receives type 1 and the route planner type 0, and both carry the area
		// S01.
		assertEquals(1, around.getIntExtra("type", 0));
		assertEquals("S01", ((ScenicArea) around.getSerializableExtra("ScenicArea")).getS_ID());
		d.findViewById(R.id.rl_dingwei).performClick();
		Intent route = next(d, RoutePlanActivity.class);
		assertEquals(0, route.getIntExtra("type", -1));
		assertEquals("S01", ((ScenicArea) route.getSerializableExtra("ScenicArea")).getS_ID());
		d.findViewById(R.id.ll_tiny_shequ).performClick();
		assertEquals("S01", next(d, ScenicTinyShequ.class).getStringExtra("ScenicAreaId"));
		d.findViewById(R.id.Navigateright_2).performClick();
		// The share button starts a chooser, whose EXTRA_INTENT holds the share text containing
		// the area's detail path.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/WuHanWeiXin/Scenic/Detail/S01"));
		// A GSM phone type is set before the call button is tapped, and the dial intent's data is
		// the area's tel: number.
		shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		d.findViewById(R.id.rl_callphone).performClick();
		assertEquals("tel:027-88000001", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void favouriteNeedsALoginThenIsStoredOnce() {
		ScenicDetailActivity d = ScenicSupport.detailFromHome("东湖风景区");
		// While signed out, the favourite button starts login instead of storing anything.
		d.findViewById(R.id.Navigateright).performClick();
		next(d, LoginActivity.class);
		// Sets the user id directly instead of going through the login screen.
		KApplication.s_preferences.setUserId("U02");
		// A new detail is built with the same ScenicArea extra, so the tap below runs as U02.
		d = open(new Intent(d, ScenicDetailActivity.class).putExtra("ScenicArea", d.getIntent().getSerializableExtra("ScenicArea")));
		d.findViewById(R.id.Navigateright).performClick();
		TestSupport.waitUntil("the favourite", 15000, () -> "收藏成功".equals(ScenicSupport.toast()));
		assertEquals(1, TourServer.data().where("favorite", "RelationID", "S02").size());
		// A third instance on the same intent: the server already holds the relation, so the tap
		// must report it as already stored and add no row.
		ScenicDetailActivity again = open(d.getIntent());
		// Clicked on each poll because the relation lookup may not have returned yet.
		TestSupport.waitUntil("the relation", 15000, () -> {
			again.findViewById(R.id.Navigateright).performClick();
			return "已收藏".equals(ScenicSupport.toast());
		});
		assertEquals(1, TourServer.data().where("favorite", "RelationID", "S02").size());
	}

	@Test
	public void favouriteAfterASignInOnTheSameScreenIsStored() {
		ScenicDetailActivity d = ScenicSupport.detailFromHome("东湖风景区");
		d.findViewById(R.id.Navigateright).performClick();
		next(d, LoginActivity.class);
		KApplication.s_preferences.setUserId("U02");
		// The same instance, not reopened, so the tap must pick up the user id that was set after
		// the screen opened.
		d.findViewById(R.id.Navigateright).performClick();
		TestSupport.waitUntil("the favourite", 15000, () -> "收藏成功".equals(ScenicSupport.toast()));
		assertEquals(1, TourServer.data().where("favorite", "RelationID", "S02").size());
	}

	@Test
	public void spotDetailShowsItsPhotosAndPlaysItsVoiceThenSinglePhoto() {
		ScenicSupport.startedApp();
		// the spot as the guide maps hand it on
		ScenicPort spot = LocalDB.getInstance().getScenicPortByAreaId("S01").get(0);
		ScenicspotDetailActivity s = open(new Intent(RuntimeEnvironment.getApplication(), ScenicspotDetailActivity.class)
				.putExtra("ScenicDetail", spot));
		String shown = TestSupport.visibleText(s);
		assertTrue(shown, shown.contains("黄鹤楼主楼") && shown.contains("五层主楼"));
		s.findViewById(R.id.main_image_page).performClick();
		// The gallery list holds the spot's single photo path.
		assertEquals("[Upload/Spot/P0101.jpg]", next(s, GalnovikPhotoActivity.class).getStringArrayListExtra("list").toString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.music_view).getVisibility());
		// The b1 button toggles the voice: the first tap starts it and the second stops it.
		s.findViewById(R.id.b1).performClick();
		// Playback reaches Playing asynchronously through the bound MusicService, so it is polled.
		TestSupport.waitUntil("the voice", 15000, () -> s.mMusicService.getPlayStatu() == PlayStatus.Playing);
		assertEquals("P0101_CN.mp3", s.mMusicService.getCurrentMusicUrl());
		s.findViewById(R.id.b1).performClick();
		assertEquals(PlayStatus.Stop, s.mMusicService.getPlayStatu());

		SinglePhotoActivity p = open(new Intent(s, SinglePhotoActivity.class).putExtra("url", "Upload/Topic/TP01.jpg"));
		// The cached file lives under APPPATH/Images at the URL path plus the suffix shown, and a
		// nonzero length means the download finished.
		File cached = new File(Const.APPPATH + "/Images", "Upload/Topic/TP01.jpgacme");
		TestSupport.waitUntil("the photo", 15000, () -> cached.length() > 0);
		assertEquals("图片", ((TextView) p.findViewById(R.id.NavigateTitle)).getText().toString());
	}
}

/*
 * Tests the home tab of MainTabActivity and SearchActivity against the local TourServer. Most
 * tests start from HomeSupport.startedApp, a fresh install brought through the loading screen and
 * the first sync. The row and text helpers read list rows built straight from their adapters. The
 * tests cover the news grid and the banner with the detail screen chosen for each item, a banner
 * cut to one item by disabling server rows, the cached answers shown offline, recommended areas
 * with browse counts, and search by type and keyword with its history.
 */
package com.galnovik.wireless.wuhan.module.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.Hotel;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.HotelDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.ScenicDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** Banner and news grid, recommended areas, search with history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class HomeTabTest {

	/**
	 * Builds a fresh row from the adapter with no view to recycle, so it reflects the adapter's
	 * current data; any listener the adapter sets on it still fires.
	 */
	private static View row(android.widget.AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void bannerAndNewsGridOpenTheirDetailByInfoType() {
		MainTabActivity main = HomeSupport.startedApp();
		GridView grid = (GridView) main.findViewById(R.id.gv_news_m);
		// the M items, highest Rank first
		assertEquals(4, grid.getAdapter().getCount());
		View first = row(grid, 0);
		assertEquals("湖北省博物馆新展开幕", text(first, R.id.tv_1));
		first.performClick();
		// The first grid item opens NewsDetailsWebActivity and the third
		// ActivityDetailsWebActivity, each with its item ID in relationId.
		assertEquals("N04", TestSupport.next(main, NewsDetailsWebActivity.class).getStringExtra("relationId"));
		row(grid, 2).performClick();
		assertEquals("N06", TestSupport.next(main, ActivityDetailsWebActivity.class).getStringExtra("relationId"));

		ViewPager banner = (ViewPager) main.findViewById(R.id.main_viewpager);
		// Counts the banner's pages by the children of main_spot_container.
		int pages = ((LinearLayout) main.findViewById(R.id.main_spot_container)).getChildCount();
		assertEquals(3, pages);
		Class<?>[] opens = { NewsDetailsWebActivity.class, ActivityDetailsWebActivity.class, RouteDetailsWebActivity.class };
		String[] ids = { "N01", "N02", "N03" };
		for (int i = 0; i < 3; i++) {
			// a page's tap opens the item of the page shown
			banner.setCurrentItem(i, false);
			// With smooth scrolling off, the page changes at once before the pager's first child
			// is tapped.
			banner.getChildAt(0).performClick();
			assertEquals(ids[i], TestSupport.next(main, opens[i]).getStringExtra("relationId"));
		}
	}

	@Test
	public void aBannerWithOneItemShowsItAlone() {
		TestSupport.startServer();
		// Edits the server's data under its lock; disabling N02 and N03 leaves N01 as the banner's
		// only item.
		synchronized (TourServer.data()) {
			TourServer.data().find("info", "ID", "N02").put("IsEnable", 0);
			TourServer.data().find("info", "ID", "N03").put("IsEnable", 0);
		}
		MainTabActivity main = HomeSupport.startedApp();
		ViewPager banner = (ViewPager) main.findViewById(R.id.main_viewpager);
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.main_spot_container)).getChildCount());
		banner.getChildAt(0).performClick();
		assertEquals("N01", TestSupport.next(main, NewsDetailsWebActivity.class).getStringExtra("relationId"));
	}

	@Test
	public void withoutNetworkTheBannerAndGridComeFromTheLastAnswers() {
		// The first start fetches and keeps the home answers, and the activity is then closed.
		HomeSupport.startedApp().finish();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both Wi-Fi and mobile as disconnected, so the new MainTabActivity must show the 4
		// grid items and 3 banner pages kept from the first start.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		MainTabActivity offline = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals(4, ((GridView) offline.findViewById(R.id.gv_news_m)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) offline.findViewById(R.id.main_spot_container)).getChildCount());
	}

	@Test
	public void recommendedAreasFromTheDbWithTheServersBrowseCount() {
		MainTabActivity main = HomeSupport.startedApp();
		HomeSupport.locate(HomeSupport.LON, HomeSupport.LAT);
		ListView list = (ListView) main.findViewById(R.id.lv_hotticket);
		// Waits up to 15 s for the first row's count text, since the browse counts come from the
		// server.
		TestSupport.waitUntil("the browse counts", 15000,
				() -> text(row(list, 0), R.id.tv_num).equals("浏览量1520"));
		// IsRecommend 1 areas of the DB: S01, S02, S03, S05
		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("黄鹤楼", text(first, R.id.tv_name));
		assertEquals("AAAAA", text(first, R.id.tv_level));
		// The first area opens ScenicDetailActivity with the S01 ScenicArea.
		first.performClick();
		ScenicArea area = (ScenicArea) TestSupport.next(main, ScenicDetailActivity.class).getSerializableExtra("ScenicArea");
		assertEquals("S01", area.getS_ID());
	}

	@Test
	public void searchByKeywordAndTypeKeepsHistoryAndOpensTheResult() {
		MainTabActivity main = HomeSupport.startedApp();
		// Reports a fix near the Yellow Crane Tower; the distances checked below are expected from
		// this point.
		HomeSupport.locate(HomeSupport.LON, HomeSupport.LAT);
		main.findViewById(R.id.et_search).performClick();
		SearchActivity search = TestSupport.open(TestSupport.next(main, SearchActivity.class));
		EditText field = (EditText) search.findViewById(R.id.et_content);
		ListView results = (ListView) search.findViewById(R.id.lv_list);

		// type hotel, keyword 快捷
		search.findViewById(R.id.ll_check_type).performClick();
		// Chooses the ll_jd type from the ll_check_type chooser; the keyword is typed with spaces
		// around it.
		search.findViewById(R.id.ll_jd).performClick();
		field.setText(" 快捷 ");
		search.findViewById(R.id.tv_search).performClick();
		// Waits for the results, which arrive later; two hotels match, and the nearest, at
		// 674.00m, comes first.
		TestSupport.waitUntil("the hotels", 15000, () -> results.getAdapter().getCount() > 0);
		View nearest = row(results, 0);
		assertEquals("蛇山快捷酒店", text(nearest, R.id.tv_name));
		assertEquals("674.00m", text(nearest, R.id.tv_distance));
		assertEquals(2, results.getAdapter().getCount());
		nearest.performClick();
		Hotel hotel = (Hotel) TestSupport.next(search, HotelDetailCityActivity.class).getSerializableExtra("Hotel");
		assertEquals("H02", hotel.getId());

		// the same keyword is kept once; a scenic search after it
		search.findViewById(R.id.tv_search).performClick();
		search.findViewById(R.id.ll_jq).performClick();
		field.setText("黄鹤");
		search.findViewById(R.id.tv_search).performClick();
		TestSupport.waitUntil("the scenic areas", 15000, () -> results.getAdapter().getCount() == 1);
		row(results, 0).performClick();
		assertEquals("S01", ((ScenicArea) TestSupport.next(search, ScenicDetailCityActivity.class)
				.getSerializableExtra("ScenicArea")).getS_ID());
		assertEquals(2, LocalDB.getInstance().getHistoryList().size());

		// a tap on the field shows the history; a history row fills the field; delete empties it
		field.setText("");
		// Clearing the field and then tapping it shows the history list with both keywords.
		field.performClick();
		ListView history = (ListView) search.findViewById(R.id.lv_list_history);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
		assertEquals(2, history.getAdapter().getCount());
		// Tapping history row 1 copies its text into the field.
		history.performItemClick(row(history, 1), 1, 1);
		assertEquals(history.getAdapter().getItem(1), field.getText().toString());
		// ll_delete empties the stored history and then hides itself.
		search.findViewById(R.id.ll_delete).performClick();
		assertEquals(0, LocalDB.getInstance().getHistoryList().size());
		assertEquals(View.GONE, search.findViewById(R.id.ll_delete).getVisibility());
	}

	@Test
	public void anEmptySearchFieldSendsNothing() {
		MainTabActivity main = HomeSupport.startedApp();
		main.findViewById(R.id.et_search).performClick();
		SearchActivity search = TestSupport.open(TestSupport.next(main, SearchActivity.class));
		((EditText) search.findViewById(R.id.et_content)).setText("   ");
		// A blank field gives a toast and neither stores history nor fills the results.
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, LocalDB.getInstance().getHistoryList().size());
		assertEquals(0, ((ListView) search.findViewById(R.id.lv_list)).getAdapter().getCount());
	}
}

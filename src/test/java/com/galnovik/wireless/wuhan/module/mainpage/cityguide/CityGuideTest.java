/*
 * Checks the overview's nearby lists and the map guide against the test server, with the device
 * placed at HomeSupport's LON/LAT so that distances and nearest-first order are fixed. The first
 * test pages the hotel list by pull-up, from 10 rows to 12 and then to an end-of-list toast. It
 * also checks ordering, duplicates, dialing and the hotel detail, then repeats row-to-detail for
 * the food, shop, entertainment and scenic lists. The second test drives MapGuideActivity's
 * district markers: their intro texts, each district's paged scenic areas, and a district with no
 * areas. The private helpers share the same path: overview, then rows, then detailOfFirst.
 */
package com.galnovik.wireless.wuhan.module.mainpage.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.module.main.HomeSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.CityOverviewActivity;
import com.galnovik.wireless.wuhan.module.mainpage.hotel.HotelListActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Nearby lists with their detail screens, the map guide by district. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class CityGuideTest {

	/**
	 * The location is set before the overview opens, so the lists measure distance from these
	 * coordinates. The 364.00m value asserted below depends on them.
	 */
	private static CityOverviewActivity overview() {
		MainTabActivity main = HomeSupport.startedApp();
		HomeSupport.locate(HomeSupport.LON, HomeSupport.LAT);
		main.findViewById(R.id.gailan).performClick();
		return TestSupport.open(TestSupport.next(main, CityOverviewActivity.class));
	}

	/**
	 * When a list has header or footer views, getAdapter returns a HeaderViewListAdapter whose
	 * positions count those views. Unwrapping gives the app's own adapter, where position 0 is the
	 * first data row.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Pulls the list up as the user does and lets the next page arrive. */
	private static void pullUp(PullToRefreshListView list) {
		// setRefreshing starts the refresh without a touch gesture. Advancing the main looper by
		// one second then runs the tasks the refresh posted with a delay.
		list.setRefreshing();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Opens the detail of the list's first row and waits for its name. */
	private static Activity detailOfFirst(Activity listScreen, ListView list, Class<?> detail) {
		// The row's name is read before the click because the detail loads its data later. The
		// wait below compares the detail's tv_name with this name until they match.
		View row = rows(list).getView(0, null, list);
		String name = text(row, R.id.tv_name);
		row.performClick();
		Activity screen = TestSupport.open(TestSupport.next(listScreen, detail));
		TestSupport.waitUntil(name, 15000, () -> text(screen.getWindow().getDecorView(), R.id.tv_name).equals(name));
		return screen;
	}

	@Test
	public void nearbyListsPageByPullUpAndOpenTheirDetail() {
		CityOverviewActivity overview = overview();
		overview.findViewById(R.id.ll_hotel).performClick();
		Activity hotels = TestSupport.open(TestSupport.next(overview, HotelListActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) hotels.findViewById(R.id.lv_hotellist);
		ListView list = pull.getRefreshableView();
		// The first page holds 10 hotels; one pull-up adds a second page of 2.
		TestSupport.waitUntil("the first page", 15000, () -> rows(list).getCount() == 10);
		pullUp(pull);
		TestSupport.waitUntil("the second page", 15000, () -> rows(list).getCount() == 12);
		// nearest first, no hotel twice
		List<String> names = new ArrayList<String>();
		// Each name is the assertion message, so a repeated page fails on its first duplicate and
		// names it.
		for (int i = 0; i < 12; i++) {
			String name = text(rows(list).getView(i, null, list), R.id.tv_name);
			assertTrue(name, !names.contains(name));
			names.add(name);
		}
		View nearest = rows(list).getView(0, null, list);
		assertEquals("黄鹤楼畔大酒店", text(nearest, R.id.tv_name));
		assertEquals("364.00m", text(nearest, R.id.tv_distance));
		assertEquals("五星级", text(nearest, R.id.tv_level));
		// Index 10 is the first row of the second page, so this checks where that page begins in
		// the order.
		assertEquals("省博快捷酒店", names.get(10));
		// A third pull-up finds no more rows: the app shows up_to_end and the list stays at 12.
		pullUp(pull);
		TestSupport.waitUntil("the end of the list", 15000,
				() -> hotels.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list).getCount());

		// The call button starts an intent whose data is a tel: URI built from the hotel's phone
		// number.
		nearest.findViewById(R.id.ll_call).performClick();
		assertEquals("tel:027-88100001", shadowOf(hotels).getNextStartedActivity().getData().toString());
		Activity hotel = detailOfFirst(hotels, list, HotelDetailCityActivity.class);
		assertEquals("武昌区民主路1号", text(hotel.getWindow().getDecorView(), R.id.tv_address));
		assertEquals("027-88100001", text(hotel.getWindow().getDecorView(), R.id.tv_phone));
		assertEquals(2, ((LinearLayout) hotel.findViewById(R.id.main_spot_container)).getChildCount());

		// the other lists of the overview and their detail screens
		int[] rowsOf = { R.id.ll_food, R.id.ll_shop, R.id.ll_yule, R.id.ll_jingqu };
		// This array lines up by index with rowsOf, details and nearestOf. The food, shop and
		// entertainment screens share the lv_foodlist id.
		int[] lists = { R.id.lv_foodlist, R.id.lv_foodlist, R.id.lv_foodlist, R.id.lv_sceniclist };
		Class<?>[] details = { FoodDetailCityActivity.class, ShopDetailCityActivity.class,
				YuleDetailCityActivity.class, ScenicDetailCityActivity.class };
		String[] nearestOf = { "户部巷热干面馆", "黄鹤楼特产店", "江城KTV", "黄鹤楼" };
		for (int i = 0; i < rowsOf.length; i++) {
			overview.findViewById(rowsOf[i]).performClick();
			// The started intent is read directly because its short class name is also used as the
			// wait label.
			Intent open = shadowOf(overview).getNextStartedActivity();
			Activity screen = TestSupport.open(open);
			ListView l = ((PullToRefreshListView) screen.findViewById(lists[i])).getRefreshableView();
			// The test waits for any row rather than a fixed count, since only the nearest row of
			// each list is asserted.
			TestSupport.waitUntil(open.getComponent().getShortClassName(), 15000, () -> rows(l).getCount() > 0);
			assertEquals(nearestOf[i], text(rows(l).getView(0, null, l), R.id.tv_name));
			detailOfFirst(screen, l, details[i]);
		}
	}

	@Test
	public void districtMarkersShowTheirIntroAndPagedScenicList() {
		CityOverviewActivity overview = overview();
		overview.findViewById(R.id.mapnavi).performClick();
		MapGuideActivity guide = TestSupport.open(TestSupport.next(overview, MapGuideActivity.class));
		// quyu.txt is read on a thread; a second later its markers are made and the first chosen
		TestSupport.waitUntil("the districts", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// Four district markers are expected. Each poll advances the looper 200 ms, so the
			// delayed marker creation runs while waitUntil keeps checking.
			return guide.markerList.size() == 4;
		});
		ListView list = (ListView) guide.findViewById(R.id.lv_scenic);
		// The first marker is chosen automatically, so the list shows 武昌区's three areas without
		// any click.
		TestSupport.waitUntil("武昌区's areas", 15000, () -> list.getAdapter().getCount() == 3);
		View g = guide.getWindow().getDecorView();
		assertEquals("武昌区", text(g, R.id.tv_name_1));
		assertEquals("3", text(g, R.id.tv_num_1));
		assertEquals("3个景区", text(g, R.id.tv_name_num));
		assertEquals("武昌：首义之城", text(g, R.id.tv_jianjie));
		assertEquals("黄鹤楼", text(list.getAdapter().getView(0, null, list), R.id.tv_name));

		// the list pages by pull-up; past the last area the user is told
		guide.findViewById(R.id.ll_btn).performClick();
		// ll_btn reveals the ll_2 section that holds the paged scenic list.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_2).getVisibility());
		((PullToRefreshScrollView) guide.findViewById(R.id.sv_2)).setRefreshing();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 武昌区 has only three areas, so the pull-up ends with the up_to_end toast and no rows are
		// added.
		TestSupport.waitUntil("the end of the list", 15000,
				() -> guide.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getAdapter().getCount());

		// another district: its own intro and areas, from page 0 again
		guide.onMarkerClick(guide.markerList.get(1));
		// Choosing marker 1 restarts paging from page 0, so the list holds only 汉阳区's one area;
		// nothing is appended to the earlier three.
		TestSupport.waitUntil("汉阳区's areas", 15000, () -> list.getAdapter().getCount() == 1);
		assertEquals("归元禅寺", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
		assertTrue(text(g, R.id.tv_introduce).startsWith("汉阳区位于长江与汉江交汇处"));
		// a district without areas is no "end of the list"
		ShadowToast.reset();
		guide.onMarkerClick(guide.markerList.get(3));
		// The count text is awaited because an empty list alone cannot show that the new district
		// has loaded.
		TestSupport.waitUntil("洪山区's count", 15000, () -> text(g, R.id.tv_num_1).equals("0"));
		assertEquals(0, list.getAdapter().getCount());
		// The toasts were reset just before, so a null latest toast proves that an empty district
		// shows no end-of-list message.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}

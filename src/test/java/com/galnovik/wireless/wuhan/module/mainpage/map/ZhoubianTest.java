/*
 * Checks the two "around" map screens under Robolectric with zh resources: one reached from the
 * main tab after a location fix, and one opened for a given ScenicArea. Each check reads the map's
 * markers by moving the camera over the home coordinates and keeping markers with a title. Titles
 * go into a sorted set, so its string form has a stable order. The filter lists list_left and
 * list_right are driven with pick, and each choice is checked by the count and titles of the
 * markers that follow.
 */
package com.galnovik.wireless.wuhan.module.mainpage.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.entity.Hotel;
import com.galnovik.wireless.wuhan.module.main.HomeSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.HotelDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Places around me and around a scenic area on the map, with category and sub-type filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ZhoubianTest {

	/** The places' markers the map shows once the user zooms out over the neighbourhood. */
	private static List<Marker> markers(android.app.Activity screen) {
		// The camera is moved on every call, so a read sees the same area even if the screen moved
		// the map in the meantime.
		AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
		// The home coordinates pass through MapUtil.bd_decrypt before the camera is moved to them
		// at zoom 11.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(
				MapUtil.bd_decrypt(new LatLng(HomeSupport.LAT, HomeSupport.LON)), 11));
		List<Marker> places = new ArrayList<Marker>();
		for (Marker m : map.getMapScreenMarkers()) {
			// the location dot has no title
			if (m.getTitle() != null) {
				places.add(m);
			}
		}
		return places;
	}

	/**
	 * A TreeSet sorts the titles and merges duplicates; marker counts are checked separately with
	 * markers().
	 */
	private static Set<String> titles(android.app.Activity screen) {
		Set<String> out = new TreeSet<String>();
		for (Marker m : markers(screen)) {
			out.add(m.getTitle());
		}
		return out;
	}

	private static void pick(ListView menu, int position) {
		// A row view is built from the adapter because performItemClick is given a view; the id
		// passed is the position.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	@Test
	public void aroundMeByCategoryAndSubTypeOpensThePlace() {
		MainTabActivity main = HomeSupport.startedApp();
		HomeSupport.locate(HomeSupport.LON, HomeSupport.LAT);
		main.findViewById(R.id.zhoubian).performClick();
		MyZhoubianActivity around = TestSupport.open(TestSupport.next(main, MyZhoubianActivity.class));
		// Polls until exactly one titled marker shows for the first fix.
		TestSupport.waitUntil("the scenic areas within 1 km", 15000, () -> markers(around).size() == 1);
		// the map's own fix reloads them: still one marker each
		HomeSupport.locate(HomeSupport.LON, HomeSupport.LAT);
		// A second fix at the same place triggers a reload; the looper is run for a second before
		// waiting for the wait dialog to close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitUntil("the reload", 15000, () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, markers(around).size());
		assertEquals("[黄鹤楼]", titles(around).toString());

		around.findViewById(R.id.ll_shaixuan).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView left = (ListView) around.findViewById(R.id.list_left);
		ListView right = (ListView) around.findViewById(R.id.list_right);
		// Left position 2 selects the category whose markers, six once loaded, are the hotels
		// checked below.
		pick(left, 2);
		TestSupport.waitUntil("the hotels within 1 km", 15000, () -> markers(around).size() == 6);
		assertEquals(4, right.getAdapter().getCount());
		pick(right, 2);
		assertEquals("[司门口商务酒店, 粮道街青年旅舍, 蛇山快捷酒店]", titles(around).toString());
		// "全部" asks again: every hotel once, however often it is asked
		pick(right, 0);
		TestSupport.waitUntil("all hotels", 15000, () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(6, markers(around).size());

		Marker nearest = null;
		for (Marker m : markers(around)) {
			if (m.getTitle().equals("黄鹤楼畔大酒店")) {
				nearest = m;
			}
		}
		// The activity's onInfoWindowClick is called directly with the marker titled 黄鹤楼畔大酒店; it
		// opens the hotel detail for H01.
		around.onInfoWindowClick(nearest);
		Intent detail = TestSupport.next(around, HotelDetailCityActivity.class);
		assertEquals("H01", ((Hotel) detail.getSerializableExtra("Hotel")).getId());
	}

	@Test
	public void aroundAScenicAreaByCategoryAndSubType() {
		HomeSupport.startedApp();
		ScenicArea area = new ScenicArea();
		area.setS_ID("S01");
		area.s_Longitude = "114.3093";
		area.s_Latitude = "30.5503";
		// Opened straight from an intent with type 1 and the ScenicArea holding S01's coordinates.
		ZhoubianActivity around = TestSupport.open(new Intent().setClassName("com.galnovik.wireless.wuhan",
				ZhoubianActivity.class.getName()).putExtra("type", 1).putExtra("ScenicArea", area));
		ListView left = (ListView) around.findViewById(R.id.list_left);
		ListView right = (ListView) around.findViewById(R.id.list_right);
		// choosing a category again redraws it from what has arrived
		TestSupport.waitUntil("the places and sub-types", 15000, () -> {
			// Selecting another category and then position 0 again makes the screen redraw from
			// the data that has arrived; the wait repeats this until 3 sub-types and 2 markers
			// show.
			pick(left, 1);
			pick(left, 0);
			return right.getAdapter().getCount() == 3 && markers(around).size() == 2;
		});
		// restaurants within 3 km of the area
		assertEquals("[户部巷热干面馆, 楚菜馆]", titles(around).toString());
		pick(right, 1);
		// Right position 1 keeps only one of the two restaurants.
		assertEquals("[户部巷热干面馆]", titles(around).toString());
		// Left position 4 shows a category of five places of mixed kinds.
		pick(left, 4);
		assertEquals("[武昌医院, 江边加油站, 蛇山公交站, 黄鹤楼北停车场, 黄鹤楼支行]", titles(around).toString());
	}
}

/*
 * Checks route planning on the Baidu map under Robolectric with the zh resource qualifier. A route
 * from here to an area waits for a location fix, then draws a route. An itinerary leg with both
 * ends given draws at once in the way it was given. The public map plans from the fix and hands
 * the destination on to the navigator. The routes helper counts route and transit overlays, and
 * every test expects exactly one, so switching travel mode must replace a route, not add another.
 */
package com.galnovik.wireless.wuhan.module.map;

import static com.galnovik.wireless.wuhan.TestSupport.next;
import static com.galnovik.wireless.wuhan.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.navisdk.BaiduNaviManager;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The route between two points on the Baidu map, and PublicMapActivity -> BNavigatorActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class RouteTest {

	/**
	 * Only RouteOverlay and TransitOverlay instances are counted; any other overlay on the map
	 * leaves the count unchanged.
	 */
	private static int routes(MapView map) {
		int n = 0;
		for (Overlay o : map.getOverlays()) {
			n += o instanceof RouteOverlay || o instanceof TransitOverlay ? 1 : 0;
		}
		return n;
	}

	@Test
	public void routeFromHereToTheAreaWaitsForAFixThenDrawsEachWay() {
		ScenicDetailActivity d = ScenicSupport.detailFromHome("黄鹤楼");
		d.findViewById(R.id.rl_dingwei).performClick();
		RoutePlanActivity r = open(next(d, RoutePlanActivity.class));
		MapView map = (MapView) r.findViewById(R.id.map);
		// Before any fix there is nothing to plan from, so no route exists yet.
		assertEquals(0, routes(map));
		// Only the network provider reports this fix at 30.5928, 114.3055.
		ScenicSupport.position(30.5928, 114.3055, 0, LocationManager.NETWORK_PROVIDER);
		TestSupport.waitUntil("the driving route", 15000, () -> routes(map) == 1);
		r.findViewById(R.id.iv_walk).performClick();
		// Walking still leaves one route, so the driving route was replaced rather than kept.
		assertEquals(1, routes(map));
		r.findViewById(R.id.iv_bus).performClick();
		assertEquals(1, routes(map));
	}

	@Test
	public void itineraryLegRouteStartsAtOnceWithTheWayItWasGiven() {
		ScenicSupport.startedApp();
		// The leg gives both ends as areas S01 and S03, with type 2 and way 1; the walk button's
		// image checked below ties way 1 to walking.
		Intent leg = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class)
				.putExtra("StartScenicArea", LocalDB.getInstance().getScenicById("S01"))
				.putExtra("EndScenicArea", LocalDB.getInstance().getScenicById("S03")).putExtra("type", 2).putExtra("way", 1);
		// setup() runs the activity through create, start and resume at once, so the route is
		// checked without waiting: it must be drawn during start-up.
		RoutePlanActivity r = Robolectric.buildActivity(RoutePlanActivity.class, leg).setup().get();
		assertEquals(1, routes((MapView) r.findViewById(R.id.map)));
		assertEquals(R.drawable.walk_on_route, shadowOf(((android.widget.ImageView) r.findViewById(R.id.iv_walk)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void publicMapPlansFromTheFixAndHandsOnToTheNavigator() {
		ScenicSupport.startedApp();
		// the navigation engine keeps its data on the mounted card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublicMapActivity.class)
				.putExtra("type", 1).putExtra("Latitude", "30.5686").putExtra("Longitude", "114.3722");
		PublicMapActivity p = Robolectric.buildActivity(PublicMapActivity.class, i).setup().get();
		MapView map = (MapView) p.findViewById(R.id.baidu_map_view);
		ScenicSupport.position(30.5928, 114.3055, 0, LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
		TestSupport.waitUntil("the driving route", 15000, () -> {
			// Each poll idles the main looper by 500 ms so that delayed work posted there runs;
			// without it, the wait could time out with the route never drawn.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			return routes(map) == 1;
		});
		// The navigation button is expected to be visible once a route exists.
		assertEquals(View.VISIBLE, p.findViewById(R.id.Navigation).getVisibility());
		p.findViewById(R.id.Navigation).performClick();
		Intent nav = next(p, BNavigatorActivity.class);
		// The end latitude only has to lie within 0.02 of 30.5686, so 30.58 would pass and 30.59
		// would fail.
		assertTrue(Math.abs(nav.getDoubleExtra(BaiduNaviManager.KEY_END_LATITUDE, 0) - 30.5686) < 0.02);
		BNavigatorActivity b = open(nav);
		// The navigator's content view holds a MapView as its first child, and that map must show
		// one route.
		assertEquals(1, routes((MapView) ((android.view.ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0)));
	}
}

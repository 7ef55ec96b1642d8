/*
 * Exercises the guide map for one area, opened from the area detail's guide button. It checks the
 * spot list, the markers drawn once online tiles load, and a spot's info window leading to the
 * spot detail. It then downloads the package and switches to local tiles. Tiles load only as the
 * MapView draws, so each map check goes through ScenicSupport.drawUntil, which keeps drawing
 * frames until its condition holds.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicguide;

import static com.galnovik.wireless.wuhan.TestSupport.next;
import static com.galnovik.wireless.wuhan.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicSupport;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicspotDetailActivity;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide map of an "o" package, opened from the detail's guide button, online and downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ScenicGuideActivityTest {

	@Test
	public void guideMapShowsSpotsPanoramaFacilitiesTilesAndDownloadsThePackage() {
		// Empties the shared bitmap cache, so any tile found below was loaded during this test.
		ImageCache.clearAndRecyle();
		ScenicDetailActivity d = ScenicSupport.detailFromHome("黄鹤楼");
		// The guide button is clicked on each poll until it starts an activity, because the
		// package config may not have arrived yet.
		TestSupport.waitUntil("the package config", 15000, () -> {
			d.findViewById(R.id.ll_guide).performClick();
			return shadowOf(d).peekNextStartedActivity() != null;
		});
		ScenicGuideActivity g = open(next(d, ScenicGuideActivity.class));
		ListView spots = (ListView) g.findViewById(R.id.lv_scenicspot_list);
		assertEquals(1 + 2, spots.getAdapter().getCount());
		MapView mv = (MapView) g.findViewById(R.id.map);
		AMap map = mv.getMap();
		// Draws one frame; the always-true condition ends the wait right after it.
		ScenicSupport.drawUntil(mv, "a frame", () -> true);
		// the config's centre and levels arrive from the server; tiles around the centre follow
		String online = "http://app.scenic-guide.example/MapSource/HuangHeLou/17/tile0_0.png";
		ScenicSupport.drawUntil(mv, "an online tile", () -> ImageCache.getBitmapFromCache(online) != null);
		// Zooms to 15 and draws one more frame, so the screen markers read below reflect that
		// level.
		map.moveCamera(CameraUpdateFactory.zoomTo(15));
		ScenicSupport.drawUntil(mv, "a frame", () -> true);
		Set<String> titles = new TreeSet<String>();
		Marker spot = null;
		// Collects the title of every on-screen marker into a sorted set, and keeps the marker
		// that carries a ScenicPort titled as the main spot for the info-window check.
		for (Marker m : map.getMapScreenMarkers()) {
			titles.add(m.getTitle());
			if (m.getObject() instanceof ScenicPort && "黄鹤楼主楼".equals(m.getTitle())) {
				spot = m;
			}
		}
		// spots, the panorama and the facilities of types 1, 2, 6, 8 (not 3, not disabled ones)
		assertEquals("[白云阁, 白云阁茶餐厅, 黄鹤楼东门医务室, 黄鹤楼主楼, 黄鹤楼全景, 黄鹤楼南侧卫生间, 黄鹤楼西门停车场]", titles.toString());
		View window = g.getInfoWindow(spot);
		window.findViewById(R.id.tv_introduce).performClick();
		// The window's intro link starts the spot detail with that ScenicPort as an extra, and
		// P0101 is its id.
		assertEquals("P0101", ((ScenicPort) next(g, ScenicspotDetailActivity.class).getSerializableExtra("ScenicDetail")).s_Id);

		g.findViewById(R.id.ll_download).performClick();
		// Polls the package's DB row for up to 20 s until its state reaches 9, the value waited on
		// as unzipped.
		TestSupport.waitUntil("the unzipped package", 20000, () -> ScenicSupport.pack("HuangHeLou").getmState() == 9);
		TestSupport.waitUntil("the done bar", 15000, () -> g.findViewById(R.id.ll_download_done).getVisibility() == View.VISIBLE);
		// A voice file under APPPATH shows that the zip was extracted into the area's folder.
		assertTrue(new java.io.File(Const.APPPATH, "HuangHeLou/Voices/CN/P0101_CN.mp3").isFile());
		// The cache key for a local tile is its file path with the suffix exactly as written here.
		String local = Const.APPPATH + "/HuangHeLou/17/tile0_0.pnggalnovik";
		// Zoom 17.2 falls within level 17, the level of the package tiles, so drawing looks them
		// up locally.
		map.moveCamera(CameraUpdateFactory.zoomTo(17.2f));
		ScenicSupport.drawUntil(mv, "a frame", () -> true);
		assertNotNull(ImageCache.getBitmapFromCache(local));
		// opened again, the guide map lays the package's own tiles on the map
		d.findViewById(R.id.ll_guide).performClick();
		ScenicGuideActivity again = open(next(d, ScenicGuideActivity.class));
		// The second guide activity fills ngolist once it lays the local tiles while drawing.
		ScenicSupport.drawUntil(again.findViewById(R.id.map), "the local tiles on the map", () -> !again.ngolist.isEmpty());
	}
}

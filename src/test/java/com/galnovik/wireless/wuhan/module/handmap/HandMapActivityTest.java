/*
 * Drives the hand-drawn map screens end to end under Robolectric with Chinese resources.
 * handMapFromDetail walks from the home screen into an area's detail, accepts the download offer,
 * waits for the package and opens HandMapActivity from the intent that the guide button fires.
 * Both tests start from that screen. The first checks the spot list, the map's popup windows and
 * the screens they open. The second reuses the same intent extras to open HandMapManager and then
 * MainHandMapActivity.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import static com.galnovik.wireless.wuhan.TestSupport.next;
import static com.galnovik.wireless.wuhan.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.mainpage.WebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicSupport;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicspotDetailActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The hand-drawn map of a downloaded "i" package, and the older hand map screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class HandMapActivityTest {

	/** The detail's guide button: download the "i" package when asked, then the hand map opens. */
	private HandMapActivity handMapFromDetail() {
		ScenicDetailActivity d = ScenicSupport.detailFromHome("东湖风景区");
		// The click sits inside the poll, so the guide button is tapped again on each try until
		// the download question appears, for example while the detail is still loading.
		TestSupport.waitUntil("the download question", 15000, () -> {
			d.findViewById(R.id.ll_guide).performClick();
			return ShadowDialog.getLatestDialog() != null;
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls for up to 20 s until the DongHu package's state reaches 9; only then does a second
		// tap on the guide open the map instead of asking again.
		TestSupport.waitUntil("the unzipped package", 20000, () -> ScenicSupport.pack("DongHu").getmState() == 9);
		d.findViewById(R.id.ll_guide).performClick();
		Intent i = next(d, HandMapActivity.class);
		// The map path is the package folder under Const.APPPATH plus the file name
		// map.pnggalnovik.
		assertEquals(new File(Const.APPPATH, "DongHu/map.pnggalnovik").getAbsolutePath(), i.getStringExtra("path"));
		assertEquals("S02", ((ScenicArea) i.getSerializableExtra("ScenicArea")).getS_ID());
		// Builds and shows the activity from the intent that the detail tried to start.
		return open(i);
	}

	@Test
	public void handMapListsSpotsAndItsPopupsOpenSpotAndPanorama() {
		HandMapActivity h = handMapFromDetail();
		assertEquals("东湖风景区", ((TextView) h.findViewById(R.id.tv_scenic_name)).getText().toString());
		ListView list = (ListView) h.findViewById(R.id.lv_scenicspot_list);
		// The list is expected to hold 1 + 2 rows, and the map three markers.
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals(3, h.markers.size());
		HandMapView map = (HandMapView) h.findViewById(R.id.handmap);
		// Waits until the map picture is loaded, drawing the view on each try, since the popups
		// below need a ready map.
		ScenicSupport.drawUntil(map, "the map picture", () -> map.getMapView().isReady());
		h.findViewById(R.id.rl_scenicspots).performClick();
		// Tapping the second list row hides the list and shows the map's window_2 popup for that
		// spot.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(View.GONE, h.findViewById(R.id.rl_scenicspot_list).getVisibility());
		assertEquals(View.VISIBLE, map.getWindow_2().getVisibility());
		map.getWindow_2().getChildAt(0).findViewById(R.id.ll_poiname_info).performClick();
		assertEquals("P0201", ((ScenicPort) next(h, ScenicspotDetailActivity.class).getSerializableExtra("ScenicDetail")).s_Id);
		// the panorama's popup opens its page
		h.markers.get(2).getPopWindow().getView().findViewById(R.id.ll_poiname_info).performClick();
		// The panorama popup opens WebActivity with a URL ending in the panorama picture path of
		// O0201.
		assertTrue(next(h, WebActivity.class).getStringExtra("URL").endsWith("/Upload/Panorama/O0201.jpg"));
	}

	@Test
	public void olderHandMapScreensShowThePackagePictureAndItsPoints() {
		Intent extras = handMapFromDetail().getIntent();
		// Copies the hand map's intent, extras included, and redirects it to HandMapManager, so
		// the older screen gets the same path and area.
		HandMapManager m = open(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), HandMapManager.class));
		HandPaintedMapViewE map = (HandPaintedMapViewE) m.findViewById(R.id.hpmv_main);
		ScenicSupport.drawUntil(m.getWindow().getDecorView(), "the map picture", () -> map.isReady());
		// Keeps the scale from before the zoom-in tap so the wait can compare; the wait ends once
		// the scale grows.
		double scale = map.getScale();
		m.findViewById(R.id.map_zoomin).performClick();
		ScenicSupport.drawUntil(map, "the zoom", () -> map.getScale() > scale);
		// a spot's point shows its name; the name opens the spot
		ViewGroup layer = (ViewGroup) m.findViewById(R.id.rl_mainmap);
		View spot = null;
		// Keeps the last child of the map layer that is tagged with a Pair whose second value is a
		// ScenicPort, that is, a spot's point; the test relies on at least one existing.
		for (int i = 0; i < layer.getChildCount(); i++) {
			Object tag = layer.getChildAt(i).getTag();
			if (tag instanceof Pair && ((Pair<?, ?>) tag).second instanceof ScenicPort) {
				spot = layer.getChildAt(i);
			}
		}
		spot.performClick();
		View name = m.findViewById(R.id.ll_poiname_info);
		assertEquals(((ScenicPort) ((Pair<?, ?>) spot.getTag()).second).getName(),
				((TextView) m.findViewById(R.id.poi_name_text)).getText().toString());
		name.performClick();
		next(m, ScenicspotDetailActivity.class);

		// The voice button is expected to store false under autovoice; the default true passed to
		// getBoolean makes the check fail if nothing was written.
		MainHandMapActivity main = Robolectric.buildActivity(MainHandMapActivity.class).setup().get();
		main.findViewById(R.id.map_voice).performClick();
		assertEquals(false, KApplication.sharedPreferences.getBoolean("autovoice", true));
	}
}

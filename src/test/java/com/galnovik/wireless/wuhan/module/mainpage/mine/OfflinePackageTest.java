/*
 * Exercises offline map packages against TourServer: starting a download from DownloadActivity or
 * OfflineDownloadActivity, pausing, resuming with a Range request, unzipping under Const.APPPATH,
 * and the package state kept in LocalDB. Tests add package records to LocalDB and reopen the
 * activity so the list includes them. They tap a row's download icon, then poll ScenicSupport.pack
 * for the stored state and check the files on disk. In the resume test a server route and the
 * static latch gate hold a response mid-stream until the test has paused; the checkpoint is the
 * long stored in KApplication.sharedPreferences under the package URL.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import static com.galnovik.wireless.wuhan.TestSupport.next;
import static com.galnovik.wireless.wuhan.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicSupport;
import com.galnovik.wireless.wuhan.module.more.OfflineDownloadActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tourserver.TourServer;

/** Offline packages: download, pause, resume by byte range, unzip, state in the DB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class OfflinePackageTest {

	/** Tab 4's offline data entry. */
	private static DownloadActivity downloads() {
		MainTabActivity main = ScenicSupport.startedApp();
		main.findViewById(R.id.main_tab4).performClick();
		main.findViewById(R.id.rl_lxsjb).performClick();
		// The tap starts DownloadActivity through an intent; next returns that intent and open
		// builds the activity from it.
		return open(next(main, DownloadActivity.class));
	}

	/** The row of the not-downloaded page showing this package. */
	private static View rowOf(DownloadActivity a, String name) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Searches every page the pager has created, not only the visible one, and returns a row
		// freshly built by the adapter; a name found on no page fails the test.
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView list = (ListView) pager.getChildAt(p).findViewById(R.id.pull_refresh_list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (name.equals(((OfflineData) list.getAdapter().getItem(i)).getmName())) {
					return list.getAdapter().getView(i, null, list);
				}
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void downloadUnzipsThePackageAndMovesItToTheDownloadedPage() {
		DownloadActivity a = downloads();
		rowOf(a, "黄鹤楼").findViewById(R.id.iv_download).performClick();
		// Polls the state stored in LocalDB until it reaches 9, the value this wait's label ties
		// to the unzipped package.
		TestSupport.waitUntil("the unzipped package", 20000, () -> ScenicSupport.pack("HuangHeLou").getmState() == 9);
		File dir = new File(Const.APPPATH, "HuangHeLou");
		assertTrue(new File(dir, "config.txt").isFile());
		assertTrue(new File(dir, "18/tile-3_3.pnggalnovik").isFile());
		assertTrue(new File(dir, "Voices/CN/S01_CN.mp3").isFile());
		assertTrue(new File(dir, "Voices/EN/P0102_EN.mp3").isFile());
		// The zip is removed once unpacked, so only the folder remains.
		assertFalse(new File(Const.APPPATH, "HuangHeLou.zip").exists());
		// Page 1 of the pager lists downloaded packages and should fill with exactly this one.
		ListView done = (ListView) ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(1)
				.findViewById(R.id.pull_refresh_list);
		TestSupport.waitUntil("the downloaded page", 15000, () -> done.getAdapter().getCount() == 1);
		// the next visit lists it as downloaded
		assertEquals(1, ((DownloadActivity) open(a.getIntent())).download.size());
	}

	/**
	 * Released once by the resume test to let the held-back response finish; a CountDownLatch
	 * stays open after reaching zero.
	 */
	private static final CountDownLatch gate = new CountDownLatch(1);

	@Test
	public void pauseKeepsTheOffsetAndResumeAsksTheRestByRange() throws Exception {
		DownloadActivity a = downloads();
		// The slow route serves DongHu's bytes, so the resumed download unpacks into the DongHu
		// folder.
		byte[] zip = TourServer.instance().files().packageZip("DongHu");
		// the first answer stops after 120 KB until the test has paused; a range is answered at once
		TourServer.instance().route("/MapSource/DongHuSlow/DongHuSlow.zip", c -> {
			// A request with a Range header is the resume and is answered at once by c.download;
			// only the first request, which has no such header, is throttled.
			if (c.exchange.getRequestHeaders().getFirst("Range") != null) {
				c.download("application/zip", zip);
				return;
			}
			c.exchange.getResponseHeaders().set("Content-Type", "application/zip");
			c.exchange.sendResponseHeaders(200, zip.length);
			OutputStream out = c.exchange.getResponseBody();
			// Sends the first 120 KB and flushes so the app sees progress and stores a checkpoint,
			// then blocks on gate for up to 20 seconds before sending the rest.
			out.write(zip, 0, 120 * 1024);
			out.flush();
			gate.await(20, TimeUnit.SECONDS);
			out.write(zip, 120 * 1024, zip.length - 120 * 1024);
			out.close();
		});
		// Registers a package whose address is DongHuSlow so its URL hits the route above;
		// reopening the activity makes the list include it.
		LocalDB.getInstance().updateOfflineData("东湖慢速包,DongHuSlow,0.19M,20240301090000");
		a = open(a.getIntent());
		String url = ScenicSupport.pack("DongHuSlow").getUrl();
		View r = rowOf(a, "东湖慢速包");
		r.findViewById(R.id.iv_download).performClick();
		// A stored offset above zero shows the first chunk arrived; the second tap on the same
		// icon pauses the download.
		TestSupport.waitUntil("the first checkpoint", 15000, () -> KApplication.sharedPreferences.getLong(url, 0) > 0);
		r.findViewById(R.id.iv_download).performClick();
		// Released after the pause so the server handler can finish and the paused thread can
		// stop.
		gate.countDown();
		long offset = KApplication.sharedPreferences.getLong(url, 0);
		// The saved offset must be at least 100 KB of the 120 KB sent and less than the whole
		// file, so resuming has to ask for the rest by range.
		assertTrue(offset >= 100 * 1024 && offset < zip.length);
		assertEquals(1, ScenicSupport.pack("DongHuSlow").getmState());
		// Waiting for the old thread to end keeps two threads from writing the same file when the
		// third tap resumes.
		TestSupport.waitUntil("the paused thread to end", 15000,
				() -> !DownloadAdapter.getDownLoaders().get("DongHuSlow").getDownloadThread().isAlive());
		r.findViewById(R.id.iv_download).performClick();
		TestSupport.waitUntil("the unzipped package", 20000, () -> ScenicSupport.pack("DongHuSlow").getmState() == 9);
		assertTrue(new File(Const.APPPATH, "DongHu/map.pnggalnovik").isFile());
		// The checkpoint is cleared once the package is complete.
		assertEquals(0, KApplication.sharedPreferences.getLong(url, 0));
	}

	@Test
	public void aPackageMissingOnTheServerFailsAndCanBeTriedAgain() {
		DownloadActivity a = downloads();
		LocalDB.getInstance().updateOfflineData("归元禅寺,GuiYuan,1.00M,20240301090000");
		a = open(a.getIntent());
		View r = rowOf(a, "归元禅寺");
		r.findViewById(R.id.iv_download).performClick();
		// GuiYuan has no file on the server, so the download ends with the retry toast; state 1
		// and the visible progress leave the row ready for another tap, and no folder is created.
		TestSupport.waitUntil("the failure", 15000, () -> "下载错误，请重试！".equals(ScenicSupport.toast()));
		assertEquals(1, ScenicSupport.pack("GuiYuan").getmState());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_progress).getVisibility());
		assertFalse(new File(Const.APPPATH, "GuiYuan").exists());
	}

	@Test
	public void offlineDownloadScreenDownloadsThenUnzipsOnTheNextTap() {
		ScenicSupport.startedApp();
		OfflineDownloadActivity a = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_offline_download);
		int i = 0;
		// Walks the adapter to the HuangHeLou package by address; getChildAt(pos) below assumes
		// the list starts at its first item, so child index equals adapter position.
		while (!"HuangHeLou".equals(((OfflineData) list.getAdapter().getItem(i)).getmAddres())) {
			i++;
		}
		final int pos = i;
		list.performItemClick(list.getChildAt(pos), pos, pos);
		TestSupport.waitUntil("the download", 20000, () -> ScenicSupport.pack("HuangHeLou").getmState() == 9);
		// On this screen the first tap only downloads and leaves the zip in place; a second tap on
		// the same row unzips it and the row shows the finished text.
		assertTrue(new File(Const.APPPATH, "HuangHeLou.zip").isFile());
		list.performItemClick(list.getChildAt(pos), pos, pos);
		TestSupport.waitUntil("the unzip", 20000, () -> ScenicSupport.pack("HuangHeLou").getmState() == 3);
		assertTrue(new File(Const.APPPATH, "HuangHeLou/17/tile2_2.pnggalnovik").isFile());
		assertEquals(a.getString(R.string.offline_states_over),
				((TextView) list.getChildAt(pos).findViewById(R.id.tv_downloadinfo_progress)).getText().toString());
	}

	@Test
	public void offlineDownloadScreenReopenedShowsADownloadedPackageAsDownloaded() {
		ScenicSupport.startedApp();
		OfflineDownloadActivity a = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_offline_download);
		int pos = 0;
		while (!"HuangHeLou".equals(((OfflineData) list.getAdapter().getItem(pos)).getmAddres())) {
			pos++;
		}
		list.performItemClick(list.getChildAt(pos), pos, pos);
		TestSupport.waitUntil("the download", 20000, () -> ScenicSupport.pack("HuangHeLou").getmState() == 9);
		// A new activity reads the stored state, so the same row shows the package as downloaded
		// with no further tap.
		OfflineDownloadActivity again = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.lv_offline_download);
		assertEquals("下载完成",
				((TextView) rows.getChildAt(pos).findViewById(R.id.tv_downloadinfo_progress)).getText().toString());
	}
}

/*
 * Checks LocalDB against a fresh Tour.db at Const.APPPATH in every test. setUp closes any
 * connection still open, copies the built database or else runs the schema script, and only then
 * calls LocalDB.create; tearDown closes the connection and deletes the file. Small builders (o, a,
 * scenic, route) make the JSON arrays and Route objects that the sync and save methods take. Each
 * test feeds these in and reads them back through the getters to check ordering, replacement by
 * id, removal by IsEnable, the join to the area's package directory, and filtering by state.
 */
package com.galnovik.wireless.wuhan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.BroadcastSpot;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the offline sync, the package list, itineraries and search history rest on, on a real
 * Tour.db made from the bundled schema (src/main/db/tour.sql) at Const.APPPATH.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDBTest {

	/**
	 * Opened anew by setUp for every test, against the file made there.
	 */
	private LocalDB db;

	@Before
	public void setUp() throws Exception {
		// A connection left open by an earlier test is closed before its file is deleted and
		// remade.
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close(); // another test's file
		}
		File dir = new File(Const.APPPATH);
		dir.mkdirs();
		File file = new File(dir, "Tour.db");
		// Removing the old file makes each test start from the schema alone; delete just returns
		// false when there is no file.
		file.delete();
		// A database the build already produced is copied when present; otherwise the schema
		// script is run here.
		File built = new File("target/res/raw/tour.db");
		if (built.exists()) {
			Files.copy(built.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			// the same script the build runs, statement by statement
			StringBuilder sql = new StringBuilder();
			for (String line : Files.readAllLines(new File("src/main/db/tour.sql").toPath())) {
				// Only whole lines that start with -- are dropped; text after code on the same
				// line stays in the script.
				if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
			SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(file, null);
			// Splitting on each ; gives one statement per piece; the piece after the last ; is
			// whitespace only and is skipped by the check below.
			for (String statement : sql.toString().split(";")) {
				if (!statement.trim().isEmpty()) {
					raw.execSQL(statement);
				}
			}
			raw.close();
		}
		// Called only once the file holds the schema.
		db = LocalDB.create();
	}

	@After
	public void tearDown() {
		LocalDB.db.close();
		new File(Const.APPPATH, "Tour.db").delete();
	}

	/**
	 * Pairs the arguments as key then value: o("ID", "p1", "IsEnable", "1") gives
	 * {"ID":"p1","IsEnable":"1"}. Every value is a string, and an odd count fails on keyValues[i +
	 * 1].
	 */
	private static JSONObject o(String... keyValues) throws Exception {
		JSONObject object = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			object.put(keyValues[i], keyValues[i + 1]);
		}
		return object;
	}

	private static JSONArray a(JSONObject... objects) {
		return new JSONArray(Arrays.asList(objects));
	}

	/** A scenic area as getUpdateDataUrl returns it, every part of the detail message filled. */
	private static JSONObject scenic(String id, String name, String rank, String enable) throws Exception {
		JSONObject s = o("ID", id, "CnName", name, "ScenicStar", "5", "Rank", rank, "IsEnable", enable);
		for (String key : new String[] { "AreaID", "EnName", "FRName", "CnIntro", "EnIntro", "FrIntro",
				"CnAddress", "EnAddress", "FrAddress", "Longitude", "Latitude", "BusinesTime", "LowPrice",
				"HighPrice", "Telephone", "WebSite", "CnTraffic", "EnTraffic", "FrTraffic", "Email", "IsWiFi",
				"ScenicType", "VisitDigits", "IsRecommend", "CnRecommendSeason", "EnRecommendSeason",
				"FrRecommendSeason", "ScenicVType", "BrowseCount", "VoiceFiles", "ImagesFiles", "SuggestTime" }) {
			// Each remaining field gets a value built from its key and the id, such as EnName-s1,
			// so a read-back shows which column a value landed in.
			s.put(key, key + "-" + id);
		}
		return s;
	}

	/**
	 * Keeps the list order, so the assertions compare order as well as content.
	 */
	private static List<String> names(List<ScenicArea> areas) {
		List<String> names = new ArrayList<String>();
		for (ScenicArea area : areas) {
			names.add(area.s_CnName);
		}
		return names;
	}

	@Test
	public void scenicSyncReplacesDeletesAndReadsBack() throws Exception {
		db.updateScenic(a(scenic("s1", "东湖", "9", "1"), scenic("s2", "黄鹤楼", "10", "1")));
		// ordered by Rank as a number: 10 before 9
		assertEquals(Arrays.asList("黄鹤楼", "东湖"), names(db.getScenicList()));
		ScenicArea area = db.getScenicById("s1");
		assertEquals("东湖", area.s_CnName);
		assertEquals("5", area.s_ScenicStar);
		assertEquals("EnName-s1", area.s_EnName);
		assertEquals("Longitude-s1", area.s_Longitude);
		assertEquals("SuggestTime-s1", area.s_SuggestTime);
		assertEquals("s2", db.getScenicByName("黄鹤楼").s_ID);

		// the same id again replaces the row; IsEnable=0 deletes it
		db.updateScenic(a(scenic("s1", "东湖风景区", "9", "1"), scenic("s2", "黄鹤楼", "10", "0")));
		// One call both replaced the s1 row with its new name and removed s2.
		assertEquals(Arrays.asList("东湖风景区"), names(db.getScenicList()));
		assertNull(db.getScenicById("s2"));
	}

	@Test
	public void scenicSyncKeepsAnApostropheInTheEnglishIntro() throws Exception {
		JSONObject s = scenic("s1", "东湖", "9", "1");
		// A single quote in a text value must survive the write and come back unchanged.
		s.put("EnIntro", "Wuhan's largest lake");
		db.updateScenic(a(s));
		assertEquals("Wuhan's largest lake", db.getScenicById("s1").s_EnIntro);
	}

	@Test
	public void syncedSpotsBroadcastsMediaAndDictionariesJoinTheirArea() throws Exception {
		db.updateScenic(a(scenic("s1", "东湖", "1", "1")));
		// Registers a package named like the area; the spots and broadcast points of 东湖 then read
		// its directory, donghu, as dirName below.
		db.updateOfflineData("东湖,donghu,1M,20140520");
		db.updateScenicPort(a(o("ID", "p1", "CnName", "听涛", "ScenicID", "s1", "IsEnable", "1", "EnName", "Tingtao",
				"FrName", "f", "CnIntro", "i", "EnIntro", "i", "FrIntro", "i", "Longitude", "114.37", "Latitude",
				"30.55", "LowPrice", "0", "HighPrice", "0", "PixelH", "400", "PixelW", "600")));
		// Two attachments of p1: FileType 3 supplies the spot's big-image list and FileType 1 the
		// video, as the assertions below read them.
		db.updateAttachment(a(
				o("ID", "a1", "RelationID", "p1", "TopicType", "9", "FileType", "3", "FileName", "photo",
						"UrlOriginal", "big.jpg", "UrlReduce", "small.jpg", "IsEnable", "1", "Rank", "1"),
				o("ID", "a2", "RelationID", "p1", "TopicType", "9", "FileType", "1", "FileName", "film",
						"UrlOriginal", "film.mp4", "UrlReduce", "film.jpg", "IsEnable", "1", "Rank", "1")));
		db.updateBroadcastPoint(a(o("ID", "b1", "ScenicPortID", "p1", "ScenicID", "s1", "Distance", "50",
				"Longitude", "114.37", "Latitude", "30.55", "Direction", "90", "IsEnable", "1")));
		db.updateVoice(a(o("ID", "v1", "VoiceRelationID", "p1", "VoiceType", "1", "QualityType", "2",
				"FileName", "tingtao.mp3", "DownloadPath", "voice/tingtao.mp3", "IsEnable", "1")));

		ArrayList<ScenicPort> spots = db.getScenicPortByAreaId("s1");
		assertEquals(1, spots.size());
		assertEquals("听涛", spots.get(0).s_CnName);
		assertEquals("600", spots.get(0).s_pixelW);
		assertEquals("donghu", spots.get(0).dirName);
		assertEquals(Arrays.asList("big.jpg"), spots.get(0).s_BigUrlList);
		assertEquals("film.mp4", db.getAttachment_video("p1").get(0).getVedioUrl());
		assertEquals("voice/tingtao.mp3", db.getVoiceByRelationID("p1", 1).get(0).s_url);
		// The second argument filters on VoiceType (1 here), not on QualityType (2), so asking for
		// 2 finds nothing.
		assertTrue(db.getVoiceByRelationID("p1", 2).isEmpty());

		BroadcastSpot point = db.getAllBroadcast().get(0);
		// Distance and Direction arrive as the strings "50" and "90" and read back as numbers;
		// getAngle returns the Direction.
		assertEquals(50, point.getDistance());
		assertEquals(90, point.getAngle());
		assertEquals(30.55f, point.getLat(), 1e-4);
		assertEquals("donghu", point.getDirName());
		// A disable message needs only ID and IsEnable 0 to remove the point.
		db.updateBroadcastPoint(a(o("ID", "b1", "IsEnable", "0")));
		assertTrue(db.getAllBroadcast().isEmpty());

		// The dictionary tables take IsEnable as "true" rather than "1".
		db.updateSysDic(a(o("Id", "d1", "Name", "景区类型", "IsEnable", "true", "Rank", "1")));
		db.updateSysDicDetail(a(o("Id", "t1", "Text", "人文", "Value", "1", "ParentId", "d1", "IsEnable", "true", "Rank", "2"),
				o("Id", "t2", "Text", "山水", "Value", "2", "ParentId", "d1", "IsEnable", "true", "Rank", "1")));
		// Details come back in Rank order: t2 (Rank 1) before t1 (Rank 2).
		assertEquals(Arrays.asList("山水", "人文"), db.getScenicTypeList());

		db.updateOverallViewDetail(a(o("ID", "o1", "Name", "全景", "ScenicID", "s1", "Url", "pano.jpg", "IsEnable",
				"true", "Rank", "1", "PixelW", "2000", "PixelH", "1000")));
		assertEquals("2000", db.getOverallViewByAreaId("s1").get(0).s_pixelW);

		db.updateCenterScenic(a(o("ID", "c1", "CnName", "东湖", "ScenicType", "山水", "ScenicStar", "4", "Rank", "1",
				"IsEnable", "1"), o("ID", "c2", "CnName", "黄鹤楼", "ScenicType", "人文", "ScenicStar", "5", "Rank", "3",
				"IsEnable", "1")));
		ArrayList<ScenicArea> centers = db.getCenterScenicList(1, 10, "");
		// Highest Rank comes first: c2 (Rank 3) before c1 (Rank 1).
		assertEquals(Arrays.asList("黄鹤楼", "东湖"), names(centers));
		// An empty type returns every center area; 山水 keeps only c1.
		assertEquals(1, db.getCenterScenicList(1, 10, "山水").size());
		assertEquals("东湖", db.getCenterScenicById("c1").s_CnName);
	}

	@Test
	public void packageListInsertsUpdatesOnNewTimeAndFiltersByState() throws Exception {
		db.updateOfflineData("东湖,donghu,12.5M,20140520");
		db.updateOfflineData("东湖,donghu,12.5M,20140520");
		db.updateOfflineData("黄鹤楼,huanghelou,2M,20140520");
		// The repeated line for 东湖 leaves a single row, so there are two packages in all.
		ArrayList<OfflineData> all = db.getAllOfflineData(-1);
		assertEquals(2, all.size());
		OfflineData donghu = all.get(0);
		assertEquals("东湖", donghu.getmName());
		assertEquals(0, donghu.getmState());
		// The size is stored in bytes: 12.5 × 1024 × 1024 = 13107200.
		assertEquals(12.5 * 1024 * 1024, donghu.getmSize(), 1);
		assertEquals("20140520", donghu.getmCreateTime());
		// The address repeats the directory name: donghu/donghu.zip.
		assertEquals("http://app.tourguide.example/MapSource/donghu/donghu.zip", donghu.getUrl());

		// a downloaded package (9) whose time changes becomes "update" (4); others go back to 0
		donghu.setmState(9);
		db.updateOfflineData(donghu);
		all.get(1).setmState(2);
		db.updateOfflineData(all.get(1));
		// Moves the package in state 2 to state 1, so only 黄鹤楼 lists under 1.
		db.updateDownloadStatus(2, 1);
		assertEquals("黄鹤楼", db.getAllOfflineData(1).get(0).getmName());
		db.updateOfflineData("东湖,donghu,13M,20140601");
		db.updateOfflineData("黄鹤楼,huanghelou,2M,20140601");
		ArrayList<OfflineData> updated = db.getAllOfflineData(4);
		assertEquals(1, updated.size());
		assertEquals("20140601", updated.get(0).getmCreateTime());
		// The update also carries the new size: 13M gives 13 × 1024 × 1024 bytes.
		assertEquals(13.0 * 1024 * 1024, updated.get(0).getmSize(), 1);
		assertEquals("黄鹤楼", db.getAllOfflineData(0).get(0).getmName());
		assertTrue(db.getAllOfflineData(9).isEmpty());

		db.deleteOfflineData(updated.get(0));
		// Deletion removes only the package given.
		assertEquals(1, db.getAllOfflineData(-1).size());
	}

	/**
	 * Every route gets the same scenic id list c1,c2; only the id, title, start day and days
	 * differ.
	 */
	private static Route route(String id, String title, String startDay, int days) {
		Route route = new Route();
		route.setId(id);
		route.setTitle(title);
		route.setStart_day(startDay);
		route.setDays(days);
		route.setScenicAreaIdList("c1,c2");
		return route;
	}

	@Test
	public void routesInsertReplaceListWarmAndDelete() throws Exception {
		Route first = route("r1", "一日游", "2014-05-01", 1);
		db.insertRoute(first);
		Route second = route("r2", "两日游", "2014-06-01", 2);
		db.insertRoute(second);
		first.setTitle("东湖一日游");
		// Saving r1 again with a new title replaces its row rather than adding one, so the list
		// still holds two.
		db.insertRoute(first);

		ArrayList<Route> routes = db.getRouteList();
		assertEquals(2, routes.size());
		// The re-saved r1 still lists after r2, whose start day is later.
		assertEquals("r2", routes.get(0).getId());
		assertEquals("东湖一日游", routes.get(1).getTitle());

		db.setRouteWarm(second, 1);
		// r2 is still first, and now carries the flag that getIsWarm reads.
		assertEquals(1, db.getRouteList().get(0).getIsWarm());
		db.deleteRoute(second);
		// With r2 gone, r1 is the only route left.
		assertEquals("r1", db.getRouteList().get(0).getId());
		assertEquals(1, db.getRouteList().size());
	}

	@Test
	public void searchHistoryInsertExistsListsNewestFirstAndClears() throws Exception {
		assertFalse(db.isHistoryExist("东湖"));
		for (String name : new String[] { "东湖", "黄鹤楼", "归元寺", "户部巷", "楚河汉街", "木兰山" }) {
			db.insertHistory(name);
		}
		assertTrue(db.isHistoryExist("东湖"));
		// Six names went in but five come back, newest first: 东湖, the oldest, is left out of the
		// list, yet isHistoryExist above still finds it.
		assertEquals(Arrays.asList("木兰山", "楚河汉街", "户部巷", "归元寺", "黄鹤楼"), db.getHistoryList());
		db.deleteHistory();
		assertTrue(db.getHistoryList().isEmpty());
		// deleteHistory clears the entries that existence checks read as well as the list.
		assertFalse(db.isHistoryExist("东湖"));
	}
}

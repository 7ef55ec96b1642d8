/*
 * Exercises the itinerary screens of tab 2 under Robolectric against a local tour server: a user's
 * saved routes, making a route by hand, the recommended route, and the recommended journeys.
 * Before each test, setUp starts the server, deletes the local Tour.db file, launches the app,
 * builds MainTabActivity and waits until the first-login flag clears. Tests move between screens
 * by taking the next started intent from a shadow activity with next and building its target with
 * open. Because activities are built this way, each result is handed back by hand with
 * receiveResult. Routes are seeded into LocalDB with saved and read back with storedRoute, and
 * tearDown deletes the server rows a test added.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.entity.TuijianJourney;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.route.AddRouteActivity;
import com.galnovik.wireless.wuhan.module.route.AddRouteActivity2;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshGridView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** Tab 2's itineraries, making one by hand, the recommended one, recommended journeys. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryJobsTest {

	private Application app;
	private MainTabActivity main;
	/**
	 * Copies of the server's favourite and participation rows, taken in setUp after the server
	 * starts; tearDown uses them as the seed to keep.
	 */
	private final List<JSONObject> favourites = new ArrayList<JSONObject>(), follows = new ArrayList<JSONObject>();

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The snapshot comes after startServer so it holds the seed rows; any row a test adds
		// later is missing from it and is deleted in tearDown.
		favourites.addAll(TourServer.data().rows("favorite"));
		follows.addAll(TourServer.data().rows("participation"));
		app = RuntimeEnvironment.getApplication();
		// The static database handle is closed before Tour.db is deleted, so the file is removed
		// while no connection from an earlier test holds it.
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		new File(Const.APPPATH, "Tour.db").delete();
		TestSupport.launch();
		// Intents queued on the application's shadow by the launch are dropped before the main tab
		// activity is built.
		shadowOf(app).clearNextStartedActivities();
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Polls for up to 20000 ms until getFirstLogin turns false; only then are the tab's lists
		// asserted.
		TestSupport.waitUntil("the offline sync", 20000, () -> !KApplication.s_preferences.getFirstLogin());
	}

	/** What a test stored on the server goes, so other tests find the seed. */
	@After
	public void tearDown() {
		// Each current row that is not equal to a snapshot row counts as added by the test and is
		// removed; seed rows stay.
		for (JSONObject r : TourServer.data().rows("favorite")) {
			if (!favourites.contains(r)) {
				TourServer.data().remove("favorite", r);
			}
		}
		for (JSONObject r : TourServer.data().rows("participation")) {
			if (!follows.contains(r)) {
				TourServer.data().remove("participation", r);
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// Runs the full setup lifecycle on an activity built from the given intent, normally one
		// that next has just captured.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Intent next(Activity from, Class<?> expected) {
		// Pops one intent from the activity's shadow queue, so two calls check two separate
		// launches.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
		// Compares fully qualified class names, so an activity with the same simple name in
		// another package still fails.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The list's row at this position, laid out on the screen. */
	private static View row(ListView lv, int position) {
		// ListView keeps child views only for rows on screen, so the list is first scrolled to the
		// position and laid out by idling the looper.
		lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is relative to the first visible row: with rows 3 to 8 on screen,
		// position 5 is child 2.
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull("no row " + position, v);
		return v;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	private static void click(View v, int id) {
		// Idling after the click runs the work the click posted to the main looper before the
		// caller asserts.
		v.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Route storedRoute(String id) {
		// Linear scan by id over every stored route; null means no route has that id, which the
		// delete test uses as its check.
		for (Route r : LocalDB.getInstance().getRouteList()) {
			if (r.getId().equals(id)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Stores a route straight into LocalDB, skipping the screens; the id list separates days with
	 * '#' and the areas within a day with ','.
	 */
	private static Route saved(String id, String ids, String startDay) throws Exception {
		Route r = new Route();
		r.setId(id);
		r.setTitle("三镇游");
		r.setStart_day(startDay);
		r.setScenicAreaType("全部");
		r.setVehicle(2);
		// The day count is the number of '#' groups: "S01,S04#S02" gives 2 days, the first holding
		// two areas.
		r.setDays(ids.split("#").length);
		r.setScenicAreaIdList(ids);
		LocalDB.getInstance().insertRoute(r);
		return r;
	}

	private ListView myRoutes() {
		// Tab 1 is clicked before tab 2, so tab 2 gets a fresh click even if it is already the
		// current tab.
		main.findViewById(R.id.main_tab1).performClick();
		main.findViewById(R.id.main_tab2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.lv_zizhu_xingcheng);
	}

	/** Tab 2, new itinerary, one of the two ways (ll_btn_1 recommended, ll_btn_2 by hand). */
	private Intent newItinerary(int way) {
		myRoutes();
		click(main, R.id.ll_addnew_xingcheng);
		// The bottom buttons must be visible before either way can be tapped.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom_btn).getVisibility());
		click(main, way);
		// Only ll_btn_1 expects AddRouteActivity2; any other id expects AddRouteActivity.
		return next(main, way == R.id.ll_btn_1 ? AddRouteActivity2.class : AddRouteActivity.class);
	}

	/** The grid's area of that name is picked for the day whose "add" was tapped. */
	private static void pick(MakeRouteActivity mk, int day, String name) {
		// Tapping the day row's ll_scene opens the chooser rl_choose; that day is where the picked
		// area goes.
		click(row((ListView) mk.findViewById(R.id.lv_route), day), R.id.ll_scene);
		assertEquals(View.VISIBLE, mk.findViewById(R.id.rl_choose).getVisibility());
		GridView grid = ((PullToRefreshGridView) mk.findViewById(R.id.gv_scenic)).getRefreshableView();
		// Matches on the area's Chinese name and clicks the first match with a null view, using
		// the position as the id.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((ScenicArea) grid.getAdapter().getItem(i)).s_CnName)) {
				grid.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no grid item has that name.
		throw new AssertionError("no area " + name + " to choose");
	}

	/** Taps the day's delete button of the area of that name. */
	private static void remove(MakeRouteActivity mk, int day, String name) {
		// Each area shown on a day is a child of ll_jingqu_dynamic, found here by the text of its
		// tv_name.
		ViewGroup areas = (ViewGroup) row((ListView) mk.findViewById(R.id.lv_route), day).findViewById(R.id.ll_jingqu_dynamic);
		for (int i = 0; i < areas.getChildCount(); i++) {
			if (name.equals(text(areas.getChildAt(i), R.id.tv_name))) {
				click(areas.getChildAt(i), R.id.bt_delete);
				return;
			}
		}
		// The message numbers days from 1 while the index starts at 0.
		throw new AssertionError("no area " + name + " on day " + (day + 1));
	}

	/** Header totals: days, hours, price. */
	private static String totals(MakeRouteActivity mk) {
		// Joins days, hours and price with spaces, for example "2 7 ￥80.0元" for two days, seven
		// hours and a price of 80.
		return text(mk.getWindow().getDecorView(), R.id.tv_days) + " " + text(mk.getWindow().getDecorView(), R.id.tv_hours)
				+ " " + text(mk.getWindow().getDecorView(), R.id.tv_price);
	}

	// ------------------------------------------------------------------ my itineraries

	@Test
	public void myItineraryOpensByDayTogglesItsReminderAndIsDeleted() throws Exception {
		// A start day far in the future makes the list row read 未开始; the next test uses a past day
		// to get 已结束.
		saved("R1", "S01,S04#S02", "2099-05-01");
		ListView list = myRoutes();
		View r = row(list, 0);
		assertEquals("三镇游", text(r, R.id.tv_title));
		assertEquals("2天", text(r, R.id.bt_days));
		assertEquals("未开始", text(r, R.id.tv_is_proceed));

		click(r, R.id.fl_route);
		RouteDetailActivity detail = open(RouteDetailActivity.class, next(main, RouteDetailActivity.class));
		ListView days = (ListView) detail.findViewById(R.id.lv_route);
		assertEquals(2, days.getAdapter().getCount());
		View day1 = row(days, 0);
		assertEquals("2099-05-01", text(day1, R.id.tv_date));
		// Day 1 holds S01 and S04; the later totals give them 2 and 1 hours and 70 and 10 in
		// price, so 3 hours and 80.0.
		assertEquals("3", text(day1, R.id.tv_time));
		assertEquals("80.0", text(day1, R.id.tv_price));
		String shown = TestSupport.visibleText(detail);
		assertTrue(shown, shown.contains("黄鹤楼") && shown.contains("归元禅寺") && shown.contains("公交"));
		assertEquals("2099-05-02", text(row(days, 1), R.id.tv_date));
		assertTrue(TestSupport.visibleText(detail).contains("东湖风景区"));

		// The reminder button toggles isWarm in LocalDB: the first tap sets it to 1 and relabels
		// the button, the second sets it back to 0.
		click(detail, R.id.bt_setwarm);
		assertEquals(1, storedRoute("R1").getIsWarm());
		assertEquals("取消提醒", text(detail.getWindow().getDecorView(), R.id.bt_setwarm));
		click(detail, R.id.bt_setwarm);
		assertEquals(0, storedRoute("R1").getIsWarm());

		// the row's menu: reminder, then delete after the question
		click(row(list, 0), R.id.ll_menu);
		click(row(list, 0), R.id.ll_warm);
		assertEquals(1, storedRoute("R1").getIsWarm());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_iswarm).getVisibility());
		click(row(list, 0), R.id.ll_menu);
		click(row(list, 0), R.id.ll_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, storedRoute("R1"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void editStartsFromTheSavedDaysFromTheListAndFromTheDetail() throws Exception {
		saved("R1", "S01,S04#S02", "2020-05-01");
		ListView list = myRoutes();
		// The row is fetched again after each click because the list may have laid out new child
		// views.
		assertEquals("已结束", text(row(list, 0), R.id.tv_is_proceed));
		click(row(list, 0), R.id.ll_menu);
		click(row(list, 0), R.id.ll_edit);
		Intent edit = next(main, AddRouteActivity.class);
		// Editing from the list passes type 1 to the form.
		assertEquals(1, edit.getIntExtra("type", 0));
		AddRouteActivity form = open(AddRouteActivity.class, edit);
		EditText title = (EditText) form.findViewById(R.id.et_title);
		assertEquals("三镇游", title.getText().toString());
		title.setText("三镇慢游");
		click(form, R.id.bt_next_step);
		Intent make = next(form, MakeRouteActivity.class);
		MakeRouteActivity mk = open(MakeRouteActivity.class, make);
		// the saved two days and the placeholder; the header counts what they hold
		assertEquals(3, ((ListView) mk.findViewById(R.id.lv_route)).getAdapter().getCount());
		// S01 gives 2 hours and 70, S04 1 hour and 10, S02 on day 2 4 hours and 0: 7 hours and
		// 80.0 over 2 days.
		assertEquals("2 7 ￥80.0元", totals(mk));
		remove(mk, 0, "归元禅寺");
		// Removing 归元禅寺 (S04) takes away its 1 hour and 10: 6 hours and 70.0.
		assertEquals("2 6 ￥70.0元", totals(mk));
		click(mk, R.id.bt_save);
		assertTrue(mk.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mk).getResultCode());
		Route stored = storedRoute("R1");
		// Day 1 now holds S01 alone, so the stored list becomes "S01#S02" with the new title and
		// still 2 days.
		assertEquals("S01#S02", stored.getScenicAreaIdList());
		assertEquals("三镇慢游", stored.getTitle());
		assertEquals(2, stored.getDays());

		// The results go back in launch order: the maker's result closes the form, then the form's
		// result code reaches tab 2, which shows the new title.
		shadowOf(form).receiveResult(make, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
		shadowOf(main).receiveResult(edit, shadowOf(form).getResultCode(), null);
		assertEquals("三镇慢游", text(row(list, 0), R.id.tv_title));

		// from the detail screen: its edit result closes it with RESULT_OK for tab 2
		click(row(list, 0), R.id.fl_route);
		RouteDetailActivity detail = open(RouteDetailActivity.class, next(main, RouteDetailActivity.class));
		click(detail, R.id.bt_edit);
		Intent edit2 = next(detail, AddRouteActivity.class);
		// The detail screen passes the whole route, with its two days in getDataList, to the edit
		// form.
		assertEquals(2, ((Route) edit2.getSerializableExtra("route")).getDataList().size());
		shadowOf(detail).receiveResult(edit2, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	// ------------------------------------------------------------------ an itinerary by hand

	@Test
	public void makeAnItineraryByHandWithRunningTotalsRemoveOptimiseAndSave() throws Exception {
		Intent add = newItinerary(R.id.ll_btn_2);
		AddRouteActivity form = open(AddRouteActivity.class, add);
		((EditText) form.findViewById(R.id.et_title)).setText("武昌一日");
		// iv_bus picks the vehicle; it is stored as 2 and shown as 公交.
		click(form, R.id.iv_bus);
		click(form, R.id.bt_next_step);
		Intent make = next(form, MakeRouteActivity.class);
		MakeRouteActivity mk = open(MakeRouteActivity.class, make);
		// An empty route starts at one day, 0 hours and a price of 0.0.
		assertEquals("1 0 ￥0.0元", totals(mk));

		pick(mk, 0, "黄鹤楼");
		// Picking an area closes the chooser again.
		assertEquals(View.GONE, mk.findViewById(R.id.rl_choose).getVisibility());
		// the bridge has no ticket price: its hour still counts
		pick(mk, 0, "武汉长江大桥");
		// 黄鹤楼 gives 2 hours and 70, the bridge 1 hour and nothing in price: 3 hours and 70.0.
		assertEquals("1 3 ￥70.0元", totals(mk));
		// Tapping tv_days on the last row, the placeholder after the days, adds day 2.
		click(row((ListView) mk.findViewById(R.id.lv_route), 1), R.id.tv_days);
		pick(mk, 1, "归元禅寺");
		// 归元禅寺 adds 1 hour and 10: 2 days, 4 hours, 80.0.
		assertEquals("2 4 ￥80.0元", totals(mk));
		assertEquals("公交", text(row((ListView) mk.findViewById(R.id.lv_route), 1), R.id.tv_ways));
		remove(mk, 0, "武汉长江大桥");
		// Removing the bridge takes off its hour but nothing from the price.
		assertEquals("2 3 ￥80.0元", totals(mk));

		// the server orders S01 and S04 by distance; 3.5 hours make one day
		click(mk, R.id.bt_optimize);
		ListView days = (ListView) mk.findViewById(R.id.lv_route);
		// The plan comes from the server, so the test polls until the list has two rows: one day
		// plus the placeholder.
		TestSupport.waitUntil("the optimised plan", 15000, () -> days.getAdapter().getCount() == 2);
		assertEquals("1 3 ￥80.0元", totals(mk));
		String shown = TestSupport.visibleText(mk);
		// The comparison checks that 黄鹤楼 is shown before 归元禅寺 in the visible text.
		assertTrue(shown, shown.indexOf("黄鹤楼") < shown.indexOf("归元禅寺"));

		click(mk, R.id.bt_save);
		assertEquals(Activity.RESULT_OK, shadowOf(mk).getResultCode());
		List<Route> routes = LocalDB.getInstance().getRouteList();
		assertEquals(1, routes.size());
		// One day holding S01 then S04, so no '#' appears in the stored list.
		assertEquals("S01,S04", routes.get(0).getScenicAreaIdList());
		assertEquals(1, routes.get(0).getDays());
		assertEquals(2, routes.get(0).getVehicle());
		assertEquals("武昌一日", routes.get(0).getTitle());

		// The form finishes on the maker's OK result, and its own result makes tab 2 list the new
		// route.
		shadowOf(form).receiveResult(make, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
		shadowOf(main).receiveResult(add, shadowOf(form).getResultCode(), null);
		assertEquals("武昌一日", text(row((ListView) main.findViewById(R.id.lv_zizhu_xingcheng), 0), R.id.tv_title));
	}

	@Test
	public void noAreaChosenIsRefusedAndTheDayAndAreaLimitsHold() {
		AddRouteActivity form = open(AddRouteActivity.class, newItinerary(R.id.ll_btn_2));
		click(form, R.id.bt_next_step);
		MakeRouteActivity mk = open(MakeRouteActivity.class, next(form, MakeRouteActivity.class));
		// With no area chosen, both save and optimise only toast 请选择景区: the maker stays open and
		// nothing is started.
		click(mk, R.id.bt_save);
		assertEquals("请选择景区", ShadowToast.getTextOfLatestToast());
		assertFalse(mk.isFinishing());
		click(mk, R.id.bt_optimize);
		assertEquals("请选择景区", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(mk).getNextStartedActivity());

		// an area chosen, optimised and removed again leaves nothing to save
		pick(mk, 0, "黄鹤楼");
		click(mk, R.id.bt_optimize);
		// The latest dialog is the wait dialog for the optimisation; its closing marks the end of
		// the request.
		Dialog wait = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil("the optimised plan", 15000, () -> !wait.isShowing());
		remove(mk, 0, "黄鹤楼");
		// Clearing the toasts makes sure the next 请选择景区 comes from this save and not from the
		// earlier one.
		ShadowToast.reset();
		click(mk, R.id.bt_save);
		assertEquals("请选择景区", ShadowToast.getTextOfLatestToast());
		assertFalse(mk.isFinishing());
		// Nothing was ever written to LocalDB by the refused saves.
		assertEquals(0, LocalDB.getInstance().getRouteList().size());

		// four areas fill a day; six days at most
		ListView days = (ListView) mk.findViewById(R.id.lv_route);
		// All four areas go on day 0; after the fourth, that day's add button is hidden.
		for (String name : new String[] { "黄鹤楼", "归元禅寺", "武汉长江大桥", "汉口江滩公园" }) {
			pick(mk, 0, name);
		}
		assertEquals(View.GONE, row(days, 0).findViewById(R.id.ll_scene).getVisibility());
		// Rows 1 to 5 are each the placeholder when tapped, so each tap adds one day; six days
		// plus the placeholder make 7 rows.
		for (int d = 1; d < 6; d++) {
			click(row(days, d), R.id.tv_days);
		}
		assertEquals(7, days.getAdapter().getCount());
		// A seventh day is refused with a toast and the row count stays at 7.
		click(row(days, 6), R.id.tv_days);
		assertEquals("最多创建6天行程", ShadowToast.getTextOfLatestToast());
		assertEquals(7, days.getAdapter().getCount());
	}

	// ------------------------------------------------------------------ the recommended itinerary

	@Test
	public void recommendedItineraryFollowsTypeDaysAndPriority() throws Exception {
		Intent add = newItinerary(R.id.ll_btn_1);
		AddRouteActivity2 form = open(AddRouteActivity2.class, add);
		// one type: its two areas fit one day of the three asked for, and no empty day comes back
		ListView types = (ListView) form.findViewById(R.id.lv_scenictype_list);
		click(form, R.id.rl_type);
		// The type list is searched by its label, so the test does not depend on the position of
		// 历史文化.
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if ("历史文化".equals(types.getAdapter().getItem(i))) {
				types.performItemClick(null, i, i);
			}
		}
		click(form, R.id.bt_next_step);
		// The recommendation comes from the server, so the test polls until an intent has been
		// queued.
		TestSupport.waitUntil("the recommendation", 15000, () -> shadowOf(form).peekNextStartedActivity() != null);
		Route one = (Route) next(form, MakeRouteActivity.class).getSerializableExtra("route");
		assertEquals("S06,S01", one.getScenicAreaIdList());
		assertEquals("历史文化", one.getScenicAreaType());

		// every type, two days, stars first
		click(form, R.id.rl_type);
		// Position 0 of the type list is taken as every type, as the comment above says.
		types.performItemClick(null, 0, 0);
		click(form, R.id.rl_days);
		click(form, R.id.ll_day_2);
		// The priority menu's ll_btn_2 chooses 星级优先, as the label check confirms.
		click(form, R.id.rl_priority);
		click(form, R.id.ll_btn_2);
		assertEquals("星级优先", text(form.getWindow().getDecorView(), R.id.tv_priority));
		click(form, R.id.bt_next_step);
		TestSupport.waitUntil("the recommendation", 15000, () -> shadowOf(form).peekNextStartedActivity() != null);
		Intent make = next(form, MakeRouteActivity.class);
		// Two '#'-separated days of three areas each come back from the server.
		assertEquals("S01,S04,S02#S03,S05,S06", ((Route) make.getSerializableExtra("route")).getScenicAreaIdList());
		MakeRouteActivity mk = open(MakeRouteActivity.class, make);
		// The day times 7 and 6 add up to the header's 13 hours.
		assertEquals("2 13 ￥80.0元", totals(mk));
		assertEquals("7", text(row((ListView) mk.findViewById(R.id.lv_route), 0), R.id.tv_time));
		assertEquals("6", text(row((ListView) mk.findViewById(R.id.lv_route), 1), R.id.tv_time));
		assertTrue(TestSupport.visibleText(mk).contains("湖北省博物馆"));

		click(mk, R.id.bt_save);
		assertEquals("S01,S04,S02#S03,S05,S06", LocalDB.getInstance().getRouteList().get(0).getScenicAreaIdList());
		// The maker's real result code is passed on, then the form's, so tab 2 lists the saved
		// 2-day route.
		shadowOf(form).receiveResult(make, shadowOf(mk).getResultCode(), null);
		assertTrue(form.isFinishing());
		shadowOf(main).receiveResult(add, shadowOf(form).getResultCode(), null);
		assertEquals("2天", text(row((ListView) main.findViewById(R.id.lv_zizhu_xingcheng), 0), R.id.bt_days));
	}

	// ------------------------------------------------------------------ recommended journeys

	private static int journeys(PullToRefreshListView list) {
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter; the
		// wrapped adapter is counted so only journeys count.
		ListAdapter a = list.getRefreshableView().getAdapter();
		return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
	}

	private static View journeyRow(PullToRefreshListView list, String title) {
		// Only rows already laid out are searched, matched by the TuijianJourney stored as the
		// view's tag.
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			Object tag = lv.getChildAt(i).getTag();
			if (tag instanceof TuijianJourney && title.equals(((TuijianJourney) tag).getTitle())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no journey " + title);
	}

	@Test
	public void recommendedJourneysOpenTheRouteWithFavouriteAndFollow() {
		click(main, R.id.xingcheng);
		TuijianJourneyActivity journeys = open(TuijianJourneyActivity.class, next(main, TuijianJourneyActivity.class));
		PullToRefreshListView list = (PullToRefreshListView) journeys.findViewById(R.id.lv_tuijian_xingcheng);
		TestSupport.waitUntil("the recommended journeys", 15000, () -> journeys(list) == 2);
		// Idling after the wait lets the list lay out its rows so visibleText and journeyRow can
		// find them.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TestSupport.visibleText(journeys).contains("2日游"));
		// the second page is empty
		list.setRefreshing();
		TestSupport.waitUntil("the next page", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return !list.isRefreshing();
		});
		// An empty next page shows the up_to_end toast.
		assertEquals(journeys.getString(R.string.up_to_end), ShadowToast.getTextOfLatestToast());

		journeyRow(list, "三镇两日游").performClick();
		Intent route = next(journeys, RouteDetailsWebActivity.class);
		assertEquals("N08", route.getStringExtra("relationId"));
		// a guest is sent to sign in
		RouteDetailsWebActivity guest = open(RouteDetailsWebActivity.class, route);
		// With no user id set, the right navigation button starts LoginActivity instead of adding
		// a favourite.
		click(guest, R.id.Navigateright);
		next(guest, LoginActivity.class);

		// Setting the user id signs the user in, and a second page is built from the same intent.
		KApplication.s_preferences.setUserId("U02");
		RouteDetailsWebActivity page = open(RouteDetailsWebActivity.class, route);
		WebView web = (WebView) page.findViewById(R.id.webView);
		// Waits for the page HTML to be loaded into the WebView with a base URL, then checks its
		// text.
		TestSupport.waitUntil("the route's page", 15000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("归元禅寺与汉口江滩"));
		click(page, R.id.Navigateright);
		TestSupport.waitUntil("the favourite", 15000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The last favourite row is taken as the one this tap added.
		JSONObject fav = TourServer.data().rows("favorite").get(TourServer.data().rows("favorite").size() - 1);
		assertEquals("U02 N08 16", fav.getString("AppUserID") + " " + fav.getString("RelationID") + " " + fav.getString("TopicType"));
		click(page, R.id.ll_join);
		// After a follow the button reads 已关注 and can no longer be clicked, and the server has a
		// participation row for N08.
		TestSupport.waitUntil("the follow", 15000, () -> "已关注".equals(text(page.getWindow().getDecorView(), R.id.tv_btn_text)));
		assertFalse(page.findViewById(R.id.ll_join).isClickable());
		assertEquals("U02", TourServer.data().where("participation", "RelationID", "N08").get(0).getString("AppUserID"));

		// tab 2's recommended list opens the same screen
		myRoutes();
		click(main, R.id.rl_tuijian);
		PullToRefreshListView tab = (PullToRefreshListView) main.findViewById(R.id.lv_tuijian_xingcheng);
		TestSupport.waitUntil("tab 2's journeys", 15000, () -> journeys(tab) == 2);
		shadowOf(Looper.getMainLooper()).idle();
		journeyRow(tab, "江城一日游").performClick();
		// Tab 2's own recommended list opens the same web screen, here for N03.
		assertEquals("N03", next(main, RouteDetailsWebActivity.class).getStringExtra("relationId"));
	}
}

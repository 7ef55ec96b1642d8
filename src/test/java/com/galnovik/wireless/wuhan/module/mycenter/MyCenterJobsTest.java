package com.galnovik.wireless.wuhan.module.mycenter;

import static com.galnovik.wireless.wuhan.module.main.Tab4Support.WAIT;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.click;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.openTab4;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.signIn;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.start;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** My counts, my posts, my comments, favourite areas, joined and favourite activities. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterJobsTest {

	/** The screen's list (a pull-to-refresh list's inner list, or the grid). */
	private static AbsListView list(Activity a, int id) {
		Object v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
	}

	private static int header(AbsListView l) {
		return l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0;
	}

	/** Waits until the list holds this many items (headers and footers left out). */
	private static AbsListView items(Activity a, int id, int n) {
		AbsListView l = list(a, id);
		TestSupport.waitUntil(n + " items", WAIT, () -> l.getAdapter().getCount() - header(l)
				- (l instanceof ListView ? ((ListView) l).getFooterViewsCount() : 0) == n);
		return l;
	}

	private static void tap(AbsListView l, int item) {
		l.performItemClick(null, header(l) + item, 0);
	}

	/** Edit mode, the item ticked, delete; then the reloaded list holds `left` items. */
	private static void delete(Activity a, int listId, int item, int left) {
		a.findViewById(R.id.Navigaterighttext).performClick();
		tap(list(a, listId), item);
		a.findViewById(R.id.btn_del).performClick();
		items(a, listId, left);
		assertEquals("编辑", text(a, R.id.Navigaterighttext));
	}

	private static String itemText(AbsListView l, int item, int id) {
		return ((TextView) l.getAdapter().getView(header(l) + item, null, l).findViewById(id)).getText().toString();
	}

	@Test
	public void myListsShowWhatTheServerHoldsAndDeleteFromIt() {
		MainTabActivity main = openTab4();
		JSONObject onDeleted = new JSONObject();
		onDeleted.put("Id", "CM09");
		onDeleted.put("RelationId", "T03");
		onDeleted.put("AppUserId", "U01");
		onDeleted.put("Comments", "三天够用。");
		onDeleted.put("CreateTime", "2024-03-19T08:00:00");
		TourServer.data().add("comment", onDeleted);
		JSONObject news = new JSONObject();
		news.put("AppUserID", "U01");
		news.put("RelationID", "N01");
		news.put("TopicType", 1);
		news.put("CreateTime", "2024-03-20T08:00:00");
		TourServer.data().add("favorite", news);
		signIn(main, "traveller", "123456");
		TestSupport.waitUntil("the counts", WAIT, () -> text(main, R.id.tv_tab1).equals("2") && text(main, R.id.tv_tab2).equals("2")
				&& text(main, R.id.tv_tab5).equals("2"));

		// my posts, newest first: T01, T03; T03 deleted
		MyTieziActivity posts = start(MyTieziActivity.class, click(main, R.id.rl_tab1));
		AbsListView l = items(posts, R.id.lv_tiezi, 2);
		assertEquals("傍晚登黄鹤楼，江面落日非常壮观。", itemText(l, 0, R.id.tv_content));
		delete(posts, R.id.lv_tiezi, 1, 1);
		assertEquals(0, TourServer.data().find("post", "Id", "T03").getIntValue("IsEnable"));
		// pulling up after the delete asks for the page after the first, which is empty
		((PullToRefreshListView) posts.findViewById(R.id.lv_tiezi)).setRefreshing();
		TestSupport.waitUntil("the next page", WAIT, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return posts.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast());
		});
		items(posts, R.id.lv_tiezi, 1);

		// my comments: CM02 under T02, CM09 under the deleted T03; CM02 deleted
		ZanTieziActivity comments = start(ZanTieziActivity.class, click(main, R.id.rl_tab2));
		l = items(comments, R.id.lv_tiezi, 2);
		assertEquals("周日上午人少一些。", itemText(l, 0, R.id.tv_content));
		assertEquals("原帖已删除", itemText(l, 1, R.id.tv_content_tiezi));
		// a row view reused for the comment under the deleted post keeps nothing of the row before
		comments.findViewById(R.id.Navigaterighttext).performClick();
		View row = l.getAdapter().getView(header(l), null, l);
		comments.findViewById(R.id.Navigaterighttext).performClick();
		row = l.getAdapter().getView(header(l) + 1, row, l);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.fl_left).getVisibility());
		delete(comments, R.id.lv_tiezi, 0, 1);
		assertEquals(null, TourServer.data().find("comment", "Id", "CM02"));

		// favourite areas: S01 opens its detail, then is removed
		CollectScenicActivity areas = start(CollectScenicActivity.class, click(main, R.id.rl_tab3));
		l = items(areas, R.id.gv_scenic, 1);
		tap(l, 0);
		Intent detail = shadowOf(areas).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("S01", ((ScenicArea) detail.getSerializableExtra("ScenicArea")).getS_ID());
		delete(areas, R.id.gv_scenic, 0, 0);

		// joined activities: N06
		JoinNewsActivity joined = start(JoinNewsActivity.class, click(main, R.id.rl_tab4));
		assertEquals("东湖绿道骑行", itemText(items(joined, R.id.lv_tiezi, 1), 0, R.id.tv_title));

		// favourite activities and news, as many as counted: N02 opens its page, then is removed
		CollectNewsActivity favourites = start(CollectNewsActivity.class, click(main, R.id.rl_tab5));
		tap(items(favourites, R.id.lv_tiezi, 2), 0);
		Intent page = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ActivityDetailsWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("N02", page.getStringExtra("relationId"));
		delete(favourites, R.id.lv_tiezi, 0, 1);
		assertEquals(null, TourServer.data().find("favorite", "RelationID", "N02"));

		// showing tab 4 again asks for the counts again
		main.findViewById(R.id.main_tab1).performClick();
		main.findViewById(R.id.main_tab4).performClick();
		TestSupport.waitUntil("the new counts", WAIT, () -> text(main, R.id.tv_tab1).equals("1"));
		assertEquals("1 0 1 1", text(main, R.id.tv_tab2) + " " + text(main, R.id.tv_tab3) + " "
				+ text(main, R.id.tv_tab4) + " " + text(main, R.id.tv_tab5));
	}
}

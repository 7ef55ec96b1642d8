/*
 * Walks tab 3's news list into news and activity detail pages through CommunitySupport helpers,
 * where click returns the intent a view started and start builds that activity. Favouriting and
 * signing up change rows in TourServer's store, which stored reads back for U02 after signing in
 * as lakeside. Reopening a page with the same intent checks that the state is kept, and a wait
 * precedes each check because the pages load from the server.
 */
package com.galnovik.wireless.wuhan.module.mainpage.news;

import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.WAIT;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.adapter;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.click;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.openMain;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.row;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.signIn;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.start;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.text;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tourserver.TourServer;

/** News and activities from tab 3, their detail pages, favourite and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	private static ListView newsList(Activity a, int rows) {
		// The pull-to-refresh widget wraps the real ListView; the wait is for an exact row count.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_news)).getRefreshableView();
		TestSupport.waitUntil("the news list", WAIT, () -> adapter(list).getCount() == rows);
		return list;
	}

	private static int background(Activity a, int id) {
		// Robolectric records which drawable resource a background was created from, so icons such
		// as icon_collect and icon_collected can be compared by id.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static List<JSONObject> stored(String table, String user, String relation) {
		// Rows for one related item, narrowed to those stored for the given user.
		List<JSONObject> rows = TourServer.data().where(table, "RelationID", relation);
		rows.removeIf(r -> !user.equals(r.getString("AppUserID")));
		return rows;
	}

	@Test
	public void newsAndActivitiesWithFavouriteAndSignUp() {
		MainTabActivity main = openMain();
		main.findViewById(R.id.main_tab3).performClick();
		TestSupport.waitUntil("tab 3", WAIT, () -> main.findViewById(R.id.rl_news) != null);
		Intent ni = click(main.findViewById(R.id.rl_news));
		NewsActivity news = start(NewsActivity.class, ni);
		ListView list = newsList(news, 6);
		assertEquals("东湖绿道骑行", text(row(list, 0), R.id.tv_title));
		// Row 3 is a news item and row 2 an activity; each type opens its own detail activity.
		assertEquals("湖北省博物馆新展开幕", text(row(list, 3), R.id.tv_title));

		// a news item: favourite needs a user; once signed in it is stored and shown
		Intent di = click(row(list, 3));
		assertEquals(NewsDetailsWebActivity.class.getName(), di.getComponent().getClassName());
		NewsDetailsWebActivity d = start(NewsDetailsWebActivity.class, di);
		TestSupport.waitUntil("the news", WAIT, () -> text(d.findViewById(android.R.id.content), R.id.tv_endDate).length() > 0);
		assertEquals("2024-03-18截止", text(d.findViewById(android.R.id.content), R.id.tv_endDate));
		// Tapping favourite while signed out starts the sign-in screen; signIn completes it
		// through that intent, and the page is reopened with the original intent to pick up the
		// user.
		signIn(click(d.findViewById(R.id.Navigateright)), "lakeside", "123456");
		NewsDetailsWebActivity d2 = start(NewsDetailsWebActivity.class, di);
		// The favourite icon is set only after the favourite state loads, so the wait checks the
		// background exists before background reads its resource id.
		TestSupport.waitUntil("the favourite state", WAIT, () -> d2.findViewById(R.id.Navigateright).getBackground() != null);
		assertEquals(R.drawable.icon_collect, background(d2, R.id.Navigateright));
		TestSupport.waitUntil("the detail", WAIT, () -> text(d2.findViewById(android.R.id.content), R.id.tv_endDate).length() > 0);
		d2.findViewById(R.id.Navigateright).performClick();
		toast("收藏成功");
		assertEquals(R.drawable.icon_collected, background(d2, R.id.Navigateright));
		// The stored favourite for news item N04 has TopicType 1; the activity's favourite below
		// gets 2.
		assertEquals(1, stored("favorite", "U02", "N04").get(0).getIntValue("TopicType"));

		// an activity: sign-up, favourite, its related area
		Intent ai = click(row(newsList(news, 6), 2));
		assertEquals(ActivityDetailsWebActivity.class.getName(), ai.getComponent().getClassName());
		ActivityDetailsWebActivity a = start(ActivityDetailsWebActivity.class, ai);
		View content = a.findViewById(android.R.id.content);
		TestSupport.waitUntil("the activity", WAIT, () -> text(content, R.id.tv_join_num).length() > 0);
		assertEquals("黄鹤楼夜游活动报名", text(content, R.id.tv_title));
		assertEquals("0人参加", text(content, R.id.tv_join_num));
		assertEquals("2024-06-29截止", text(content, R.id.tv_endDate));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_join).getVisibility());
		// The sign-up button text fills in separately from the detail, so it gets its own wait.
		TestSupport.waitUntil("the sign-up state", WAIT, () -> "我要报名".equals(text(content, R.id.tv_btn_text)));
		a.findViewById(R.id.ll_join).performClick();
		toast("报名成功");
		assertEquals("已报名", text(content, R.id.tv_btn_text));
		// After sign-up the button shows the signed-up label and stops taking clicks, and one
		// participation row exists for U02.
		assertFalse(a.findViewById(R.id.ll_join).isClickable());
		assertEquals(1, stored("participation", "U02", "N02").size());
		a.findViewById(R.id.Navigateright).performClick();
		toast("收藏成功");
		assertEquals(2, stored("favorite", "U02", "N02").get(0).getIntValue("TopicType"));

		ViewPager areas = (ViewPager) a.findViewById(R.id.jingqu_viewpager);
		// The activity links one scenic area; the pager creates its page asynchronously, hence the
		// wait for a child.
		assertEquals(1, areas.getAdapter().getCount());
		TestSupport.waitUntil("the area page", WAIT, () -> areas.getChildCount() > 0);
		assertEquals("黄鹤楼", text(areas.getChildAt(0), R.id.tv_name));
		Intent area = click(areas.getChildAt(0).findViewById(R.id.iv_xiangqing));
		assertEquals(ScenicDetailActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("S01", ((ScenicArea) area.getSerializableExtra("ScenicArea")).s_ID);

		// opened again: signed up, 1 taking part, kept as favourite
		ActivityDetailsWebActivity again = start(ActivityDetailsWebActivity.class, ai);
		View c2 = again.findViewById(android.R.id.content);
		// All conditions are waited on together because each comes from a separate load; the join
		// count now includes this user's sign-up.
		TestSupport.waitUntil("the stored state", WAIT, () -> "1人参加".equals(text(c2, R.id.tv_join_num))
				&& "已报名".equals(text(c2, R.id.tv_btn_text)) && again.findViewById(R.id.Navigateright).getBackground() != null
				&& background(again, R.id.Navigateright) == R.drawable.icon_collected);
		assertEquals(R.drawable.icon_collected, background(again, R.id.Navigateright));
		// Tapping favourite on an item already favourited only reports that with a toast.
		again.findViewById(R.id.Navigateright).performClick();
		toast("已收藏");
	}
}

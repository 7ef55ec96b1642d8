/*
 * Exercises a scenic area's micro-community screen under Robolectric, from area S01's detail
 * screen through to liking posts. It checks the area's one seeded post, its news pager and news
 * list, and that pulling up past the only page stops. It then publishes a post after signing in
 * and likes posts from a fresh screen. The CommunitySupport helpers do the driving: click returns
 * the Intent a tap started, and start builds an activity from such an Intent, so each screen is
 * reached by tapping and then starting what the tap asked for.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.WAIT;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.adapter;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.click;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.openMain;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.pullUp;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.community.PublishTieziActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tourserver.TourServer;

/** A scenic area's micro-community, from the area's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ScenicTinyShequTest {

	@Test
	public void areaPostsNewsPagerPagingAndANewPost() {
		MainTabActivity main = openMain();
		// The detail screen takes the area as the "ScenicArea" extra, read by id from the main
		// activity's local database; every later expectation depends on the data seeded for S01.
		ScenicDetailActivity detail = start(ScenicDetailActivity.class,
				new Intent(main, ScenicDetailActivity.class).putExtra("ScenicArea", main.mDB.getScenicById("S01")));
		// The tap's Intent is kept in si because a second community screen is started from it near
		// the end of the test.
		Intent si = click(detail.findViewById(R.id.ll_tiny_shequ));
		ScenicTinyShequ shequ = start(ScenicTinyShequ.class, si);
		PullToRefreshListView ptr = (PullToRefreshListView) shequ.findViewById(R.id.lv_tiezi);
		ListView list = ptr.getRefreshableView();
		// Posts arrive asynchronously, so the test polls until the adapter holds exactly the one
		// seeded post for this area.
		TestSupport.waitUntil("the area's posts", WAIT, () -> adapter(list).getCount() == 1);
		View post = row(list, 0);
		assertEquals("傍晚登黄鹤楼，江面落日非常壮观。", text(post, R.id.tv_content));
		assertEquals(View.GONE, post.findViewById(R.id.tv_address).getVisibility());

		// the area's news pager: its activity, opened by a tap
		ViewPager pager = (ViewPager) shequ.findViewById(R.id.iv_ad);
		// Both conditions are needed because the test taps getChildAt(0) next; with an adapter set
		// but no page laid out yet, that child would be null.
		TestSupport.waitUntil("the area's news", WAIT, () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(1, pager.getAdapter().getCount());
		Intent news = click(pager.getChildAt(0));
		assertEquals(ActivityDetailsWebActivity.class.getName(), news.getComponent().getClassName());
		// The web page opened from a news page identifies its item by the "relationId" extra.
		assertEquals("N02", news.getStringExtra("relationId"));
		Intent more = click(shequ.findViewById(R.id.rl_news));
		assertEquals(NewsActivity.class.getName(), more.getComponent().getClassName());
		// The news screen is started from the Intent the "more" tap produced, so it lists only
		// this area's news, one item here.
		ListView areaNews = ((PullToRefreshListView) start(NewsActivity.class, more).findViewById(R.id.lv_news)).getRefreshableView();
		TestSupport.waitUntil("the area's news list", WAIT, () -> adapter(areaNews).getCount() == 1);
		assertEquals("黄鹤楼夜游活动报名", text(row(areaNews, 0), R.id.tv_title));

		// pulling up past the only page: the end is told, the list stays, the pull stops
		pullUp(ptr);
		toast(shequ.getString(R.string.up_to_end));
		// A finished pull must clear the refreshing state; if it didn't, the list would stay stuck
		// in its loading header.
		assertFalse(ptr.isRefreshing());
		assertEquals(1, adapter(list).getCount());

		// a new post from here belongs to the area, after signing in
		Intent pi = click(shequ.findViewById(R.id.iv_edit));
		// The Intent pi is kept as the request Intent for handing the publish result back to the
		// community screen below.
		PublishTieziActivity p = start(PublishTieziActivity.class, pi);
		((TextView) p.findViewById(R.id.et_content)).setText("楼上风很大");
		// Signed out, the first tap on the right-hand navigation text leads to sign-in rather than
		// publishing; signIn completes it, so the second tap on the same view actually publishes.
		signIn(click(p.findViewById(R.id.Navigaterighttext)), "lakeside", "123456");
		p.findViewById(R.id.Navigaterighttext).performClick();
		TestSupport.waitUntil("the publishing", WAIT, p::isFinishing);
		// Robolectric does not pass a finished activity's result back by itself, so the publish
		// screen's result code is delivered by hand; the reload awaited next depends on it.
		shadowOf(shequ).receiveResult(pi, shadowOf(p).getResultCode(), null);
		TestSupport.waitUntil("the reloaded posts", WAIT, () -> adapter(list).getCount() == 2);
		// The new post sits at row 0, so the list is ordered newest first.
		assertEquals("楼上风很大", text(row(list, 0), R.id.tv_content));
		JSONObject stored = TourServer.data().find("post", "Content", "楼上风很大");
		// The stored post is tied to the area by ScenicID and carries ShowRange "1".
		assertEquals("S01", stored.getString("ScenicID"));
		assertEquals("1", stored.getString("ShowRange"));

		// like here: once, then told it is done
		ScenicTinyShequ again = start(ScenicTinyShequ.class, si);
		ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.lv_tiezi)).getRefreshableView();
		TestSupport.waitUntil("the posts", WAIT, () -> adapter(list2).getCount() == 2);
		// Row 1 is the seeded post, for which the signed-in user is expected to get the
		// already-liked message.
		click(row(list2, 1).findViewById(R.id.ll_zan));
		toast("已经点赞");
		// the reply may reload the list
		TestSupport.waitUntil("the posts again", WAIT, () -> adapter(list2).getCount() == 2);
		// Liking the new post at row 0 is expected to succeed and raise its count from nothing to
		// "1".
		click(row(list2, 0).findViewById(R.id.ll_zan));
		toast("点赞成功");
		TestSupport.waitUntil("the counts", WAIT, () -> adapter(list2).getCount() == 2 && "1".equals(text(row(list2, 0), R.id.tv_zan_num)));
		// This is the code handed to the community screen earlier, so publishing reported success.
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
	}
}

/*
 * Tests the older community screen, HotFocusManager, against the local TourServer. Its pager holds
 * an activities list and a topics list, whose data is read back through HotFocusManager.mDataMap.
 * page waits until a pager child shows exactly the expected rows, and tap performs a list item
 * click and returns the activity it started. signedInHotFocus opens the main tabs, signs in if a
 * user is given, then starts the community screen. The first test follows activities, topics, a
 * comment and a new topic with a camera photo into the server's stored data; the second covers
 * paging and refused posts.
 */
package com.galnovik.wireless.wuhan.module.hotspot;

import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.WAIT;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.adapter;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.click;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.next;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.openMain;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.row;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.signIn;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.start;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.text;
import static com.galnovik.wireless.wuhan.module.mainpage.community.CommunitySupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.entity.Topic;
import com.galnovik.wireless.wuhan.module.base.SinglePhotoActivity;
import com.galnovik.wireless.wuhan.module.main.HotFocusManager;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import tourserver.TourServer;

/** The older community screen, its topics with comments, and a new topic with a photo. */
@RunWith(RobolectricTestRunner.class)
public class HotFocusJobsTest {

	/** The pager page showing list index (0 activities, 1 topics), once it holds that many rows. */
	private static ListView page(HotFocusManager hot, int index, int rows) {
		ViewPager pager = (ViewPager) hot.findViewById(R.id.hot_viewpager);
		// A one-element array lets the polling lambda store the list it finds, since captured
		// locals must be effectively final.
		ListView[] found = new ListView[1];
		TestSupport.waitUntil("page " + index, WAIT, () -> {
			List<Topic> topics = HotFocusManager.mDataMap.get(index);
			// The loop only runs once the data map holds the expected count for that index, so a
			// page is never matched against data that is still loading.
			for (int i = 0; i < pager.getChildCount() && topics.size() == rows; i++) {
				ListView l = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.pull_refresh_list)).getRefreshableView();
				ListAdapter a = l.getAdapter() == null ? null : adapter(l);
				// A list matches when its adapter shows rows items and, unless empty, its first
				// item is the very Topic object in mDataMap; this tells the activities list from
				// the topics list when both have the same count.
				if (a != null && a.getCount() == rows && (rows == 0 || a.getItem(0) == topics.get(0))) {
					found[0] = l;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps a row as a finger does (the list's item click); returns what it starts. */
	private static Intent tap(ListView list, int row) {
		next();
		// Item-click positions count header views, so with one header, row 1 becomes position 2.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(row(list, row), position, position);
		// Runs the main looper's queued tasks, so an activity start posted by the click is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static HotFocusManager signedInHotFocus(String user) {
		MainTabActivity main = openMain();
		// A null user skips sign-in, leaving the community screen signed out.
		if (user != null) {
			signIn(new Intent(main, LoginActivity.class), user, "123456");
		}
		return start(HotFocusManager.class, new Intent(main, HotFocusManager.class));
	}

	@Test
	public void activitiesTopicsCommentsAndANewTopic() {
		HotFocusManager hot = signedInHotFocus("lakeside");
		// page 0: the activities, newest first; a tap opens the news page with its text
		ListView acts = page(hot, 0, 2);
		assertEquals(View.GONE, hot.findViewById(R.id.Navigateright).getVisibility());
		assertEquals("东湖绿道骑行", text(row(acts, 0), R.id.news_title));
		assertEquals("二十公里环湖骑行", text(row(acts, 0), R.id.news_digest));
		// Taps the second activity row; its intent opens NewsDetailActivity, whose title is
		// checked.
		Intent ni = tap(acts, 1);
		NewsDetailActivity news = start(NewsDetailActivity.class, ni);
		assertEquals("黄鹤楼夜游活动报名", text(news.findViewById(android.R.id.content), R.id.NavigateTitle));

		// page 1: the users' topics; a photo opens alone; a topic opens with its comments
		hot.findViewById(R.id.hot_strategy).performClick();
		// Switching to the topics tab and waiting for 3 rows makes sure the pager shows the topics
		// data.
		ListView topics = page(hot, 1, 3);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.Navigateright).getVisibility());
		View tp01 = row(topics, 1);
		assertEquals("traveller", text(tp01, R.id.user_name));
		assertEquals("03-21 21:00", text(tp01, R.id.publish_time));
		// The photo tap starts SinglePhotoActivity with the picture's relative path in the url
		// extra.
		Intent photo = click(tp01.findViewById(R.id.content_image));
		assertEquals(SinglePhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("Upload/Topic/TP01.jpg", photo.getStringExtra("url"));
		start(SinglePhotoActivity.class, photo);

		// Row 0 opens HotSpotDetailActivity; its header shows the topic text, and its list loads
		// one comment after a wait.
		HotSpotDetailActivity detail = start(HotSpotDetailActivity.class, tap(topics, 0));
		View header = detail.findViewById(android.R.id.content);
		assertEquals("听涛景区出发，沿湖一圈约二十公里。", text(header, R.id.hotmood));
		ListView cl = ((PullToRefreshListView) detail.findViewById(R.id.hotList)).getRefreshableView();
		TestSupport.waitUntil("the comments", WAIT, () -> adapter(cl).getCount() == 1);
		assertEquals("周末去试试。", text(row(cl, 0), R.id.hotmood));

		// a comment: posted, result 458, the detail reloads
		Intent ci = click(detail.findViewById(R.id.Navigaterighttext));
		CommentActivity c = start(CommentActivity.class, ci);
		((TextView) c.findViewById(R.id.commentEdit)).setText("绿道很好骑");
		c.findViewById(R.id.Navigateright).performClick();
		TestSupport.waitUntil("the comment screen closing", WAIT, c::isFinishing);
		// The comment screen finishes with result 458 once the server accepts the post.
		assertEquals(458, shadowOf(c).getResultCode());
		// Hands that result to the detail as if it came back from ci; the detail reloads, and the
		// new comment appears second under the signed-in name.
		shadowOf(detail).receiveResult(ci, 458, null);
		TestSupport.waitUntil("the reloaded comments", WAIT, () -> adapter(cl).getCount() == 2);
		assertEquals("绿道很好骑", text(row(cl, 1), R.id.hotmood));
		assertEquals("lakeside", text(row(cl, 1), R.id.hotlistUser));

		// a new topic with a camera photo (the phone has its card in): it leads the topics
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The right navigation button of the community screen starts NewTopicActivity.
		Intent ti = click(hot.findViewById(R.id.Navigateright));
		NewTopicActivity t = start(NewTopicActivity.class, ti);
		Intent camera = click(t.findViewById(R.id.post_camera));
		// The camera button fires an image-capture intent; the reply below supplies result -1
		// (Activity.RESULT_OK) with a 160x120 bitmap in the data extra, the form in which a
		// capture intent returns a thumbnail.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(t).receiveResult(camera, -1, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		((TextView) t.findViewById(R.id.contentEdit)).setText("昙华林随手拍");
		t.findViewById(R.id.Navigateright).performClick();
		TestSupport.waitUntil("the new topic", WAIT, t::isFinishing);
		// Posting ends with result 457; passing it to the community screen makes it reload, and
		// the new topic leads the four rows that follow.
		assertEquals(457, shadowOf(t).getResultCode());
		shadowOf(hot).receiveResult(ti, 457, null);
		ListView after = page(hot, 1, 4);
		View mine = row(after, 0);
		assertEquals("昙华林随手拍", text(mine, R.id.content_text));
		assertEquals("lakeside", text(mine, R.id.user_name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.content_image).getVisibility());
		// Finds the stored topic by its text, then the upload whose Path equals its ContentPicUrl;
		// non-empty bytes show the photo reached the server.
		JSONObject stored = TourServer.data().find("topic", "Details", "昙华林随手拍");
		assertTrue(((byte[]) TourServer.data().find("upload", "Path", stored.getString("ContentPicUrl")).get("Bytes")).length > 0);
	}

	/** Blank comments and topics stay on the phone; a signed-out user's are refused; comments page by 8. */
	@Test
	public void blankSignedOutAndPagedComments() {
		// Signed out, so the posts below are refused by the server.
		HotFocusManager hot = signedInHotFocus(null);
		// Adds eight comments, Y1 to Y8, on TP02, with creation minutes 1 to 8; for example n = 3
		// gives minute 03 through %02d.
		for (int n = 1; n <= 8; n++) {
			JSONObject cm = new JSONObject(true);
			cm.put("Id", "Y" + n);
			cm.put("ReferenceId", "TP02");
			cm.put("UserName", "traveller");
			cm.put("Details", "评论" + n);
			cm.put("CreateTime", String.format("2024-03-25T09:%02d:00", n));
			TourServer.data().add("topic_comment", cm);
		}
		hot.findViewById(R.id.hot_strategy).performClick();
		ListView topics = page(hot, 1, 3);
		HotSpotDetailActivity detail = start(HotSpotDetailActivity.class, tap(topics, 0));
		PullToRefreshListView ptr = (PullToRefreshListView) detail.findViewById(R.id.hotList);
		ListView cl = ptr.getRefreshableView();
		// The first page holds 8 comments; a pull-to-refresh loads one more, 9 in all, and a
		// further pull only shows the up_to_end toast.
		TestSupport.waitUntil("the first page", WAIT, () -> adapter(cl).getCount() == 8);
		ptr.setRefreshing();
		// Also waits for the refresh to end, so the next setRefreshing starts a new load rather
		// than landing in this one.
		TestSupport.waitUntil("the second page", WAIT, () -> adapter(cl).getCount() == 9 && !ptr.isRefreshing());
		assertEquals("评论8", text(row(cl, 8), R.id.hotmood));
		ptr.setRefreshing();
		toast(detail.getString(R.string.up_to_end));
		assertEquals(9, adapter(cl).getCount());

		CommentActivity c = start(CommentActivity.class, click(detail.findViewById(R.id.Navigaterighttext)));
		((TextView) c.findViewById(R.id.commentEdit)).setText("   ");
		// A comment of spaces only is refused on the phone with a toast.
		c.findViewById(R.id.Navigateright).performClick();
		toast("评论不能为空");
		((TextView) c.findViewById(R.id.commentEdit)).setText("路过");
		c.findViewById(R.id.Navigateright).performClick();
		// A real comment while signed out is refused by the server: the screen stays open.
		toast(c.getString(R.string.comment_fail));
		assertFalse(c.isFinishing());
		// The server still holds 9 comments on TP02, so nothing was stored.
		assertEquals(9, TourServer.data().where("topic_comment", "ReferenceId", "TP02").size());

		NewTopicActivity t = start(NewTopicActivity.class, click(hot.findViewById(R.id.Navigateright)));
		// An empty topic gets a toast; a filled one while signed out fails with 发表失败 and leaves
		// the three stored topics unchanged.
		t.findViewById(R.id.Navigateright).performClick();
		toast("请您填写内容");
		((TextView) t.findViewById(R.id.contentEdit)).setText("无名之作");
		t.findViewById(R.id.Navigateright).performClick();
		toast("发表失败");
		assertFalse(t.isFinishing());
		assertEquals(3, TourServer.data().rows("topic").size());
	}
}

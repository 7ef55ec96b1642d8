/*
 * Exercises the community tab against TourServer, whose data is reset by openMain and read back
 * through rows to confirm what the app sent. The tests cover the feed and its news banner, and
 * likes, reports and comments that each need a signed-in user. They also cover publishing a post
 * with a photo, refusal of blank and over-long comments, paging of comments, and a one-item
 * banner. CommunitySupport's click returns the intent a click started, start builds an activity
 * from that intent, and toast waits for a toast's text. Activities are built by hand, so results
 * the system would pass between screens are delivered with receiveResult, in the same order the
 * app expects them.
 */
package com.galnovik.wireless.wuhan.module.mainpage.community;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tourserver.TourServer;

/** The post feed of tab 3, post detail with comments, publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	/** Tab 3 opened; its feed list once the first page is in. */
	private static ListView openFeed(MainTabActivity main, int rows) {
		// Tab 3 loads its feed after the click. The wait is for the exact number of posts, so it
		// fails if the page is short or repeats rows.
		main.findViewById(R.id.main_tab3).performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_tiezi)).getRefreshableView();
		TestSupport.waitUntil("the feed", WAIT, () -> adapter(list).getCount() == rows);
		return list;
	}

	/**
	 * Returns TourServer's rows whose field equals value. Field names are matched exactly, and the
	 * praise and report tables use "RelationID" while comment uses "RelationId".
	 */
	private static List<JSONObject> rows(String table, String field, String value) {
		return TourServer.data().where(table, field, value);
	}

	/**
	 * The intent's target is asserted before the activity is built. The wait then holds until the
	 * detail shows exactly the expected number of comments.
	 */
	private static TieziDetailsActivity openDetail(ListView list, int position, int comments) {
		Intent i = click(row(list, position));
		assertEquals(TieziDetailsActivity.class.getName(), i.getComponent().getClassName());
		TieziDetailsActivity d = start(TieziDetailsActivity.class, i);
		ListView lv = (ListView) d.findViewById(R.id.lv_comment_list);
		TestSupport.waitUntil("the comments", WAIT, () -> lv.getAdapter().getCount() == comments);
		return d;
	}

	@Test
	public void feedLikeReportAndCommentFromTab3() {
		MainTabActivity main = openMain();
		ListView list = openFeed(main, 3);
		// newest first, with user, area and counts
		View first = row(list, 0);
		assertEquals("磨山樱花开了，周末人多，建议早去。", text(first, R.id.tv_content));
		assertEquals("东湖边", text(first, R.id.tv_name));
		assertEquals("来自  东湖风景区", text(first, R.id.tv_address));
		assertEquals("1", text(first, R.id.tv_comment_num));
		// The second thumbnail opens the photo viewer with the post's full list of image paths in
		// the "list" extra, not only the image tapped.
		Intent photos = click(first.findViewById(R.id.iv_image2));
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(Arrays.asList("Upload/Post/T02_1.jpg", "Upload/Post/T02_2.jpg"), photos.getStringArrayListExtra("list"));
		// the banner: the city's newest news, a tap opens the one shown
		ViewPager banner = (ViewPager) main.findViewById(R.id.iv_ad);
		// The banner adapter and its pages appear after the feed loads. main_spot_container holds
		// one dot per banner item, three here.
		TestSupport.waitUntil("the banner", WAIT, () -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.main_spot_container)).getChildCount());
		Intent top = click(banner.getChildAt(0));
		assertEquals(NewsDetailsWebActivity.class.getName(), top.getComponent().getClassName());
		assertEquals("N05", top.getStringExtra("relationId"));
		// a like needs a signed-in user: the app opens the login screen
		signIn(click(first.findViewById(R.id.ll_zan)), "traveller", "123456");

		// The row is drawn again after sign-in. Clicking like updates its count on this view at
		// once, while the server's praise row is awaited separately.
		View liked = row(list, 0);
		click(liked.findViewById(R.id.ll_zan));
		assertEquals("1", text(liked, R.id.tv_zan_num));
		TestSupport.waitUntil("the like", WAIT, () -> rows("praise", "RelationID", "T02").size() == 1);
		assertEquals("U01", rows("praise", "RelationID", "T02").get(0).getString("AppUserID"));
		// A report makes the feed reload. The wait requires both the row count and the new report
		// count, so it does not pass on the old rows.
		click(row(list, 0).findViewById(R.id.ll_jubao));
		toast("举报成功");
		TestSupport.waitUntil("the reloaded feed", WAIT,
				() -> adapter(list).getCount() == 3 && "1".equals(text(row(list, 0), R.id.tv_jubao_num)));
		// After the reload the like count comes from the server, so this proves the like was
		// stored.
		assertEquals("1", text(row(list, 0), R.id.tv_zan_num));

		// the post's detail: its comments, the like state, a comment from the box
		TieziDetailsActivity d = openDetail(list, 0, 1);
		assertEquals("磨山樱花开了，周末人多，建议早去。", text(d.findViewById(android.R.id.content), R.id.tv_title));
		ListView comments = (ListView) d.findViewById(R.id.lv_comment_list);
		assertEquals("周日上午人少一些。", text(row(comments, 0), R.id.tv_content));
		// Comments are numbered by floor starting at 1, so the single seed comment is "1楼".
		assertEquals("1楼", text(row(comments, 0), R.id.tv_num));
		((TextView) d.findViewById(R.id.et_comment)).setText("樱花真美");
		d.findViewById(R.id.btn_comment).performClick();
		toast("评论成功");
		TestSupport.waitUntil("the new comment", WAIT, () -> comments.getAdapter().getCount() == 2);
		assertEquals("樱花真美", text(row(comments, 1), R.id.tv_content));
		// The new comment is appended as row 1 and carries the display name of the signed-in user
		// "traveller".
		assertEquals("江城旅人", text(row(comments, 1), R.id.tv_name));

		// the comment screen: posts and hands RESULT_OK back, the detail reloads
		Intent ci = click(d.findViewById(R.id.ll_my_comment));
		CommentTieziActivity c = start(CommentTieziActivity.class, ci);
		((TextView) c.findViewById(R.id.et_content)).setText("下周再去");
		c.findViewById(R.id.bt_publish).performClick();
		TestSupport.waitUntil("the comment screen closing", WAIT, c::isFinishing);
		// The comment screen's result code is handed to the detail for intent ci, as the system
		// would after the screen finishes. The detail reloads on it, which is why three comments
		// appear.
		shadowOf(d).receiveResult(ci, shadowOf(c).getResultCode(), null);
		TestSupport.waitUntil("the reloaded comments", WAIT, () -> comments.getAdapter().getCount() == 3);
		assertEquals("下周再去", text(row(comments, 2), R.id.tv_content));
		// Three stored comments on T02: the seed one, the one from the box, and the one from the
		// comment screen.
		assertEquals(3, rows("comment", "RelationId", "T02").size());
	}

	@Test
	public void publishAPostWithAPhotoFromTab3() throws Exception {
		MainTabActivity main = openMain();
		ListView list = openFeed(main, 3);
		// pi is kept because the main screen refreshes tab 3 only when it receives the publish
		// screen's result for this intent.
		Intent pi = click(main.findViewById(R.id.iv_edit));
		PublishTieziActivity p = start(PublishTieziActivity.class, pi);
		((TextView) p.findViewById(R.id.et_content)).setText("江滩夜景");
		// publishing needs a signed-in user
		signIn(click(p.findViewById(R.id.Navigaterighttext)), "lakeside", "123456");

		// A real 800×600 PNG is written under Const.APPPATH so the picker result below points at a
		// file the app can read and upload.
		File png = new File(Const.APPPATH, "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = click(p.findViewById(R.id.iv_add_pic));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result hands back the file's Uri as the data of a RESULT_OK intent, as a
		// gallery would.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// After bt_type_2 is chosen, the stored post has InfoTypeId 4 and is shown in the feed as
		// 攻略.
		p.findViewById(R.id.bt_type_2).performClick();
		// The same button that opened the login screen earlier now publishes, since "lakeside" is
		// signed in.
		p.findViewById(R.id.Navigaterighttext).performClick();
		TestSupport.waitUntil("the publishing", WAIT, p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

		JSONObject post = rows("post", "Content", "江滩夜景").get(0);
		assertEquals("U02", post.getString("AppUserId"));
		assertEquals(4, post.getIntValue("InfoTypeId"));
		assertEquals("2", post.getString("ShowRange"));
		JSONArray images = post.getJSONArray("ImageList");
		assertEquals(1, images.size());
		// The image's UrlOriginal must match the Path of an upload row that holds bytes, proving
		// the photo itself was sent.
		JSONObject upload = TourServer.data().find("upload", "Path", images.getJSONObject(0).getString("UrlOriginal"));
		assertTrue(((byte[]) upload.get("Bytes")).length > 0);

		// the main screen refreshes tab 3: the post leads the feed with its photo
		shadowOf(main).receiveResult(pi, Activity.RESULT_OK, null);
		TestSupport.waitUntil("the refreshed feed", WAIT, () -> adapter(list).getCount() == 4);
		View mine = row(list, 0);
		assertEquals("江滩夜景", text(mine, R.id.tv_content));
		assertEquals("攻略", text(mine, R.id.tv_type));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_image1).getVisibility());
		// The new post shows its photo, and its address line is hidden.
		assertEquals(View.GONE, mine.findViewById(R.id.tv_address).getVisibility());
	}

	/**
	 * Like, report and comment need a user; each counts once per user; blank comments are refused;
	 * comments come 10 a page, oldest first, numbered by floor.
	 */
	@Test
	public void signInOnceEmptyCommentsAndPaging() {
		MainTabActivity main = openMain();
		// Eleven comments on T03, one per minute from :01 to :11; %02d pads n, so 1 becomes "01".
		// With 10 per page, the 11th is alone on the second page.
		for (int n = 1; n <= 11; n++) {
			JSONObject cm = new JSONObject(true);
			cm.put("Id", "X" + n);
			cm.put("RelationId", "T03");
			cm.put("AppUserId", "U02");
			cm.put("Comments", "第" + n + "条");
			cm.put("CreateTime", String.format("2024-03-19T10:%02d:00", n));
			TourServer.data().add("comment", cm);
		}
		// Comments do not add posts, so the feed still holds three.
		ListView list = openFeed(main, 3);
		// Position 1 is post T01, which has one comment.
		TieziDetailsActivity anon = openDetail(list, 1, 1);
		// While no one is signed in, each of these three controls starts LoginActivity instead of
		// acting.
		for (int id : new int[] { R.id.ll_zan, R.id.ll_jubao, R.id.btn_comment }) {
			assertEquals(LoginActivity.class.getName(), click(anon.findViewById(id)).getComponent().getClassName());
		}
		// The comment screen does not redirect an anonymous user: it shows a sign-in toast and
		// stores nothing, so T01 keeps its single comment.
		Intent ci = click(anon.findViewById(R.id.ll_my_comment));
		CommentTieziActivity c = start(CommentTieziActivity.class, ci);
		((TextView) c.findViewById(R.id.et_content)).setText("好");
		c.findViewById(R.id.bt_publish).performClick();
		toast("请登录后操作");
		assertEquals(1, rows("comment", "RelationId", "T01").size());

		// U02 liked T01 in the seed: the detail shows it, and a second like is not counted
		signIn(new Intent(main, LoginActivity.class), "lakeside", "123456");
		TieziDetailsActivity d = openDetail(list, 1, 1);
		TestSupport.waitUntil("the like state", WAIT, () -> shadowOf(((android.widget.ImageView) d.findViewById(R.id.iv_zan))
				.getDrawable()).getCreatedFromResId() == R.drawable.icon_zan_on);
		// The like, then a report twice: the second report only toasts "已经举报". One praise row and
		// one report row remain for T01.
		d.findViewById(R.id.ll_zan).performClick();
		d.findViewById(R.id.ll_jubao).performClick();
		toast("举报成功");
		d.findViewById(R.id.ll_jubao).performClick();
		toast("已经举报");
		assertEquals(1, rows("praise", "RelationID", "T01").size());
		assertEquals(1, rows("report", "RelationID", "T01").size());

		// empty and blank comments: the detail's box and the comment screen refuse them, the
		// server refuses what gets through, an over-long one stays on the phone
		((TextView) d.findViewById(R.id.et_comment)).setText("   ");
		// A blank box starts no activity, so click returns null, and the app only toasts.
		assertNull(click(d.findViewById(R.id.btn_comment)));
		toast("请输入评论内容");
		((TextView) d.findViewById(R.id.et_comment)).setText(new String(new char[141]).replace('\0', '好'));
		d.findViewById(R.id.btn_comment).performClick();
		toast("评论内容不能超过140字");
		CommentTieziActivity c2 = start(CommentTieziActivity.class, click(d.findViewById(R.id.ll_my_comment)));
		c2.findViewById(R.id.bt_publish).performClick();
		// An empty field is refused by the comment screen itself.
		toast("请输入文字");
		((TextView) c2.findViewById(R.id.et_content)).setText("  ");
		c2.findViewById(R.id.bt_publish).performClick();
		// Spaces pass the screen's own check but the server refuses them. The screen stays open,
		// and T01 still has one comment.
		toast("评论失败");
		assertTrue(!c2.isFinishing());
		assertEquals(1, rows("comment", "RelationId", "T01").size());

		// Position 2 is T03: its first page holds 10 of its 11 comments, oldest first.
		TieziDetailsActivity p = openDetail(list, 2, 10);
		ListView comments = (ListView) p.findViewById(R.id.lv_comment_list);
		assertEquals("第1条", text(row(comments, 0), R.id.tv_content));
		PullToRefreshScrollView sc = (PullToRefreshScrollView) p.findViewById(R.id.sc);
		// The first pull-up brings the eleventh comment. The second finds nothing, which produces
		// the up_to_end toast. Each round waits for the refresh to end.
		for (int more = 0; more < 2; more++) {
			sc.setRefreshing();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			TestSupport.waitUntil("the next page", WAIT, () -> !sc.isRefreshing());
		}
		toast(p.getString(R.string.up_to_end));
		assertEquals(11, comments.getAdapter().getCount());
		assertEquals("11楼", text(row(comments, 10), R.id.tv_num));
		assertEquals("第11条", text(row(comments, 10), R.id.tv_content));
	}

	/** Signed in from a post's comment button, the user comments on that same detail screen. */
	@Test
	public void signInFromTheDetailThenCommentThere() {
		MainTabActivity main = openMain();
		ListView list = openFeed(main, 3);
		TieziDetailsActivity anon = openDetail(list, 1, 1);
		// The login comes from the detail's comment button. The same detail instance then posts
		// with the new user, with no reopen.
		signIn(click(anon.findViewById(R.id.btn_comment)), "lakeside", "123456");
		((TextView) anon.findViewById(R.id.et_comment)).setText("好看");
		anon.findViewById(R.id.btn_comment).performClick();
		toast("评论成功");
		List<JSONObject> mine = rows("comment", "Comments", "好看");
		assertEquals(1, mine.size());
		assertEquals("T01", mine.get(0).getString("RelationId"));
		assertEquals("U02", mine.get(0).getString("AppUserId"));
	}

	/** Tab 3's banner with a single city news item: one page, one dot. */
	@Test
	public void tab3BannerWithOneNewsItem() {
		MainTabActivity main = openMain();
		for (String id : new String[] { "N01", "N04" }) {
			// Disabling news N01 and N04 before tab 3 opens leaves N05 as the banner's only item,
			// giving one page and one dot.
			TourServer.data().find("info", "ID", id).put("IsEnable", 0);
		}
		openFeed(main, 3);
		ViewPager banner = (ViewPager) main.findViewById(R.id.iv_ad);
		TestSupport.waitUntil("the banner", WAIT, () -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_spot_container)).getChildCount());
		assertEquals("N05", click(banner.getChildAt(0)).getStringExtra("relationId"));
	}
}

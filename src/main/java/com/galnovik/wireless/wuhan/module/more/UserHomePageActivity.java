/*
 * Shows the signed-in user's topics in four tabs. Each tab is filled at once from its cached first
 * page and then from a request, whose reply replaces both the list and the cache. The lists live
 * in the static mDataMap, keyed by tab index. A single adapter reads whichever tab curIndex
 * selects. Pulling up at the end of the list fetches the next page of the current tab, and upMore
 * appends only the items not already held. sendRequest names its callback as a string, so renaming
 * initTopics or upMore would silently stop their replies from arriving.
 */
package com.galnovik.wireless.wuhan.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Topic;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.hotspot.HotSpotDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.util.DateTimeTool;
import com.galnovik.wireless.wuhan.widget.KPreferences;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人主页：登录用户的话题，分四个标签：我的发表、我的评论、我支持的、我反对的。
 * 每页 8 条，上拉加载下一页；点击打开 HotSpotDetailActivity（fromWhere "my"）。
 */
public class UserHomePageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static, so HotSpotDetailActivity can read a topic by type and index. Keys are the tab
	 * indexes: 0 我的发表, 1 我的评论, 2 我支持的, 3 我反对的.
	 */
	public static Map<Integer, LinkedList<Topic>> mDataMap = new HashMap<Integer, LinkedList<Topic>>();

	/**
	 * One page size serves the requests and the page arithmetic in onRefresh and upMore.
	 */
	private static final int PAGE_SIZE = 8;
	/** getUserTopicByPage 的类型：1 支持，2 反对 */
	private static final int TYPE_SUPPORT = 1;
	private static final int TYPE_OPPOSE = 2;

	/**
	 * These three arrays are indexed by tab, in the same order as the mDataMap keys and the getUrl
	 * cases.
	 */
	private static final int[] TAB_LAYOUTS = { R.id.ll_publish, R.id.ll_comment, R.id.ll_surport,
			R.id.ll_oppose };
	private static final int[] TAB_NUMS = { R.id.publish_num, R.id.comment_num, R.id.surport_num,
			R.id.oppose_num };
	private static final int[] TAB_TEXTS = { R.id.publish_text, R.id.comment_text,
			R.id.surport_text, R.id.oppose_text };

	private KPreferences prefs = KApplication.s_preferences;
	private String userId;
	private int curIndex = 0;
	/** First-page URL of each tab, so a reply can be matched to its tab. */
	private String[] firstUrls = new String[4];
	/**
	 * upMoreUrl and upMoreIndex remember the latest load-more request. A reply to any other URL
	 * changes no list, and the reply goes to the tab that was current when the pull started, even
	 * if the user has switched tabs since.
	 */
	private String upMoreUrl = "";
	private int upMoreIndex = 0;
	private PullToRefreshListView mPullRefreshListView;
	private ListViewAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_home_page);
		userId = prefs.getUserId();
		// An empty id means nobody is signed in, so the login screen opens and this one closes
		// before any list is built.
		if (userId.equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// mDataMap is static, so this clears lists left from an earlier visit. It must also run
		// before initView, because selectTab(0) there makes the adapter read
		// mDataMap.get(curIndex).
		for (int i = 0; i < 4; i++) {
			mDataMap.put(i, new LinkedList<Topic>());
		}
		initView();
		for (int i = 0; i < 4; i++) {
			// The URL is stored so that initTopics can find the tab by comparing a reply's URL
			// with it.
			firstUrls[i] = getUrl(i, 1);
			// Shows the cached first page at once; with no cache the parse throws and only the
			// request runs.
			try {
				initTopics(firstUrls[i], new JSONObject(getCache(i)), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendRequest(firstUrls[i], null, "initTopics");
		}
	}

	/**
	 * Tabs 2 and 3 share one endpoint and differ only by type; any index above 2 falls to the
	 * oppose request.
	 */
	private String getUrl(int tab, int page) {
		switch (tab) {
		case 0:
			return UrlSource.getMyTopicByPage(userId, PAGE_SIZE, page);
		case 1:
			return UrlSource.getMyCommentTopic(userId, PAGE_SIZE, page);
		case 2:
			return UrlSource.getUserTopicByPage(userId, TYPE_SUPPORT, PAGE_SIZE, page);
		default:
			return UrlSource.getUserTopicByPage(userId, TYPE_OPPOSE, PAGE_SIZE, page);
		}
	}

	/** 个人中心标签缓存 */
	private String getCache(int tab) {
		// Each tab has its own preference slot holding the raw JSON of its last first page.
		switch (tab) {
		case 0:
			return prefs.getUserHometab1();
		case 1:
			return prefs.getUserHometab2();
		case 2:
			return prefs.getUserHometab3();
		default:
			return prefs.getUserHometab4();
		}
	}

	private void setCache(int tab, String data) {
		switch (tab) {
		case 0:
			prefs.setUserHometab1(data);
			break;
		case 1:
			prefs.setUserHometab2(data);
			break;
		case 2:
			prefs.setUserHometab3(data);
			break;
		default:
			prefs.setUserHometab4(data);
			break;
		}
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("个人主页");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		String photo = prefs.getUserPhoto();
		mImageLoader.setImageView(mQ.id(R.id.home_user_pic), photo, R.drawable.man);
		if (!TextUtils.isEmpty(photo)) {
			mImageLoader.setImageViewBlur(R.id.home_user_pic_bak, photo);
		}
		for (int id : TAB_LAYOUTS) {
			mQ.id(id).clicked(this);
		}

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.hotList);
		// Only pulling from the end is allowed. The first pages are requested only in onCreate.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page comes from the list size: 17 items gives 17/8+1 = 3, which also
				// returns item 17 again, so upMore skips it.
				upMoreIndex = curIndex;
				upMoreUrl = getUrl(curIndex, mDataMap.get(curIndex).size() / PAGE_SIZE + 1);
				sendRequest(upMoreUrl, null, "upMore");
			}
		});
		ListView list = mPullRefreshListView.getRefreshableView();
		mAdapter = new ListViewAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		selectTab(0);
	}

	private void selectTab(int index) {
		curIndex = index;
		for (int i = 0; i < 4; i++) {
			// comment_text also names the text of a list row, so the label is found in its tab.
			TextView label = (TextView) findViewById(TAB_LAYOUTS[i]).findViewById(TAB_TEXTS[i]);
			label.setTextColor(getResources().getColor(
					i == index ? R.color.user_tab_selected : R.color.hot_tab_text_n));
		}
		// Switching tabs sends no request; the adapter simply reads another list.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft) {
			finish();
			return;
		}
		for (int i = 0; i < 4; i++) {
			if (v.getId() == TAB_LAYOUTS[i]) {
				selectTab(i);
			}
		}
	}

	/**
	 * First page of a tab: {"Result": [...], "Count": total}. A reply replaces the tab's list and
	 * is cached for the next visit. A null status marks the cached copy.
	 */
	public void initTopics(String url, JSONObject json, AjaxStatus status) {
		// A null JSON means the request failed, and the tab keeps whatever it already showed.
		if (json == null) {
			MakeToast("网络不给力！");
			return;
		}
		int tab = -1;
		// The tab is found by URL, and a reply that matches none of the four first-page URLs is
		// dropped.
		for (int i = 0; i < 4; i++) {
			if (url.equals(firstUrls[i])) {
				tab = i;
			}
		}
		JSONArray array = json.optJSONArray("Result");
		if (tab < 0 || array == null) {
			return;
		}
		// Only network replies are written to the cache, so the cached copy is not rewritten with
		// itself.
		if (status != null) {
			setCache(tab, json.toString());
		}
		// The first page replaces the whole list, so any later pages loaded before this reply are
		// lost.
		mDataMap.get(tab).clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				mDataMap.get(tab).add(new Topic(tab, obj));
			}
		}
		// Count is the tab's total; when it is missing, the number of items received is shown
		// instead.
		mQ.id(TAB_NUMS[tab]).text(json.optInt("Count", array.length()) + "");
		mAdapter.notifyDataSetChanged();
	}

	/** 上拉加载下一页 */
	public void upMore(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			if (url.equals(upMoreUrl)) {
				LinkedList<Topic> list = mDataMap.get(upMoreIndex);
				JSONArray array = json.optJSONArray("Result");
				// Items of an incomplete last page are already in the list
				int ignoreIndex = list.size() % PAGE_SIZE;
				if (array != null) {
					// If the page holds nothing beyond the items already shown, for example 1 of
					// 1, the end of the list has been reached.
					if (ignoreIndex == array.length()) {
						MakeToast(getString(R.string.up_to_end));
					}
					for (int i = ignoreIndex; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							list.add(new Topic(upMoreIndex, obj));
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		// The pull indicator is stopped after every reply, whether it succeeded or not.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift the positions, so they are subtracted first, and positions outside the
		// list are ignored.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (index < 0 || index >= mDataMap.get(curIndex).size()) {
			return;
		}
		Intent intent = new Intent(this, HotSpotDetailActivity.class);
		// The detail screen gets only the tab and the index, and looks the topic up in mDataMap
		// itself.
		intent.putExtra("type", curIndex);
		intent.putExtra("fromWhere", "my");
		intent.putExtra("index", index);
		startActivity(intent);
	}

	/** Shows the current tab's list. */
	class ListViewAdapter extends BaseAdapter {
		private MyQuery mQuery = new MyQuery(UserHomePageActivity.this);

		@Override
		public int getCount() {
			// Every adapter method reads the list of curIndex, so changing curIndex and then
			// notifying swaps the whole list on screen.
			return mDataMap.get(curIndex).size();
		}

		@Override
		public Object getItem(int position) {
			return mDataMap.get(curIndex).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Topic data = mDataMap.get(curIndex).get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(UserHomePageActivity.this).inflate(
						R.layout.user_comment_list_item, null);
			}
			// recycle points the query at this row, so the ids below are looked up inside it, and
			// every field of a reused row is set again.
			mQuery.recycle(convertView);
			mImageLoader.setImageView(mQuery.id(R.id.comment_user_pic), data.getUserPicUrl(),
					R.drawable.man);
			mQuery.id(R.id.comment_user_name).text(data.getUserAccount());
			mQuery.id(R.id.comment_publish_time).text(DateTimeTool.formatDate(data.getCreateTime()));
			mQuery.id(R.id.comment_text).text(data.getDetails());
			return convertView;
		}
	}
}

/*
 * Shows one topic and its comments. The topic is not sent in the intent: it is read by type and
 * index from the static map of HotFocusManager or of UserHomePageActivity. The topic fills a list
 * header, and its comments fill a pull-to-refresh list fetched in pages of 8. commentUrl is shared
 * by every request: each request overwrites it, and the callbacks drop any response whose URL no
 * longer matches. The "评论" button opens CommentActivity, and result 458 triggers a reload of the
 * first page.
 */
package com.galnovik.wireless.wuhan.module.hotspot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Comments;
import com.galnovik.wireless.wuhan.entity.Topic;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.base.SinglePhotoActivity;
import com.galnovik.wireless.wuhan.module.main.HotFocusManager;
import com.galnovik.wireless.wuhan.module.more.UserHomePageActivity;
import com.galnovik.wireless.wuhan.util.DateTimeTool;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSpotDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private ListViewAdapter mAdapter;
	private ListView discussList;

	private String fromWhere;
	private String commentUrl;
	private String postAgreeUrl;

	private int type;
	private int index;
	private int IsAgree;

	private Topic topic;
	private LinkedList<Comments> mDataList = new LinkedList<Comments>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_details);

		type = getIntent().getIntExtra("type", 0);
		index = getIntent().getIntExtra("index", 0);
		fromWhere = getIntent().getStringExtra("fromWhere");
		// fromWhere must be "hotmain" or "my"; otherwise topic stays null and the topic.getId()
		// calls below fail.
		if ("hotmain".equals(fromWhere)) {
			topic = HotFocusManager.mDataMap.get(type).get(index);
		} else if ("my".equals(fromWhere)) {
			topic = UserHomePageActivity.mDataMap.get(type).get(index);
		}

		initView();
		// Page size 8 here must match the 8 used in onRefresh, downMore and onActivityResult.
		commentUrl = UrlSource.getTopicCommentsUrl(topic.getId(), 8, 1);
        postAgreeUrl = UrlSource.postAgreeDisagreeTopicUrl();
		sendRequest(commentUrl, null, "initTopicComment");
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text(R.string.more_D);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.hotList);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.hotList);
		// Pulling is allowed only at the end of the list, so the list loads more but never
		// refreshes from the top.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is size/8+1. With 13 comments this asks for page 2 again,
						// because that page was only partly loaded; with 16 it asks for page 3.
						commentUrl = UrlSource.getTopicCommentsUrl(
								topic.getId(), 8, mDataList.size() / 8 + 1);
						sendRequest(commentUrl, null, "downMore");
					}
				});
		discussList = mPullRefreshListView.getRefreshableView();

		View v = LayoutInflater.from(this)
				.inflate(R.layout.detail_header, null);
		// The header is added before setAdapter, which older ListView versions need.
		discussList.addHeaderView(v);

		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.Navigaterighttext).text("评论");
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mImageLoader.setImageView(mQ.id(R.id.hotUserImg),topic.getUserPicUrl(),R.drawable.man);// 头像
		mQ.id(R.id.hotUser).text(topic.getUserAccount());// 姓名
		mQ.id(R.id.hotday).text(DateTimeTool.formatDate(topic.getCreateTime())); // 时间
		mQ.id(R.id.hotmood).text(topic.getDetails()); // 心情
		// Without a thumbnail the image is hidden; tapping the thumbnail opens the full-size
		// picture URL.
		if (TextUtils.isEmpty(topic.getContentPicUrlThumbnail())) {
			mQ.id(R.id.hotContentImg).visibility(View.GONE);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.hotContentImg),
					topic.getContentPicUrlThumbnail());// 心情图片
			mQ.id(R.id.hotContentImg).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(HotSpotDetailActivity.this,
							SinglePhotoActivity.class).putExtra("url",
							topic.getContentPicUrl()));

				}
			});
		}
		
		mAdapter = new ListViewAdapter(this, mDataList);
		discussList.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			Intent intent = new Intent(this,
					CommentActivity.class);
			intent.putExtra("topicId", topic.getId());
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the whole list with the first page.
	 */
	public void initTopicComment(String url, JSONObject result, AjaxStatus stat) {

		// A response for an older URL is dropped, so a late first-page reply cannot wipe out pages
		// appended later.
		if (result != null && url.equals(commentUrl)) {
			mDataList.clear();
			JSONArray array = result.optJSONArray("Result");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Comments comment = new Comments(obj);
						mDataList.add(comment);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void downMore(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (url.equals(commentUrl)) {
				JSONArray array = result.optJSONArray("Result");
				// Items of an incomplete last page are already in the list
				int ignoreIndex = mDataList.size()%8;
				if (array != null) {
					// With 13 held, ignoreIndex is 5, and a page of exactly 5 means nothing is
					// new. With 16 held, an empty page has length 0 and gives the same message.
					if(array != null && ignoreIndex == array.length()){
						MakeToast(getString(R.string.up_to_end));
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						// Skips the first ignoreIndex entries so comments already held are not
						// added twice.
						if (obj != null && i >= ignoreIndex) {
							Comments comment = new Comments(obj);
							mDataList.add(comment);
						}
					}
				}
			}
			// The adapter is told to refresh even when the URL did not match.
			mAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		// Runs on every path, including failures, so the pull indicator always stops.
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Shares the activity's list instance, so items changed in the callbacks show up after
	 * notifyDataSetChanged. Images load through the activity's mImageLoader.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<Comments> mDataList;
		private MyQuery mQuery;

		public ListViewAdapter(Context context, LinkedList<Comments> datalist) {
			mContext = context;
			mDataList = datalist;
			mQuery = new MyQuery((Activity) context);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comments data = mDataList.get(position);
			// A row is inflated only when there is no view to reuse; recycle points mQuery at the
			// row being bound.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_hot_item, null);
			}
			mQuery.recycle(convertView);
			mImageLoader.setImageView(mQuery.id(R.id.hotlistUserImg),data.getPortraitUrl(),R.drawable.man);// 头像
			mQuery.id(R.id.hotlistUser).text(data.getUserAccount());// 名字
			mQuery.id(R.id.hotlisttime).text(DateTimeTool.formatDate(data.getCreateTime())); // 短小心情的时间
			mQuery.id(R.id.hotmood).text(data.getDetails()); // 短小心情
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the request code is not.
		switch (resultCode) {
	          case 458:
			   // A new comment was posted; reload if the first page is not full
			   if(mDataList.size() < 8){
				   commentUrl = UrlSource.getTopicCommentsUrl(topic.getId(), 8, 1);
				   sendRequest(commentUrl, null, "initTopicComment");
			   }
	           break;
		}
	}
}

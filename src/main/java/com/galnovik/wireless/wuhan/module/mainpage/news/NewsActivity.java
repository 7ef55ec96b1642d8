/*
 * Shows a paged, pull-up-to-load list of news items, optionally limited to one scenic area.
 * onCreate reads the intent, builds the list and fires the first request. Each page request names
 * initNews as its callback, and initNews hands a successful array to updatedata. updatedata
 * appends into dataList1, the same list object the adapter reads. The index field is the page
 * counter shared by all these steps: upToMore raises it before a request, and initNews lowers it
 * again when that request fails.
 */
package com.galnovik.wireless.wuhan.module.mainpage.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lv_news;
	private NewsListAdapter newsListAdapter;
	private ArrayList<News> dataList1 = new ArrayList<News>();
	private String newsUrl;
	
	/**
	 * Page counter passed to getNewsByArea: 0 for the first load, then raised by one on each
	 * pull-up, so the third pull-up asks for index 3.
	 */
	private int index = 0;
	private int size = 10;
	private int type;
	/**
	 * Stays empty unless the intent has type 1.
	 */
	private String scenicAreaId="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news);
		newsUrl=UrlSource.getNewsByArea(index, size,scenicAreaId);
		
		// Must run before initView and doRequest so that every request URL uses the chosen area
		// id.
		type=getIntent().getIntExtra("type", 0);
		if(type==1){
			scenicAreaId=getIntent().getStringExtra("ScenicAreaId");
		}
		initTitle();
		initView();
		doRequest();
	}

	public void doRequest() {
		sendRequestWithDialog(UrlSource.getNewsByArea(index, size,scenicAreaId), null, "initNews");
	}

	/**
	 * A reply is used only if its URL equals the URL built from the current index. When the reply
	 * is null for the current page, index is stepped back so the next pull-up asks for the same
	 * page again. Every path through here that reaches the end of the list calls onRefreshComplete
	 * so the footer spinner stops.
	 */
	public void initNews(String url, JSONObject result, AjaxStatus stat) {
		Log.v("result", "" + result);
		if (!url.equals(UrlSource.getNewsByArea(index, size,scenicAreaId))||result == null) {
			if (index > 0 && url.equals(UrlSource.getNewsByArea(index, size,scenicAreaId))) index--;
			MakeToast("网络不给力");
			lv_news.onRefreshComplete();
			return;
		}
		try {
			int resultCode = result.getInt("Result");
			switch (resultCode) {
			// Result 0 is a server-side failure, so index is rolled back to retry the same page.
			case 0:
				MakeToast("获取失败");
				if (index > 0) index--;
				lv_news.onRefreshComplete();
				break;
			case 1:
				updatedata(result.getJSONArray("ReturnValue"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			lv_news.onRefreshComplete();
		}
	}

	/**
	 * The parsed rows are collected in a local list first, so a JSONException on a missing key
	 * stops the parse before anything is added to the shared list.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray.length() != 0) {
			ArrayList<News> page = new ArrayList<News>();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				News childItem = new News();
				childItem.setId(childobject.getString("Id"));
				childItem.setTitle(childobject.getString("Title"));
				childItem.setSubTitle(childobject.getString("SubTitle"));
				childItem.setImageUrl(childobject.getString("PicURL"));
				childItem.setStartDate(childobject.getString("StartTime"));
				childItem.setEndDate(childobject.getString("EndTime"));
				childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
				childItem.setIsParticipation(childobject.getInt("IsParticipation"));
				page.add(childItem);
			}
			dataList1.addAll(page);
			newsListAdapter.notifyDataSetChanged();
			lv_news.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			lv_news.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pull-up message still waiting in the one-second delay, so upToMore cannot send
		// a request after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("活动新闻");
	}

	private void initView() {
		lv_news = (PullToRefreshListView) findViewById(R.id.lv_news);
		// Only pull-up is enabled, so onPullDownToRefresh is left empty.
		lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		newsListAdapter = new NewsListAdapter(this, dataList1);
		lv_news.setAdapter(newsListAdapter);
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}

		});
	}

	/**
	 * Message 0, posted one second after a pull-up, is the only message handled, and it loads the
	 * next page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}
		}
	};

	private void upToMore() {
		// 上拉加载
		index++;
		sendRequest(UrlSource.getNewsByArea(index, size,scenicAreaId), null, "initNews");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;

		default:
			break;
		}
	}

}

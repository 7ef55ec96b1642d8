/*
 * Shows the current user's joined activities as a list that grows one page at a time. onCreate
 * loads page 0 with a dialog. Each pull from the bottom posts message 0 to mHandler after one
 * second, and upToMore then raises pIndex and requests the next page. Replies arrive in
 * initFavoriteActivity, which passes the ReturnValue array to updatedata or calls loadFailed.
 * pIndex, dataList1 and the adapter are shared across these steps, and dataList1 only grows.
 */
package com.galnovik.wireless.wuhan.module.mycenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsListAdapter;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinNewsActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv_tiezi;
	private NewsListAdapter newsListAdapter;
	/**
	 * Same list object the adapter reads, so appended items appear after notifyDataSetChanged.
	 */
	private ArrayList<News> dataList1 = new ArrayList<News>();

	/**
	 * Index of the most recently requested page; it starts at 0 and rises by one per pull.
	 */
	private int pIndex = 0;
	private int pSize = 10;
	private String userid;

	/**
	 * Runs deferred page loads, where message 0 triggers upToMore; onDestroy clears queued
	 * messages so no request fires after the screen closes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}
		}
	};

	/**
	 * Raises pIndex before the request so the URL names the new page; loadFailed takes the step
	 * back if the load fails.
	 */
	private void upToMore() {
		pIndex++;
		sendRequest(UrlSource.getUserFavoriteOrJoinActivity(userid, pIndex,
				pSize, 2), null, "initFavoriteActivity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_center_2);
		// userid must be read before doRequest, because the request URL is built from it.
		userid = KApplication.s_preferences.getUserId();
		initTitle();
		initView();
		doRequest();
	}

	public void doRequest() {
		sendRequestWithDialog(UrlSource.getUserFavoriteOrJoinActivity(userid,
				pIndex, pSize, 2), null, "initFavoriteActivity");
	}

	/**
	 * Reply handler whose name is passed with both requests. A null result gets the network toast.
	 * Result 0 shows a failure toast, 1 parses the page, and any other code fails with no toast. A
	 * parse exception also ends in loadFailed.
	 */
	public void initFavoriteActivity(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result=================", "" + result);

		if (result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					loadFailed();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					loadFailed();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadFailed();
			}
		} else {
			MakeToast("网络不给力");
			loadFailed();
		}
	}

	/**
	 * Steps pIndex back so the next pull asks for the same page again: with pIndex at 2, a pull
	 * raises it to 3, page 3 fails and pIndex returns to 2, so the next pull requests 3 again. The
	 * check keeps page 0 from going negative, and the pull animation is ended in every case.
	 */
	private void loadFailed() {
		if (pIndex > 0) {
			pIndex--;
		}
		lv_tiezi.onRefreshComplete();
	}

	/**
	 * Appends one page once every item parses. An empty array means there are no more pages.
	 * getString and getInt throw on a missing key, which ends in the caller's catch.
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
				childItem.setIsParticipation(childobject
						.getInt("IsParticipation"));
				childItem.setActivityEndTime(childobject
						.getString("ActivityEndTime"));
				childItem.setContent(childobject.getString("Content"));
				page.add(childItem);
			}
			dataList1.addAll(page);
			newsListAdapter.notifyDataSetChanged();
			lv_tiezi.onRefreshComplete();
		} else {
			// An empty page leaves pIndex raised, so a later pull asks for the index after it.
			MakeToast(getString(R.string.up_to_end));
			lv_tiezi.onRefreshComplete();
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		mQ.id(R.id.NavigateTitle).text("参与活动");
	}

	private void initView() {
		lv_tiezi = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
		newsListAdapter = new NewsListAdapter(JoinNewsActivity.this, dataList1);
		lv_tiezi.setAdapter(newsListAdapter);
		// Only pull-up is enabled, which is why onPullDownToRefresh stays empty.
		lv_tiezi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loading does not start here; it goes through mHandler after a one-second delay.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});

	}


	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}
	
}

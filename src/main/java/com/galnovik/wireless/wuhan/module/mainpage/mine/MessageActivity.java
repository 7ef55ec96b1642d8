/*
 * Shows the user's messages in a pull-up-to-load list, fetching pages of 10 from the server.
 * onCreate reads the stored user id, sends the user to LoginActivity if it is empty, and requests
 * page 0; a successful login result requests again with the new id. A pull-up waits one second via
 * mHandler, then upToMore advances index and requests the next page. initMessages and updatedata
 * append each page to dataList, which the adapter shares, and end the pull indicator once a page
 * or an error has been handled.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lv_messages;
	private MessageListAdapter messageListAdapter;
	private ArrayList<com.galnovik.wireless.wuhan.entity.Message> dataList = new ArrayList<com.galnovik.wireless.wuhan.entity.Message>();
	/**
	 * Zero-based page number sent with each request; when a next-page request fails it goes back
	 * by one, so the next pull asks for the same page again.
	 */
	private int index = 0;
	private int size = 10;
	/**
	 * Becomes 1 once a next page has been requested; from then on an empty page shows the
	 * end-of-list toast instead of counting as an ordinary load.
	 */
	private int isFirst = 0;
	private String AppUserID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message);
		AppUserID = KApplication.s_preferences.getUserId();
		initTitle();
		initView();
		if (AppUserID.equals("")) {
			Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}

		// Runs right away even when the login screen was just started, so the first request goes
		// out with the empty id; onActivityResult sends another one after a successful login.
		doRequest();
	}

	public void doRequest() {
		sendRequestWithDialog(UrlSource.GetMyMessageInformation(AppUserID, index, size), null, "initMessages");
	}

	private void upToMore() {
		// index moves before the request is sent, so initMessages can step it back if the request
		// fails.
		index++;
		isFirst = 1;
		sendRequestWithDialog(UrlSource.GetMyMessageInformation(AppUserID, index, size), null, "initMessages");
	}

	public void initMessages(String url, JSONObject result, AjaxStatus stat) {

		Log.e("result==================", result + "============");
		if (result != null) {
			try {
				int resultCode = result.getInt("Result");

				switch (resultCode) {
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				case 0:
					MakeToast("获取失败");
					// Steps back to the last page that loaded, e.g. index 1 after a pull becomes 0
					// again; the guard keeps it from going below 0.
					if (index > 0) {
						index--;
					}
					lv_messages.onRefreshComplete();
					break;
				}
			} catch (Exception e) {

				e.printStackTrace();
				lv_messages.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			if (index > 0) {
				index--;
			}
			lv_messages.onRefreshComplete();
		}
	}

	public synchronized void updatedata(JSONArray jsonArray) throws JSONException {

		// An empty page is accepted on the first load (isFirst 0) and just shows nothing; after
		// any pull it means the end. For example, if index reaches 2 and the reply is an empty
		// array, the toast shows and index stays 2, so the next pull asks for page 3.
		if (jsonArray.length() != 0 || isFirst != 1) {
			// Items collect in a separate list and join dataList only after all of them parse, so
			// a missing key leaves dataList unchanged.
			ArrayList<com.galnovik.wireless.wuhan.entity.Message> page = new ArrayList<com.galnovik.wireless.wuhan.entity.Message>();
			for (int j = 0; j < jsonArray.length(); j++) {

				JSONObject childobject = jsonArray.getJSONObject(j);
				com.galnovik.wireless.wuhan.entity.Message childItem = new com.galnovik.wireless.wuhan.entity.Message();
				childItem.setId(childobject.getString("ID"));
				childItem.setMessageTitle(childobject.getString("MessageTitle"));
				childItem.setMessageDetail(childobject.getString("MessageDetail"));
				childItem.setInfoType(childobject.getInt("InfoType"));
				childItem.setIsBroadcast(childobject.getInt("IsBroadcast"));
				childItem.setRelationId(childobject.getString("RelationId"));
				childItem.setCreateTime(childobject.getString("CreateTime"));
				page.add(childItem);
			}
			dataList.addAll(page);
			messageListAdapter.notifyDataSetChanged();
			lv_messages.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			lv_messages.onRefreshComplete();
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("消息");
	}

	private void initView() {
		lv_messages = (PullToRefreshListView) findViewById(R.id.lv_messages);
		lv_messages.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		messageListAdapter = new MessageListAdapter(this, dataList);
		lv_messages.setAdapter(messageListAdapter);
		lv_messages.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The one-second delay goes through mHandler, so upToMore runs on the thread that
				// created the activity; onDestroy clears any pending message.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops a pending delayed load so upToMore does not run after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			MessageActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// Only a RESULT_OK login triggers a new request; it uses the current index and its
			// rows are appended after whatever the empty-id request returned.
			case RESULT_OK:
				AppUserID = KApplication.s_preferences.getUserId();
				doRequest();
				break;
			}
			break;
		}
	}
}

/*
 * Shows hotels near the stored device location in a list that loads pSize entries per page as the
 * user pulls up. onCreate requests page 0 with a dialog. Each pull-up posts message 0 after one
 * second, and the handler then advances pIndex and requests the next page. Both requests name
 * initHotel as the callback. initHotel checks the Result code and passes ReturnValue to
 * updatedata, which appends to hotelList, the same list object the adapter displays. pIndex is
 * rolled back when a page fails, so the next pull asks for that page again.
 */
package com.galnovik.wireless.wuhan.module.mainpage.hotel;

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
import com.galnovik.wireless.wuhan.entity.Hotel;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 酒店列表页面
 * 
 */
public class HotelListActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView lv_hotellist;

	private ArrayList<Hotel> hotelList = new ArrayList<Hotel>();
	private HotelListAdapter hotelListAdapter;
	private String hotelUrl = "";
	/**
	 * Zero-based page number. It is incremented before each next-page request and decremented when
	 * that request returns Result 0 or no result.
	 */
	private int pIndex = 0;
	private int pSize = 10;
	/**
	 * Read once in onCreate; every request URL, and the match test in initHotel, is built from
	 * these fields.
	 */
	private double lo, la;
	private int flag = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_list);

		lo = KApplication.aMapCoordinate.getdLongitude();
		la = KApplication.aMapCoordinate.getdLatitude();
		hotelUrl = UrlSource.getCityList(lo, la, pIndex, pSize, flag);

		initTitle();
		initView();
		// Must run after initView, because initHotel and updatedata use lv_hotellist and the
		// adapter.
		doRequest();
	}

	
	// 滑动到底部
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}

		};
	};

	

	private void upToMore() {
		// Advanced before the URL is built, so the request and initHotel's URL check agree; after
		// page 0 this asks for page 1.
		pIndex++;
		sendRequest(UrlSource.getCityList(lo, la, pIndex, pSize, flag), null,
				"initHotel");
	}


	public void doRequest() {
		// Only the first page shows a progress dialog; later pages use plain sendRequest.
		sendRequestWithDialog(UrlSource.getCityList(lo, la, pIndex, pSize, flag), null,
				"initHotel");
	}

	/**
	 * The url must equal the URL for the current pIndex. A response for any other URL, or a null
	 * result, falls to the else branch and shows the network toast.
	 */
	public void initHotel(String url, JSONObject result, AjaxStatus stat) {
		Log.e("initHotel============result", result + "");
		if (url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					// Undoes upToMore's increment, so the next pull retries the same page; for
					// example, 2 goes back to 1, and page 0 never drops below zero.
					if (pIndex > 0) pIndex--;
					lv_hotellist.onRefreshComplete();
					break;
				// updatedata completes the refresh itself on both of its paths.
				case 1:
				
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					lv_hotellist.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				lv_hotellist.onRefreshComplete();
			}
		} else {
			// The rollback happens only when the URL still matches, which here means the current
			// page came back with a null result.
			if (url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag)) && pIndex > 0) {
				pIndex--;
			}
			MakeToast("网络不给力");
			lv_hotellist.onRefreshComplete();
		}
	}

	/**
	 * 联网完成后刷新界面
	 * @param jsonArray
	 * @throws JSONException
	 */
	public synchronized void updatedata(JSONArray jsonArray) throws JSONException {
		// An empty array means there are no more pages: the end-of-list toast is shown and nothing
		// is appended.
		if (jsonArray.length() != 0) {
			// Rows are collected in a separate list first, so a JSONException on any row leaves
			// hotelList unchanged.
			ArrayList<Hotel> page = new ArrayList<Hotel>();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Hotel childItem = new Hotel();
				childItem.setId(childobject.getString("ID"));
				childItem.setName(childobject.getString("CnName"));
				childItem.setDistance(childobject.getInt("Distance"));
				childItem.setStar(childobject.getString("HotelStart"));
				childItem.setUrlReduce(childobject.getString("UrlReduce"));
				childItem.setTelephone(childobject.getString("Telephone"));
				page.add(childItem);
			}
			hotelList.addAll(page);
			// hotelList is the list object the adapter reads, so notifying is enough to show the
			// new rows.
			hotelListAdapter.notifyDataSetChanged();
			lv_hotellist.onRefreshComplete();
		}else {
			MakeToast(getString(R.string.up_to_end));
			lv_hotellist.onRefreshComplete();
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("酒店");
	}

	private void initView() {

		lv_hotellist = (PullToRefreshListView) findViewById(R.id.lv_hotellist);
		// Only pull-from-end is enabled, so pull-up is the sole way to load more.
		lv_hotellist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		hotelListAdapter = new HotelListAdapter(this, hotelList);
		lv_hotellist.setAdapter(hotelListAdapter);

		lv_hotellist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The load is deferred through mHandler, which onDestroy clears.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Drops a pending pull-up message so upToMore cannot run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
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

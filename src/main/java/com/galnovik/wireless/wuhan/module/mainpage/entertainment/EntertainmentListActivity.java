/*
 * Pages through a list of nearby venues fetched from a server for the position read at startup,
 * and appends each page to one list shown in a pull-to-refresh ListView. onCreate sends page 0
 * with a dialog. Each pull up from the end schedules upToMore a second later, which advances
 * pIndex and requests the next page. Both requests name initShop as their handler, which checks
 * the URL against the current page and then either appends parsed shops through updatedata or
 * rolls pIndex back. Tapping a row can open a detail screen for that row's Shop.
 */
package com.galnovik.wireless.wuhan.module.mainpage.entertainment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Shop;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.YuleDetailCityActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntertainmentListActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView lv_shoplist;
	/**
	 * Shared by reference with the adapter, so items appended here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Shop> shopList = new ArrayList<Shop>();
	private String shopUrl = "";
	/**
	 * Zero-based number of the most recently requested page; raised before each follow-up request
	 * and lowered again when that request fails.
	 */
	private int pIndex = 0;
	private int pSize = 10;
	private int flag = 5;
	private ListViewAdapter mListViewAdapter;
	private double lo;
	private double la;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_list);
		// Coordinates are read once, so every page URL and the URL check in initShop use the same
		// position.
		lo = KApplication.aMapCoordinate.getdLongitude();
		la = KApplication.aMapCoordinate.getdLatitude();
		initTitle();
		initView();
		doRequest();
	}

	/**
	 * Message 0, posted after a pull up, runs upToMore on the main thread.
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

	@Override
	protected void onDestroy() {
		// Drops a pending delayed load so upToMore cannot run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void upToMore() {
		// Raised before building the URL so the request and the later URL check in initShop both
		// use the new page, e.g. 0 becomes 1 for the second page.
		pIndex++;
		sendRequest(UrlSource.getCityList(lo, la, pIndex, pSize, flag),
				null, "initShop");
	}

	public void doRequest() {
		sendRequestWithDialog(UrlSource.getCityList(lo, la,
				pIndex, pSize, flag), null, "initShop");
	}

	public void initShop(String url, JSONObject result, AjaxStatus stat) {
		// The URL is rebuilt from the current pIndex, so only a response for the page now awaited
		// is parsed; any other response, or a null result, takes the else branch.
		if (url.equals(UrlSource.getCityList(lo, la, pIndex, pSize,
				flag)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					// Rolls back the page that upToMore advanced, so the next pull asks for the
					// same page again; page 0 is never lowered below zero.
					if (pIndex > 0)
						pIndex--;
					lv_shoplist.onRefreshComplete();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (pIndex > 0)
					pIndex--;
				lv_shoplist.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			// Rolls back only when the response belongs to the current page; a response for a
			// stale URL leaves pIndex alone.
			if (pIndex > 0 && url.equals(UrlSource.getCityList(lo, la, pIndex,
					pSize, flag)))
				pIndex--;
			lv_shoplist.onRefreshComplete();
		}
	}

	/**
	 * An empty array is taken as the end of the data. Rows are first parsed into a separate page,
	 * so a row missing any of the five keys throws before anything is appended and shopList stays
	 * unchanged.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {

		if (jsonArray.length() != 0) {
			ArrayList<Shop> page = new ArrayList<Shop>();
			for (int j = 0; j < jsonArray.length(); j++) {

				JSONObject childobject = jsonArray.getJSONObject(j);
				Shop childItem = new Shop();
				childItem.setId(childobject.getString("ID"));
				childItem.setName(childobject.getString("CnName"));
				childItem.setDistance(childobject.getInt("Distance"));
				childItem.setUrlReduce(childobject.getString("UrlReduce"));
				childItem.setIntro(childobject.getString("CnIntro"));
				page.add(childItem);
			}
			shopList.addAll(page);
			mListViewAdapter.notifyDataSetChanged();
			lv_shoplist.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			lv_shoplist.onRefreshComplete();
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("娱乐");
	}

	private void initView() {
		lv_shoplist = (PullToRefreshListView) findViewById(R.id.lv_foodlist);
		// Only pulling up from the end is enabled; onPullDownToRefresh is left empty.
		lv_shoplist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListViewAdapter = new ListViewAdapter(this, shopList);
		lv_shoplist.setAdapter(mListViewAdapter);
		lv_shoplist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Waits 1000 ms before loading the next page through mHandler.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}

	class ListViewAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Shop> dataList;

		public ListViewAdapter(Context mContext, ArrayList<Shop> list) {
			this.mContext = mContext;
			this.dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Shop place = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_shop, parent, false);
			}
			// Called before the id() lookups below that fill this row.
			mQ.recycle(convertView);

			Log.e("restanrant.getUrlReduce()=======================",
					place.getUrlReduce() + "===============");
			// A URL that is null, or the literal text "null", loads the default picture instead.
			if (place.getUrlReduce() != null
					&& !place.getUrlReduce().equals("null"))
				mImageLoader.setImageView(mQ.id(R.id.iv_image),
						place.getUrlReduce(), R.drawable.default_pic1);
			else {
				mImageLoader.setImageView(mQ.id(R.id.iv_image),
						null, R.drawable.default_pic1);
			}
			mQ.id(R.id.tv_name).text(place.getName());
			mQ.id(R.id.tv_type).visibility(View.GONE);
			mQ.id(R.id.tv_price).visibility(View.GONE);
			mQ.id(R.id.tv_intro).visibility(View.VISIBLE);
			mQ.id(R.id.tv_intro).text(place.getIntro());

			DecimalFormat df = new DecimalFormat("#.0");
			// Distances above 1000 m are shown in kilometres with one decimal, e.g. 2340 becomes
			// "2.3km"; 1000 or less stays in metres, e.g. "1000m".
			if (place.getDistance() > 1000) {
				mQ.id(R.id.tv_distance).text(df.format(place
						.getDistance() / 1000.0) + "km");
			} else {

				mQ.id(R.id.tv_distance).text(place
						.getDistance() + "m");
			}
			// The Shop is kept as the tag so the click listener can pass it to the detail screen.
			convertView.setTag(place);
			convertView.setOnClickListener(onClickListener);

			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen only when the clicked view's id is scenic_list, and
				// sends the row's Shop under the "Shop" extra.
				switch (v.getId()) {
				case R.id.scenic_list:
					startActivity(new Intent(mContext,
							YuleDetailCityActivity.class).putExtra("Shop",
							(Shop) v.getTag()));
					break;
				}
			}
		};
	}
}

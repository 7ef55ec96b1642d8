/*
 * Lists shops near the current map position, one page of ten at a time, with an infinite pull-up
 * list. onCreate reads the coordinates, sets up the title and list, and asks for page 0 with a
 * dialog. Pulling up from the end posts a delayed message whose handler moves pIndex to the next
 * page and requests it. The callback named "initShop" accepts only a reply whose URL matches the
 * current page, then appends the parsed shops. Failures step pIndex back so the next pull asks for
 * the same page again.
 */
package com.galnovik.wireless.wuhan.module.mainpage.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.ShopDetailCityActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends BaseActivity implements View.OnClickListener {
	private double lo, la;
	private ListViewAdapter mListViewAdapter;
	private PullToRefreshListView lv_shoplist;
	private ArrayList<Shop> shopList = new ArrayList<Shop>();
	private String shopUrl = "";
	/**
	 * pIndex is the zero-based page now asked for, pSize is rows per page, and flag goes into the
	 * URL builder unchanged.
	 */
	private int pIndex = 0, pSize = 10, flag = 4;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_list);
		// The coordinates are read once, so every page URL, and the check in initShop, uses the
		// same position.
		lo = KApplication.aMapCoordinate.getdLongitude();
		la = KApplication.aMapCoordinate.getdLatitude();
		initTitle();
		initView();
		doRequest();
	}

	private void upToMore() {
		// The page number goes up before the URL is built, and initShop steps it back if that page
		// fails.
		pIndex += 1;
		sendRequest(UrlSource.getCityList(lo, la, pIndex, pSize, flag), null,
				"initShop");
	}

	public void doRequest() {
		this.sendRequestWithDialog(UrlSource.getCityList(lo, la, pIndex, pSize,
				flag), null, "initShop");
	}

	public void initShop(String url, JSONObject result, AjaxStatus stat) {
		// The reply is handled only if its URL is the one for the current pIndex. A reply for any
		// other page falls to the else branch.
		if (url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag))
				&& result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				// A Result of 0 means failure, so the page is stepped back. For example, pIndex 3
				// becomes 2, and the next pull asks for page 3 again.
				case 0:
					MakeToast("获取失败");
					if (pIndex > 0) {
						pIndex -= 1;
					}
					lv_shoplist.onRefreshComplete();
					break;
				case 1:
					JSONArray jsonArray = result.getJSONArray("ReturnValue");
					this.updatedata(jsonArray);
					break;
				// Any other result code only ends the refresh spinner and keeps pIndex where it
				// is.
				default:
					lv_shoplist.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (pIndex > 0) {
					pIndex -= 1;
				}
				lv_shoplist.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			// The page is stepped back only when the URL matches, so a reply for a different page
			// does not move the counter.
			if (pIndex > 0
					&& url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag))) {
				pIndex -= 1;
			}
			lv_shoplist.onRefreshComplete();
		}
	}

	/**
	 * Each JSON object becomes a Shop. An empty array means there are no more shops, and only a
	 * toast is shown.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray.length() != 0) {
			// The page is collected apart from shopList, so a JSONException partway through adds
			// none of its rows.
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
		mQ.id(R.id.Navigateleft).visibility(0);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("购物");
	}

	private void initView() {
		lv_shoplist = (PullToRefreshListView) findViewById(R.id.lv_foodlist);
		// Loading happens only from the end; the pull-down callback below does nothing.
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
						// Loading waits one second, then the handler calls upToMore.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// A pending page load is dropped, so upToMore does not run after the activity is gone.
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

	/**
	 * Row adapter that shares shopList with the activity, so appending to it and calling
	 * notifyDataSetChanged shows new rows. It uses the activity's inherited query and image
	 * loader.
	 */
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
			Shop shop = dataList.get(position);

			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_shop, parent, false);
			}
			mQ.recycle(view);
			// org.json's getString gives the text "null" for a JSON null, so that text is treated
			// like a missing image, and the default picture is shown.
			if (shop.getUrlReduce() != null
					&& !shop.getUrlReduce().equals("null")) {
				mImageLoader.setImageView(mQ.id(R.id.iv_image),
						shop.getUrlReduce(), R.drawable.default_pic1);
			} else {
				mImageLoader.setImageView(mQ.id(R.id.iv_image), null,
						R.drawable.default_pic1);
			}
			mQ.id(R.id.tv_name).text(shop.getName());
			mQ.id(R.id.tv_type).visibility(View.GONE);
			mQ.id(R.id.tv_price).visibility(View.GONE);
			mQ.id(R.id.tv_intro).visibility(View.VISIBLE);
			mQ.id(R.id.tv_intro).text(shop.getIntro());
			DecimalFormat df = new DecimalFormat("#.0");
			// Distances above 1000 m are shown in km with one decimal, so 1500 shows as "1.5km",
			// while 1000 and 800 show as "1000m" and "800m".
			if (shop.getDistance() > 1000.0) {
				mQ.id(R.id.tv_distance).text(
						df.format(shop.getDistance() / 1000.0) + "km");
			} else {
				mQ.id(R.id.tv_distance)
						.text(shop.getDistance() + "m");
			}
			// The tag gives the shared listener the shop for this row.
			view.setTag(shop);
			view.setOnClickListener(onClickListener);
			return view;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.scenic_list:
					startActivity(new Intent(mContext,
							ShopDetailCityActivity.class).putExtra("Shop",
							(Shop) v.getTag()));
					break;
				}
			}
		};
	}
}

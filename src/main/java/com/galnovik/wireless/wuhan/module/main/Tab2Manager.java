/*
 * Drives the second main tab, which has two panels the user switches between: routes read from the
 * activity's local database, and a paged list of recommended journeys fetched from the server.
 * Every server request passes the string "initTuijianXCUrl", which matches the name of the method
 * that parses the reply. The field index is the shared page cursor. A pull-up raises it before
 * asking for the next page, a failed or empty reply lowers it again, and a pull-down resets it to
 * 1 and clears the list. Pull gestures reach the loaders only through a handler message posted one
 * second later.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.entity.TuijianJourney;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.journey.TuijianJourneyListAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.journey.ZizhuJourneyListAdapter;
import com.galnovik.wireless.wuhan.module.route.AddRouteActivity;
import com.galnovik.wireless.wuhan.module.route.AddRouteActivity2;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on both panel headers, the add-new button and the three buttons of the bottom
 * sheet.
 */
public class Tab2Manager implements View.OnClickListener {

	private MainTabActivity mActivity;
	private MyQuery mQ;
	private TextView tv_zizhu, tv_tuijian;
	private View v_zizhu, v_tuijian;
	private FrameLayout ll_zizhu;
	private LinearLayout ll_tuijian, ll_bottom_btn;
	private RelativeLayout rl_zizhu, rl_tuijian;
	private ListView lv_zizhu_xingcheng;
	/**
	 * The zizhu adapter keeps this list, so refresh changes its contents in place rather than
	 * assigning a new list.
	 */
	private ArrayList<Route> dataList1 = new ArrayList<Route>();
	private ZizhuJourneyListAdapter zizhuJourneyListAdapter;
	private TuijianJourneyListAdapter tuijianJourneyListAdapter;
	private PullToRefreshListView lv_tuijian_xingcheng;
	/**
	 * Shared with the tuijian adapter; updateTuijianXC appends pages to it and refresh2 is the
	 * only place that empties it.
	 */
	private ArrayList<TuijianJourney> tuijianList = new ArrayList<TuijianJourney>();
	private ImageLoader mImageLoader;
	/** 推荐行程地址 */
	private String tuijianXCUrl = "";
	/**
	 * Page numbers start at 1, with size items per page. For example, two pull-ups move index to
	 * 3; if page 3 then fails, index drops back to 2, so the next pull-up asks for page 3 again.
	 */
	private int index = 1, size = 10;


	Animation an_in, an_out;

	/**
	 * A message with what 0 loads the next page and what 1 reloads from page 1; any other value is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 上拉
				upToMore();
				break;
			case 1:// 下拉
				refresh2();
				break;
			}
		}
	};

	/**
	 * The order of calls matters: initData must set dataList1 before initView wraps it in an
	 * adapter, and initView must create the list view and adapter before doRequest, because the
	 * reply uses both.
	 */
	public Tab2Manager(MainTabActivity activity) {
		mActivity = activity;
		mQ = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQ);
		tuijianXCUrl = UrlSource.getTuijianXC(index, size);
		initData();
		initView();
		doRequest();
	}

	/**
	 * Index is raised before the request, so the callback's URL check compares against the page
	 * that was just asked for.
	 */
	private void upToMore() {
		index++;
		mActivity.sendRequest(UrlSource.getTuijianXC(index, size), null, "initTuijianXCUrl");
	}

	/**
	 * The list is emptied and redrawn before the request, so page 1 is not appended after the old
	 * rows.
	 */
	private void refresh2() {
		index = 1;
		tuijianList.clear();
		tuijianJourneyListAdapter.notifyDataSetChanged();
		mActivity.sendRequest(UrlSource.getTuijianXC(index, size), null, "initTuijianXCUrl");
	}

	public void doRequest() {
		// Same request as a pull, but with a dialog; the constructor calls it for the first page.
		mActivity.sendRequestWithDialog(UrlSource.getTuijianXC(index, size), null, "initTuijianXCUrl");
	}

	public void initTuijianXCUrl(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==============initTuijianXCUrl", "" + result);
		// Only a reply whose URL equals the current page's URL is parsed. A late reply for another
		// page goes to the else branch instead, which shows the toast without changing index.
		if (url.equals(UrlSource.getTuijianXC(index, size)) && result != null) {
			try {
				// Result 1 means success. Result 0 fails with a toast, and any other code rolls
				// back silently; a missing Result key throws into the catch.
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					// Every failure path also calls onRefreshComplete so the pull indicator stops,
					// and index never goes below 1.
					if (index > 1) index--;
					lv_tuijian_xingcheng.onRefreshComplete();
					break;
				case 1:
					updateTuijianXC(result.getJSONArray("ReturnValue"));
					break;
				default:
					if (index > 1) index--;
					lv_tuijian_xingcheng.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (index > 1) index--;
				mActivity.MakeToast("获取失败");
				lv_tuijian_xingcheng.onRefreshComplete();
			}
		} else {
			// Index is lowered only when the reply was null and was for the current page.
			if (result == null && index > 1 && url.equals(UrlSource.getTuijianXC(index, size))) index--;
			mActivity.MakeToast("网络不给力");
			lv_tuijian_xingcheng.onRefreshComplete();
		}
	}

	/**
	 * Appends to tuijianList and never replaces it. An empty array means there are no more pages.
	 * Each getString or getInt throws on a missing key, which stops the loop. The page is added
	 * only after every item parses, and the caller's catch ends the refresh.
	 */
	public synchronized void updateTuijianXC(JSONArray jsonArray) throws JSONException {
		if (jsonArray.length() != 0) {
			ArrayList<TuijianJourney> items = new ArrayList<TuijianJourney>();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				TuijianJourney childItem = new TuijianJourney();
				childItem.setId(childobject.getString("Id"));
				childItem.setTitle(childobject.getString("Title"));
				childItem.setSubTitle(childobject.getString("SubTitle"));
				childItem.setImageUrl(childobject.getString("PicURL"));
				childItem.setCreateTime(childobject.getString("CreateTime"));
				childItem.setDays(childobject.getString("DaysPaly"));
				childItem.setContent(childobject.getString("Content"));
				childItem.setQty(childobject.getString("Qty"));
				childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
				childItem.setLinetag(childobject.getString("Linetag"));
				childItem.setIsParticipation(childobject.getInt("IsParticipation"));
				items.add(childItem);
			}
			tuijianList.addAll(items);
			Log.e("tuijianList", String.valueOf(tuijianList.size()));
			tuijianJourneyListAdapter.notifyDataSetChanged();
			lv_tuijian_xingcheng.onRefreshComplete();
		} else {
			if (index > 1) index--;
			// The page counter is rolled back, so another pull-up requests the same page again
			// rather than skipping past the end.
			mActivity.MakeToast(mActivity.getString(R.string.up_to_end));
			lv_tuijian_xingcheng.onRefreshComplete();
		}
	}

	private void initData() {
		// dataList1 is replaced by the database's list; this runs only before the adapter is
		// built.
		dataList1 = mActivity.mDB.getRouteList();
	}

	private void initView() {
		tv_zizhu = (TextView) mActivity.findViewById(R.id.tv_zizhu);
		tv_tuijian = (TextView) mActivity.findViewById(R.id.tv_tuijian);

		ll_zizhu = (FrameLayout) mActivity.findViewById(R.id.ll_zizhu);
		ll_tuijian = (LinearLayout) mActivity.findViewById(R.id.ll_tuijian);

		ll_bottom_btn = (LinearLayout) mActivity.findViewById(R.id.ll_bottom_btn);
		mQ.id(R.id.ll_btn_cancel).clicked(this);
		mQ.id(R.id.ll_btn_1).clicked(this);
		mQ.id(R.id.ll_btn_2).clicked(this);

		v_zizhu = mActivity.findViewById(R.id.v_zizhu);
		v_tuijian = mActivity.findViewById(R.id.v_tuijian);

		rl_zizhu = (RelativeLayout) mActivity.findViewById(R.id.rl_zizhu);
		rl_tuijian = (RelativeLayout) mActivity.findViewById(R.id.rl_tuijian);
		mQ.id(R.id.ll_addnew_xingcheng).clicked(this);

		rl_zizhu.setOnClickListener(this);
		rl_tuijian.setOnClickListener(this);

		/** 自主行程 */
		lv_zizhu_xingcheng = (ListView) mActivity.findViewById(R.id.lv_zizhu_xingcheng);
		zizhuJourneyListAdapter = new ZizhuJourneyListAdapter(mActivity, dataList1, mActivity.mDB);
		lv_zizhu_xingcheng.setAdapter(zizhuJourneyListAdapter);
		/** 推荐行程 */
		lv_tuijian_xingcheng = (PullToRefreshListView) mActivity.findViewById(R.id.lv_tuijian_xingcheng);
		tuijianJourneyListAdapter = new TuijianJourneyListAdapter(mActivity, tuijianList);
		lv_tuijian_xingcheng.setAdapter(tuijianJourneyListAdapter);
		// Each gesture only posts a delayed message, so the actual load runs 1000 ms after the
		// pull.
		lv_tuijian_xingcheng.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
	}

	/**
	 * Re-reads the database into the same list instance so the existing adapter shows the new
	 * routes.
	 */
	public void refresh() {
		dataList1.clear();
		dataList1.addAll(mActivity.mDB.getRouteList());
		zizhuJourneyListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_zizhu:
			setTitleState(1);
			break;
		case R.id.rl_tuijian:
			setTitleState(2);
			break;
		case R.id.ll_addnew_xingcheng:
			// Shows the bottom sheet with a slide-in animation; it stays visible until cancel or
			// one of its two buttons hides it.
			ll_bottom_btn.setVisibility(View.VISIBLE);
			an_in = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in_main);
			ll_bottom_btn.setAnimation(an_in);
			break;
		case R.id.ll_btn_cancel:
			an_out = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out_main);
			ll_bottom_btn.setAnimation(an_out);
			ll_bottom_btn.setVisibility(View.GONE);
			break;
		case R.id.ll_btn_1:
			ll_bottom_btn.setVisibility(View.GONE);
			// Both add buttons start their screen with extra type 0 and request code 3, so the
			// activity's result handler can tell these returns apart.
			mActivity.startActivityForResult(new Intent(mActivity, AddRouteActivity2.class).putExtra("type", 0), 3);
			break;
		case R.id.ll_btn_2:
			ll_bottom_btn.setVisibility(View.GONE);
			mActivity.startActivityForResult(new Intent(mActivity, AddRouteActivity.class).putExtra("type", 0), 3);
			break;
		}
	}

	/**
	 * Both headers and panels are reset first and then one is turned on; any value other than 1 or
	 * 2 leaves both panels hidden.
	 */
	private void setTitleState(int i) {

		mQ.id(R.id.tv_zizhu).textColorId(R.color.main_tab_text_n);
		mQ.id(R.id.tv_tuijian).textColorId(R.color.main_tab_text_n);

		v_zizhu.setVisibility(View.GONE);
		v_tuijian.setVisibility(View.GONE);

		ll_zizhu.setVisibility(View.GONE);
		ll_tuijian.setVisibility(View.GONE);

		switch (i) {
		case 1:
			mQ.id(R.id.tv_zizhu).textColorId(R.color.main_tab_text_y);
			v_zizhu.setVisibility(View.VISIBLE);
			ll_zizhu.setVisibility(View.VISIBLE);
			break;
		case 2:
			mQ.id(R.id.tv_tuijian).textColorId(R.color.main_tab_text_y);
			v_tuijian.setVisibility(View.VISIBLE);
			ll_tuijian.setVisibility(View.VISIBLE);
			break;
		}
	}
}

/*
 * Shows the user's favourite scenic areas in a grid and lets the user remove some of them.
 * onCreate reads the user id and the current coordinates, builds the title bar and the grid, and
 * then requests the favourite list; initScenic appends the returned areas to dataList1, which the
 * inner adapter shares by reference. The title's right-hand text switches a selection mode held in
 * i_state_del, and in that mode taps mark areas through their b_isDel flag. The delete button
 * posts the marked IDs, and on success initData empties the list, leaves selection mode and
 * requests the list again.
 */
package com.galnovik.wireless.wuhan.module.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Ticket;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TextUtil;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的收藏-景区列表界面
 */
public class CollectScenicActivity extends BaseActivity implements View.OnClickListener {

	private GridView gv_scenic;
	private ScenicGridAdapter scenicGridAdapter;
	/**
	 * Backs the grid. The adapter holds this same list object, so the grid is refreshed by adding
	 * to or clearing this list and then calling notifyDataSetChanged.
	 */
	private ArrayList<ScenicArea> dataList1 = new ArrayList<ScenicArea>();
	private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
	private String userid;
	/**
	 * The page index and page size go unchanged with every list request.
	 */
	private int pIndex = -1;
	private int pSize = 10;
	private double la;
	private double lo;
	private String AppUserID;
	/**
	 * 0 means browse mode and 1 means selection mode. The item click handler, the title click
	 * handler and the adapter's check-icon visibility all read it.
	 */
	private int i_state_del = 0;
	/**
	 * Request body for the delete call. It is kept as a field and reused, so each delete
	 * overwrites the same three keys.
	 */
	Map<String, Object> data = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scenic_list);
		userid = KApplication.s_preferences.getUserId();
		lo = KApplication.aMapCoordinate.getdLongitude();
		la = KApplication.aMapCoordinate.getdLatitude();
		AppUserID = KApplication.s_preferences.getUserId();
		initTitle();
		// initView must run before doRequest, because the response handler calls
		// notifyDataSetChanged on the adapter that initView creates.
		initView();
		doRequest();
	}

	public void doRequest() {
		// The third argument names the method that handles the response, so renaming initScenic
		// also means changing this string.
		sendRequestWithDialog(UrlSource.getFavScenicList(lo, la, userid, pIndex,pSize), null,
				"initScenic");
	}

	/**
	 * Result 1 appends each ReturnValue entry as a ScenicArea and refreshes the grid, Result 0
	 * shows a failure toast, and any other value is ignored. A null result shows a network toast,
	 * and parse errors are only logged.
	 */
	public void initScenic(String url, JSONObject result, AjaxStatus status) {
		Log.e("result=================", "" + result);
		if (result != null) {
			try {
				switch (result.getInt("Result")) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					// 获取成功
					try {
						if (result.getInt("Result") == 1) {
							JSONArray jArray = result.optJSONArray("ReturnValue");
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.optJSONObject(i);
								ScenicArea area = new ScenicArea(0, jObject);
								// Entries are appended rather than replacing the list, so a reload
								// depends on initData clearing the list first; otherwise the same
								// areas would appear twice.
								dataList1.add(area);
							}
							scenicGridAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Handles the delete response named in the btn_del branch. On Result 1 it empties the grid,
	 * restores the edit label, hides the delete bar and returns to browse mode before calling
	 * doRequest, so the reload starts from an empty list.
	 */
	public void initData(String url, JSONObject result, AjaxStatus status) {
		Log.e("result==============", "" + result);
		if (result != null) {
			if (result.optInt("Result") == 1) {
				dataList1.clear();
				scenicGridAdapter.notifyDataSetChanged();
				Toast.makeText(this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
				i_state_del = 0;
				mQ.id(R.id.Navigaterighttext).text("编辑");
				mQ.id(R.id.rl_del).visibility(View.GONE);
				doRequest();
			} else {
				MakeToast("取消收藏失败！");
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Wires the back arrow, the edit/cancel text and the delete button to onClick in this
	 * activity.
	 */
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("收藏景区");
		mQ.id(R.id.Navigaterighttext).text("编辑");
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.btn_del).clicked(this);
	}

	private void initView() {
		gv_scenic = (GridView) findViewById(R.id.gv_scenic);
		scenicGridAdapter = new ScenicGridAdapter(
				CollectScenicActivity.this, dataList1, 1);
		gv_scenic.setAdapter(scenicGridAdapter);
		gv_scenic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position==============", position + "");
				ScenicArea s = dataList1.get(position);
				// In browse mode a tap opens the detail screen and passes the area as a
				// Serializable extra. In selection mode the tap flips the area's b_isDel mark, and
				// the redraw below shows the new check icon.
				if (i_state_del == 0) {
					startActivity(new Intent(CollectScenicActivity.this,
							ScenicDetailActivity.class).putExtra("ScenicArea",
									(Serializable) dataList1.get(position)));
				} else if (i_state_del == 1) {
					s.b_isDel = s.b_isDel ? false : true;
				}
				scenicGridAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigaterighttext:
			// The mode change is decided by the label's current text, so the label and i_state_del
			// must always be changed together.
			if (v instanceof TextView) {
				String s = ((TextView) v).getText().toString();
				if (s.equals("编辑")) {
					i_state_del = 1;
					mQ.id(R.id.Navigaterighttext).text("取消");
					mQ.id(R.id.rl_del).visibility(View.VISIBLE);
				} else if (s.equals("取消")) {
					// Cancelling clears every mark, so areas are not still selected the next time
					// selection mode is entered.
					for (ScenicArea sa : dataList1) {
						sa.b_isDel = false;
					}
					i_state_del = 0;
					mQ.id(R.id.Navigaterighttext).text("编辑");
					mQ.id(R.id.rl_del).visibility(View.GONE);
				}
				scenicGridAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.btn_del:
			StringBuffer buffer = new StringBuffer();
			// Marked IDs are joined with commas and the trailing comma is removed; for example,
			// marked areas with IDs 12 and 40 give "12,40".
			for (ScenicArea s : dataList1) {
				if (s.b_isDel) {
					buffer.append(s.getS_ID()).append(",");
				}
			}
			// With nothing marked, no request is sent and a toast asks the user to choose an area.
			if (buffer.length() == 0) {
				Toast.makeText(this, "请选择需要取消收藏的景区！", Toast.LENGTH_SHORT).show();
			} else {
				buffer.deleteCharAt(buffer.length() - 1);
				data.put("AppUserID", AppUserID);
				data.put("RelationIDS", buffer);
				data.put("TopicType", 9);
				sendRequestWithDialog(UrlSource.PostDelFavorite(), data,
						"initData");
			}
			break;
		}
	}

	/**
	 * A non-static inner adapter, so getView reads the activity's i_state_del to show or hide each
	 * row's check icon. The constructor's type picks the image source: 0 uses the first attachment
	 * URL, and any other value uses s_UrlReduce. This activity passes 1.
	 */
	class ScenicGridAdapter extends BaseAdapter {
		private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();

		private Activity activity;
		private LayoutInflater inflater;
		private MyQuery mQuery;
		private ImageLoader mImageLoader;
		private int type;

		public ScenicGridAdapter(Activity activity,
				ArrayList<ScenicArea> dataList, int type) {
			this.activity = activity;
			this.dataList = dataList;
			inflater = LayoutInflater.from(activity);
			mQuery = new MyQuery(activity);
			mImageLoader = new ImageLoader(mQuery);
			this.type = type;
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
			final ScenicArea data = dataList.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridlist_scenic,
						parent, false);
			}
			// Rebinds the shared query helper to this row, so the id() lookups below find views
			// inside it.
			mQuery.recycle(convertView);
			Log.e("ScenicArea======================position", position + "");
			Log.e("ScenicArea======================s_UrlReduce",
					data.s_UrlReduce);
			
			// Each view state is set in both branches because rows are reused and would otherwise
			// keep values from an earlier area.
			if (i_state_del == 1) {
				mQuery.id(R.id.iv_check).visibility(View.VISIBLE);
			} else if (i_state_del == 0) {
				mQuery.id(R.id.iv_check).visibility(View.GONE);
			}
			if (type == 0) {
				if (data.getS_AttachmentList() != null &&
						data.getS_AttachmentList().size() != 0) {
					mImageLoader.setImageView(mQuery
							.id(R.id.iv_scenic_pic), data
							.getS_AttachmentList().get(0).s_Url,
							R.drawable.default_pic1);
				} else {
					mImageLoader
							.setImageView(
									mQuery.id(R.id.iv_scenic_pic),
									null,
									R.drawable.default_pic1);
				}

			} else {
				if (data.s_UrlReduce != null) {
					mImageLoader.setImageView(
							mQuery.id(R.id.iv_scenic_pic),
							data.s_UrlReduce, R.drawable.default_pic1);
				} else {
					mImageLoader.setImageView(
							mQuery.id(R.id.iv_scenic_pic), null,
							R.drawable.default_pic1);
				}
			}

			mQuery.id(R.id.tv_name).text(data.s_CnName);
			// price
			mQuery.id(R.id.tv_price).visibility(View.GONE);
			// An empty or zero low price shows the free label; for example, "35" shows "￥35" and
			// "0" shows 免费.
			if (!data.s_LowPrice.equals("")
					&& Double.parseDouble(data.s_LowPrice) != 0.0) {
				mQuery.id(R.id.tv_price).text("￥" + data.s_LowPrice);
			} else {
				mQuery.id(R.id.tv_price).text("免费");
			}

			// Numeric stars 1 to 5 map to that many A letters, so "3" gives AAA, and other numbers
			// give the unrated label. A non-numeric value is shown as it is, unless it is empty or
			// the text "null".
			if (TextUtil.isNumeric(data.s_ScenicStar) == true) {
				if (data.s_ScenicStar.equals("1")) {
					mQuery.id(R.id.tv_level).text("A");
				} else if (data.s_ScenicStar.equals("2")) {
					mQuery.id(R.id.tv_level).text("AA");
				} else if (data.s_ScenicStar.equals("3")) {
					mQuery.id(R.id.tv_level).text("AAA");
				} else if (data.s_ScenicStar.equals("4")) {
					mQuery.id(R.id.tv_level).text("AAAA");
				} else if (data.s_ScenicStar.equals("5")) {
					mQuery.id(R.id.tv_level).text("AAAAA");
				} else {
					mQuery.id(R.id.tv_level).text("未评级");
				}
			} else {
				if (!data.s_ScenicStar.equals("null")
						&& !data.s_ScenicStar.equals("")) {
					mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
				} else {
					mQuery.id(R.id.tv_level).text("未评级");
				}
			}
			// 汉口江滩公园未评级时不显示等级
			if (data.getName().equals("汉口江滩公园")
					&& mQuery.id(R.id.tv_level).getText().toString()
							.equals("未评级")) {
				// This check reads back the level text set just above, so it must stay after the
				// star mapping.
				mQuery.id(R.id.tv_level).visibility(View.GONE);
			} else {
				mQuery.id(R.id.tv_level).visibility(View.VISIBLE);
			}

			// 浏览量
			mQuery.id(R.id.tv_num).text("浏览量" + data.s_BrowseCount);
			// 距离计算
			DecimalFormat df = new java.text.DecimalFormat("#.0");
			// Distances are taken as metres. Above 1000 they show in km with one decimal, so 2500
			// gives 2.5km; otherwise the raw double is shown, so 850 gives 850.0m and exactly 1000
			// stays 1000.0m.
			if (TypeUtil.parseDouble(data.s_Distance) > 1000) {
				mQuery.id(R.id.tv_distance).text(
						df.format(TypeUtil.parseDouble(data.s_Distance) / 1000)
								+ "km");
			} else {
				mQuery.id(R.id.tv_distance).text(
						TypeUtil.parseDouble(data.s_Distance) + "m");
			}
			// 是否推荐
			if (data.s_IsRecommend.equals("1")) {
				mQuery.id(R.id.ll_is_tuijian).visibility(View.VISIBLE);
			} else {
				mQuery.id(R.id.ll_is_tuijian).visibility(View.GONE);
			}
			// 是否有活动

			if (data.s_IsHasActivity) {
				mQuery.id(R.id.ll_is_huodong).visibility(View.VISIBLE);
			} else {
				mQuery.id(R.id.ll_is_huodong).visibility(View.GONE);
			}

			// The icon follows the b_isDel mark toggled in onItemClick. It is set even in browse
			// mode, where the icon is hidden.
			if (data.b_isDel) {
				mQuery.id(R.id.iv_check).image(
						R.drawable.icon_order_checked);
			} else {
				mQuery.id(R.id.iv_check).image(
						R.drawable.icon_order_unchecked);
			}
			return convertView;
		}

	}

}

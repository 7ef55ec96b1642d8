/*
 * Binds one day's scenic areas inside a RouteDayListAdapter row. Each item shows the name, price,
 * suggested hours, rating and image, plus a transport mode taken from the route's vehicle code.
 * Every item except the first has a navigation strip that opens RoutePlanActivity from the
 * previous spot to this one. Tapping an item looks its Chinese name up in the hosting
 * RouteDetailActivity's database. A match opens ScenicDetailActivity and no match opens
 * ScenicDetailCityActivity, so the adapter must be created with a RouteDetailActivity.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.ScenicDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.module.map.RoutePlanActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TextUtil;

import java.util.ArrayList;

public class RouteScenicListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	/**
	 * Only the route's vehicle code is read. It picks the transport icon and label, and it becomes
	 * the way extra for route planning.
	 */
	private Route route;

	public RouteScenicListAdapter(Activity act, ArrayList<ScenicArea> list,Route r) {
		activity = act;
		dataList = list;
		route=r;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ScenicArea data = dataList.get(position);
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.makeroute_scenic_listitem1, parent, false);
		}

		// Re-targets the shared query helper at this row, so the id(...) calls below act on its
		// views.
		mQuery.recycle(view);

		// The day's first spot has no previous spot to travel from, so its navigation strip is
		// hidden. The navigation click below depends on this, because it reads position - 1.
		if(position==0){
			mQuery.id(R.id.ll_daohang).visibility(View.GONE);
		}else{
			mQuery.id(R.id.ll_daohang).visibility(View.VISIBLE);
		}
		// Vehicle 1 is walking, 2 is bus and 3 is car. Any other code sets nothing here, so the
		// icon and label stay as the view last had them.
		if(route.getVehicle()==1){
			mQuery.id(R.id.iv_ways).background(R.drawable.icon_walk_xc);
			mQuery.id(R.id.tv_ways).text("步行");
		}else if(route.getVehicle()==2){
			mQuery.id(R.id.iv_ways).background(R.drawable.icon_bus_xc);
			mQuery.id(R.id.tv_ways).text("公交");
		}else if(route.getVehicle()==3){
			mQuery.id(R.id.iv_ways).background(R.drawable.icon_car_xc);
			mQuery.id(R.id.tv_ways).text("驾车");
		}
		mQuery.id(R.id.bt_delete).visibility(View.GONE);
		// Sets the placeholder image first; the real URL, when there is one, is applied further
		// down.
		mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic1);
		mQuery.id(R.id.tv_name).text(data.getName());
		
		// A price that is empty or parses to 0 shows 免费. Otherwise the raw string follows a yuan
		// sign, so "30.0" shows ￥30.0.
		if(data.getS_LowPrice().equals("")||Double.parseDouble(data.getS_LowPrice())==0){
			mQuery.id(R.id.tv_price).text("免费");
		}else{
			mQuery.id(R.id.tv_price).text("￥"+data.getS_LowPrice());
		}
		// Hours are truncated, so "2.5" shows 建议游玩2小时, and an empty value shows 0 hours.
		if(data.getS_SuggestTime().equals("")){
			mQuery.id(R.id.tv_time).text("建议游玩0小时");
		}else{
			mQuery.id(R.id.tv_time).text("建议游玩"+(int)Double.parseDouble(data.getS_SuggestTime())+"小时");
		}
		
		// Numeric stars 1 to 5 become that many A letters, so "4" gives AAAA, and other numbers
		// show 未评级. Non-numeric text is shown as it is, except "null" and empty, which also show
		// 未评级.
		if(TextUtil.isNumeric(data.s_ScenicStar)){
			if(data.s_ScenicStar.equals("1")){
				mQuery.id(R.id.tv_level).text("A");
			}else if(data.s_ScenicStar.equals("2")){
				mQuery.id(R.id.tv_level).text("AA");
			}else if(data.s_ScenicStar.equals("3")){
				mQuery.id(R.id.tv_level).text("AAA");
			}else if(data.s_ScenicStar.equals("4")){
				mQuery.id(R.id.tv_level).text("AAAA");
			}else if(data.s_ScenicStar.equals("5")){
				mQuery.id(R.id.tv_level).text("AAAAA");
			}else{
				mQuery.id(R.id.tv_level).text("未评级");
			}
		}else{
			if(data.s_ScenicStar.equals("null")|| data.s_ScenicStar.equals("")){
				mQuery.id(R.id.tv_level).text("未评级");
			}else{
				mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
			}
		}
		if (data.s_UrlReduce != null) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.s_UrlReduce, R.drawable.default_pic1);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic1);
		}
		/*** 条目点击事件 **/
		view.findViewById(R.id.rl_scene).setTag(data);
		// One shared listener serves every row and learns which item was tapped from the
		// ScenicArea stored in the tag just above.
		view.findViewById(R.id.rl_scene).setOnClickListener(clickListener);
		
		// Captured for the navigation click, which sends the previous item as start and this item
		// as end, with type 2 and the route's vehicle code as way.
		final int i=position;
		view.findViewById(R.id.ll_navi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity,RoutePlanActivity.class).putExtra("StartScenicArea", dataList.get(i-1))
				.putExtra("EndScenicArea", dataList.get(i)).putExtra("type", 2).putExtra("way", route.getVehicle()));
			}
		});
		
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_scene:
				// Looks the tapped spot up by s_CnName in the host's mDB. This cast fails unless
				// the adapter was built with a RouteDetailActivity.
				ScenicArea sa = ((RouteDetailActivity) activity).mDB.getScenicByName(((ScenicArea) v.getTag()).s_CnName);
				if (sa == null) {
					activity.startActivity(new Intent(activity, ScenicDetailCityActivity.class).putExtra("ScenicArea", (ScenicArea) v.getTag()));
				} else {
					activity.startActivity(new Intent(activity, ScenicDetailActivity.class).putExtra("ScenicArea", sa));
				}
				break;

			default:
				break;
			}
		}
	};

}

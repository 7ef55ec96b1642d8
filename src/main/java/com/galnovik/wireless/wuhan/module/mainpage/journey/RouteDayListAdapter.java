/*
 * Renders one row per day of a route, with the day number, the date offset from the route's start
 * day, a nested list of that day's scenic areas, and the day's totals of suggested hours and
 * lowest prices. RouteDetailActivity builds the outer list of per-day lists and passes it in with
 * the Route. Each bound row creates a RouteScenicListAdapter for its inner list. A click on the
 * day header collapses or expands that inner list and swaps the header background.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.DateUtil;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.ListViewUtil;

import java.util.ArrayList;

public class RouteDayListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Replaced by the constructor's list, so the adapter works on the caller's list; index i is
	 * day i + 1.
	 */
	private ArrayList<ArrayList<ScenicArea>> dataList = new ArrayList<ArrayList<ScenicArea>>();
	private LayoutInflater inflater;
	/**
	 * One query helper serves every row; recycle re-targets it at the row being bound, so each
	 * id(...) call after that acts on that row's views.
	 */
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	private Route route;
	private ListView lv_scenic;
	
	RouteScenicListAdapter routeScenicListAdapter;
	public RouteDayListAdapter(Activity act, ArrayList<ArrayList<ScenicArea>> list,Route r) {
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
		final ArrayList<ScenicArea> data = dataList.get(position);
		View view = convertView;
		// Inflates only when no recycled view is supplied, so every view state set below has to be
		// set again on each bind.
		if (view == null) {
			view = inflater.inflate(R.layout.make_route_day, parent, false);
		}

		mQuery.recycle(view);
		// The day label counts from 1: position 0 shows 第1天.
		mQuery.id(R.id.tv_days).text("第"+(position+1)+"天");
		// The row position is the day offset from the route's start day, so the third row passes
		// 2.
		mQuery.id(R.id.tv_date).text(DateUtil.getBeforeAfterDate(route.getStart_day(), position).toString());
		// A fresh inner adapter is built on every bind, because a recycled row may have shown
		// another day's list.
		mQuery.id(R.id.lv_scenic).adapter(new RouteScenicListAdapter(activity, data,route));
		float count_price=0;
		int time=0;
		// Adds up suggested hours after truncating each one to int, so "1.5" and "2.5" give 1 + 2
		// = 3. An empty string adds 0, and any other non-numeric text makes parseDouble throw.
		for(int i=0;i<data.size();i++){
			if(data.get(i).getS_SuggestTime().equals("")){
				time+=0;
			}else{
				time+=(int)Double.parseDouble(data.get(i).getS_SuggestTime());
			}
			
		}
		mQuery.id(R.id.tv_time).text(time+"");
		// Adds up lowest prices as float, and empty or zero entries add nothing: "0", "" and "35"
		// total 35.0.
		for(int i=0;i<data.size();i++){
			if(data.get(i).getS_LowPrice().equals("")||Double.parseDouble(data.get(i).getS_LowPrice())==0){
				count_price+=0;
			}else{
				count_price+=Float.parseFloat(data.get(i).getS_LowPrice());
			}
		}
		mQuery.id(R.id.tv_price).text(count_price+"");
		ListViewUtil.getListHeight(mQuery.id(R.id.lv_scenic).getListView());
		
		final View v1=view.findViewById(R.id.v_line1);
		final View v2=view.findViewById(R.id.ll_scene);
		final View v3=view.findViewById(R.id.fl_scenic);
		final View v4=view.findViewById(R.id.tv_days);
		// Each bind resets the row to expanded, with the inner list frame visible and the
		// route_day_bg_1 header, so a recycled row does not keep an earlier collapse.
		v1.setVisibility(View.GONE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.VISIBLE);
		v4.setBackgroundResource(R.drawable.route_day_bg_1);
		// Only the inner list frame and the header background are toggled. The rl_day case matches
		// because this listener is attached to that view alone.
		view.findViewById(R.id.rl_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.rl_day:
						if(v3.getVisibility()==View.VISIBLE){
							v3.setVisibility(View.GONE);
							v4.setBackgroundResource(R.drawable.route_day_bg_2);
						}else{
							v3.setVisibility(View.VISIBLE);
							v4.setBackgroundResource(R.drawable.route_day_bg_1);
						}
					break;

				default:
					break;
				}
			}
		});
		
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				default:
					break;
			}
		}
	};

}

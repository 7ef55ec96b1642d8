/*
 * Shows a saved route's day-by-day plan and lets the user edit it or toggle its reminder. onCreate
 * reads the Route from the intent, and initData then parses its scenic id string into per-day
 * lists. That order matters, because initView hands those lists to RouteDayListAdapter. Editing
 * opens AddRouteActivity with request code 1, and an OK result from it is passed on to this
 * screen's caller as it closes.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.route.AddRouteActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class RouteDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView lv_route;
	private RouteDayListAdapter routeDayListAdapter;
	private Route route;
	private LinearLayout ll_main;
	private RelativeLayout rl_day;

	LayoutInflater mLi;
	private String scenicAreaIdList;
	private ArrayList<ScenicArea> dataList1;
	/**
	 * The outer list holds one inner list per day. initData fills it, and both the day adapter and
	 * the Route share it.
	 */
	private ArrayList<ArrayList<ScenicArea>> dataList3=new ArrayList<ArrayList<ScenicArea>>();
	private ArrayList<ScenicArea> dataList2=new ArrayList<ScenicArea>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingcheng_detail);
		mLi=LayoutInflater.from(this);
		// The route must arrive as a serializable extra under "route", because each init step
		// below dereferences it.
		route=(Route) getIntent().getSerializableExtra("route");
		initData();
		initTitle();
		initView();
	}

	private void initData() {
		scenicAreaIdList=route.getScenicAreaIdList();
		// Days are split on # and ids within a day on commas, so "a,b#c" gives day 1 with a and b
		// and day 2 with c.
		String[] s1=scenicAreaIdList.split("#");
		for(int i=0;i<s1.length;i++){
			String[] s2=s1[i].split(",");
			dataList1=new ArrayList<ScenicArea>();
			for(int j=0;j<s2.length;j++){
				// Ids with no matching scenic area in mDB are dropped. A day whose ids all miss
				// still counts as a day, with an empty list.
				if(mDB.getCenterScenicById(s2[j])!=null){
					dataList1.add(mDB.getCenterScenicById(s2[j]));
				}
			}
			dataList3.add(dataList1);
		}
		// Stores the parsed days on the route, so the Route sent to AddRouteActivity on edit
		// carries them.
		route.setDataList(dataList3);
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(route.getTitle());
	}

	private void initView() {
		lv_route=(ListView) findViewById(R.id.lv_route);
		routeDayListAdapter=new RouteDayListAdapter(RouteDetailActivity.this, dataList3,route);
		lv_route.setAdapter(routeDayListAdapter);
		
		mQ.id(R.id.bt_edit).clicked(this);
		mQ.id(R.id.bt_setwarm).clicked(this);
		// A flag of 0 offers to set a reminder, and any other value offers to cancel it.
		if(route.getIsWarm()==0){
			mQ.id(R.id.bt_setwarm).text("设置提醒");
		}else{
			mQ.id(R.id.bt_setwarm).text("取消提醒");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_edit:
			Intent intent=new Intent(RouteDetailActivity.this,AddRouteActivity.class);
			intent.putExtra("route", route);
			intent.putExtra("type", 1);
			startActivityForResult(intent,1);
			break;
		case R.id.bt_setwarm:
			try {
				// The database is written before the in-memory route and the label change, so if
				// setRouteWarm throws JSONException both keep their old state.
				if(route.getIsWarm()==0){
					mDB.setRouteWarm(route, 1);
					route.setIsWarm(1);
					mQ.id(R.id.bt_setwarm).text("取消提醒");
				}else{
					mDB.setRouteWarm(route, 0);
					route.setIsWarm(0);
					mQ.id(R.id.bt_setwarm).text("设置提醒");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    // Only request 1 with RESULT_OK is handled. This screen does not reload the route; it
	    // reports OK to its own caller and closes.
	    switch (requestCode) {  
		    case 1:  
			    switch (resultCode) {  
				    case RESULT_OK:
				    	setResult(RESULT_OK);
				    	finish();
				    	break;
			    }  
	    }  
	}  
}

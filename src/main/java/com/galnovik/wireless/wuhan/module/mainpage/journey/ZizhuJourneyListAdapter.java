package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.route.AddRouteActivity;
import com.galnovik.wireless.wuhan.util.DateUtil;

import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 自主行程: the user's own routes from the database. A row opens RouteDetailActivity; its menu
 * edits the route (AddRouteActivity, type 1, with its days filled as RouteDetailActivity fills them),
 * switches the reminder on or off, or deletes it.
 * Screens that change a route are started with request code 3, which makes MainTabActivity
 * reload tab 2.
 */
public class ZizhuJourneyListAdapter extends BaseAdapter {

	private static final int REQUEST_ROUTE = 3;

	private Activity activity;
	private LayoutInflater inflater;
	/** The caller's list; it is changed in place and the caller refills it the same way. */
	private ArrayList<Route> dataList = new ArrayList<Route>();
	private LocalDB mDB;
	private MyQuery mQuery;
	/** Row whose menu is open, -1 for none. */
	private int menuPosition = -1;

	public ZizhuJourneyListAdapter(Activity act, ArrayList<Route> list, LocalDB db) {
		activity = act;
		dataList = list;
		mDB = db;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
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
		final Route route = dataList.get(position);
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.listitem_zizhu_xingcheng, parent, false);
		}
		mQuery.recycle(view);

		mQuery.id(R.id.tv_title).text(route.getTitle());
		mQuery.id(R.id.tv_date).text(route.getStart_day());
		mQuery.id(R.id.tv_type).text(route.getScenicAreaType());
		mQuery.id(R.id.bt_days).text(route.getDays() + "天");
		showState(route);

		// Only 0 means no reminder, as in RouteDetailActivity.
		if (route.getIsWarm() == 0) {
			mQuery.id(R.id.iv_iswarm).visibility(View.GONE);
			mQuery.id(R.id.tv_warm).text("设置提醒");
		} else {
			mQuery.id(R.id.iv_iswarm).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_warm).text("取消提醒");
		}
		mQuery.id(R.id.ll_menu_item_bg).visibility(position == menuPosition ? View.VISIBLE : View.GONE);

		mQuery.id(R.id.fl_route).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, RouteDetailActivity.class)
						.putExtra("route", route), REQUEST_ROUTE);
			}
		});
		mQuery.id(R.id.ll_menu).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPosition = menuPosition == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
		mQuery.id(R.id.ll_menu_item_bg).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		mQuery.id(R.id.ll_edit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
				route.setDataList(days(route));
				activity.startActivityForResult(new Intent(activity, AddRouteActivity.class)
						.putExtra("route", route).putExtra("type", 1), REQUEST_ROUTE);
			}
		});
		mQuery.id(R.id.ll_warm).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The database is written first; if it throws, the row keeps its old state.
					if (route.getIsWarm() == 0) {
						mDB.setRouteWarm(route, 1);
						route.setIsWarm(1);
					} else {
						mDB.setRouteWarm(route, 0);
						route.setIsWarm(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				closeMenu();
			}
		});
		mQuery.id(R.id.ll_delete).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
				new AlertDialog.Builder(activity).setMessage("确定删除行程“" + route.getTitle() + "”？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									mDB.deleteRoute(route);
									dataList.remove(route);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return view;
	}

	/**
	 * The route's saved areas by day, read as RouteDetailActivity reads them ("a,b#c": days split
	 * on '#', ids on ','; ids the DB no longer holds are left out), so the edit starts from them.
	 */
	private ArrayList<ArrayList<ScenicArea>> days(Route route) {
		ArrayList<ArrayList<ScenicArea>> days = new ArrayList<ArrayList<ScenicArea>>();
		for (String day : route.getScenicAreaIdList().split("#")) {
			ArrayList<ScenicArea> areas = new ArrayList<ScenicArea>();
			for (String id : day.split(",")) {
				ScenicArea area = mDB.getCenterScenicById(id);
				if (area != null) {
					areas.add(area);
				}
			}
			days.add(areas);
		}
		return days;
	}

	private void closeMenu() {
		menuPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * 未开始 before the start day, 进行中 from the start day through its last day, 已结束 after.
	 * A start day that does not parse shows nothing.
	 */
	private void showState(Route route) {
		Date start = DateUtil.getBeforeAfterDate(route.getStart_day(), 0);
		Date after = DateUtil.getBeforeAfterDate(route.getStart_day(), route.getDays());
		if (start == null || after == null) {
			mQuery.id(R.id.tv_is_proceed).visibility(View.GONE);
			return;
		}
		mQuery.id(R.id.tv_is_proceed).visibility(View.VISIBLE);
		Date today = DateUtil.getBeforeAfterDate(new Date(System.currentTimeMillis()).toString(), 0);
		if (today.before(start)) {
			mQuery.id(R.id.tv_is_proceed).text("未开始").background(R.drawable.xingcheng_blue_bg);
		} else if (today.before(after)) {
			mQuery.id(R.id.tv_is_proceed).text("进行中").background(R.drawable.xingcheng_green_bg);
		} else {
			mQuery.id(R.id.tv_is_proceed).text("已结束").background(R.drawable.xingcheng_gray_bg);
		}
	}
}

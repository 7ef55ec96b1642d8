/*
 * Renders a multi-day itinerary as a list where each row is one day, backed by a list whose
 * entries are either that day's ScenicArea list or null. A non-null entry shows the day number, a
 * date offset from the route's start day, summed suggested hours and prices, and a nested
 * RouteItemManager that inflates one child view per spot. A null entry renders as a collapsed
 * placeholder that becomes a new empty day when tapped. Per-day expanded state lives in m_isShow,
 * keyed by position, so it survives row recycling. Deleting a spot changes the shared day list,
 * updates the hosting MakeRouteActivity's price and hours totals, and calls notifyDataSetChanged
 * so rows rebind.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Route;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.map.RoutePlanActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.ScenicDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.util.DateUtil;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 天数列表的adapter */
public class MakeRouteDayListAdapter<T extends Activity> extends BaseAdapter {

	/**
	 * The hosting screen; handlers cast it to MakeRouteActivity for totals, toasts and the
	 * database, while the ll_scene handler checks the type first.
	 */
	private T activity;
	/**
	 * Package-visible so each RouteItemManager reuses it instead of creating its own inflater.
	 */
	LayoutInflater inflater;
	/**
	 * Each entry is one day, in order, and a null entry marks a day row not yet created; the
	 * constructor keeps the caller's list instance, so adding or removing here changes the
	 * caller's data too.
	 */
	private ArrayList<ArrayList<ScenicArea>> dataList = new ArrayList<ArrayList<ScenicArea>>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	/**
	 * Supplies the start day for each row's date and the vehicle type for spot rows.
	 */
	private Route route;

	private ListView lv_scenic;

	/**
	 * Maps a day position to whether its ll_all detail area is expanded, and a missing key means
	 * expanded; keys are positions, so the state stays with the index, not with the day's content.
	 */
	private Map<Integer, Boolean> m_isShow = new HashMap<Integer, Boolean>();

	/**
	 * Bottom padding in pixels, read once from R.dimen.route_padding; the float from getDimension
	 * is truncated to an int here.
	 */
	private int padding;

	public MakeRouteDayListAdapter(T activity,
			ArrayList<ArrayList<ScenicArea>> dataList, Route route) {
		super();
		this.activity = activity;
		this.dataList = dataList;
		this.route = route;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);

		padding = (int) activity.getResources().getDimension(
				R.dimen.route_padding);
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

	/**
	 * Binds one day row; the ViewHolder caches child views on the row's tag so recycled rows skip
	 * findViewById, and visibilities, backgrounds and listeners are set again on each bind because
	 * a recycled row may still carry another day's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		ArrayList<ScenicArea> data = dataList.get(position);
		Log.e("MakeRouteDayListAdapter", "getView==============position:"
				+ position);
		if (convertView == null) {

			holder = new ViewHolder();
			// Inflated with a null parent, so the list is not used to resolve the root's layout
			// params.
			convertView = inflater.inflate(R.layout.make_route_day1, null);
			holder.tv_days = ((TextView) convertView.findViewById(R.id.tv_days));
			holder.tv_dates = ((TextView) convertView.findViewById(R.id.tv_date));
			holder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
			holder.tv_price = ((TextView) convertView.findViewById(R.id.tv_price));

			holder.ll_dynamic = ((LinearLayout) convertView.findViewById(R.id.ll_jingqu_dynamic));
			holder.ll_scene = (LinearLayout) convertView.findViewById(R.id.ll_scene);

			holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
			holder.v_line2 = convertView.findViewById(R.id.v_line2);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The day label is 1-based: position 0 shows 第1天.
		holder.tv_days.setText("第" + (position + 1) + "天");
		// The date is the route's start day shifted by position days through DateUtil; placeholder
		// rows hide it below.
		holder.tv_dates.setText(DateUtil.getBeforeAfterDate(
				route.getStart_day(), position).toString());

		if (data != null) {
			holder.tv_days.setBackgroundResource(R.drawable.route_day_bg_1);

			holder.ll_time.setVisibility(View.VISIBLE);
			holder.tv_dates.setVisibility(View.VISIBLE);

			// Sums suggested hours, truncating each value before adding it: "1.5" and "2.5" give 1
			// + 2 = 3. Empty text counts as 0, and other non-numeric text makes parseDouble throw.
			int time = 0;
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getS_SuggestTime().equals("")) {
					time = time + 0;
				} else {
					time = time
							+ (int) Double.parseDouble(data.get(i)
									.getS_SuggestTime());
				}
			}
			holder.tv_time.setText(time + "");

			// Sums the lowest prices as floats and skips empty or zero values; the total prints
			// through float's toString, so 30 + 20 shows "50.0".
			float count_price = 0;
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getS_LowPrice().equals("")
						|| Double.parseDouble(data.get(i).getS_LowPrice()) == 0) {
					count_price = count_price + 0;
				} else {
					count_price = count_price
							+ Float.parseFloat(data.get(i).getS_LowPrice());
				}
			}

			holder.tv_price.setText(count_price + "");

			// The ll_scene row is hidden when the day holds exactly four spots and shown
			// otherwise.
			if (data.size() == 4) {
				holder.ll_scene.setVisibility(View.GONE);
			} else {
				holder.ll_scene.setVisibility(View.VISIBLE);
			}

			holder.v_line2.setVisibility(View.VISIBLE);
			holder.ll_dynamic.setVisibility(View.VISIBLE);
			// Restores the state saved by the tv_days toggle; with no saved state the day is
			// expanded and keeps the route_day_bg_1 background set above.
			if (m_isShow.containsKey(position)) {
				boolean b_isShow = m_isShow.get(position);
				if (b_isShow) {
					holder.ll_all.setVisibility(View.VISIBLE);
					holder.tv_days.setBackgroundResource(R.drawable.route_day_bg_1);
				} else {
					holder.ll_all.setVisibility(View.GONE);
					holder.tv_days.setBackgroundResource(R.drawable.route_day_bg_2);
				}
			} else {
				holder.ll_all.setVisibility(View.VISIBLE);
			}

			// ll_dynamic's tag holds the RouteItemManager that owns its child views, so a recycled
			// row rebuilds them for this day through reset instead of creating another manager.
			Object object = holder.ll_dynamic.getTag();
			if (object == null) {
				RouteItemManager _itemManager = new RouteItemManager(activity, MakeRouteDayListAdapter.this,
						holder.ll_dynamic, data, route);
				_itemManager.init();
				holder.ll_dynamic.setTag(_itemManager);
			} else {
				RouteItemManager _itemManager = (RouteItemManager) holder.ll_dynamic.getTag();
				_itemManager.reset(data);
			}

			// The listeners capture this holder and position, and each bind assigns new ones, so a
			// recycled row never keeps a previous day's handler.
			final ViewHolder f_holder = holder;
			holder.tv_days.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Flips ll_all and records the new state in m_isShow, so scrolling away and
					// back keeps it.
					if (f_holder.ll_all.getVisibility() == View.GONE) {
						m_isShow.put(position, true);
						f_holder.ll_all.setVisibility(View.VISIBLE);
						f_holder.tv_days.setBackgroundResource(R.drawable.route_day_bg_1);
					} else {
                        m_isShow.put(position, false);
                        f_holder.ll_all.setVisibility(View.GONE);
                        f_holder.tv_days.setBackgroundResource(R.drawable.route_day_bg_2);
					}
				}
			});
			// Only real day rows get bottom padding; the placeholder branch resets it to 0 because
			// the view may be reused.
			holder.ll_all.setPadding(0, 0, 0, padding);

			holder.ll_scene.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The selection call runs only when the host is a MakeRouteActivity; any other
					// host ignores the tap.
					if (activity instanceof MakeRouteActivity) {
						((MakeRouteActivity) activity).setChooseSence(position);
					}
				}
			});
		} else {
			// Placeholder row: only the day label stays visible, styled with route_day_bg_3.
			holder.tv_days.setBackgroundResource(R.drawable.route_day_bg_3);
			holder.ll_time.setVisibility(View.GONE);
			holder.tv_dates.setVisibility(View.GONE);
			holder.ll_scene.setVisibility(View.GONE);
			holder.v_line2.setVisibility(View.GONE);
			holder.ll_dynamic.setVisibility(View.GONE);

			holder.tv_days.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Example with [d0, null] and a tap on position 1: add gives [d0, [], null],
					// remove(2) drops the old null to leave [d0, []], and the trailing add gives
					// [d0, [], null]. That is one more day plus a new placeholder at the end, and
					// the new day is marked expanded.
					ArrayList<ScenicArea> m_data = new ArrayList<ScenicArea>();

					// Only positions 0 to 5 can become days, which caps the list at six real days;
					// later placeholders only show a toast.
					if (position <= 5) {
						dataList.add(position, m_data);
						m_isShow.put(position, true);
						dataList.remove(position + 1);
						dataList.add(dataList.size(), null);
						notifyDataSetChanged();
					} else {
						((MakeRouteActivity) activity).MakeToast("最多创建6天行程");
					}

				}
			});
			holder.ll_all.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * Child views of one day row, stored as the row's tag.
	 */
	static class ViewHolder {

		TextView tv_days;
		TextView tv_dates;
		TextView tv_time;
		TextView tv_price;
		View v_line1;
		View v_line2;
		LinearLayout ll_dynamic;
		LinearLayout ll_scene;
		LinearLayout ll_time;
		LinearLayout ll_all;

	}

	/**
	 * Fills a day's LinearLayout with one child view per ScenicArea and wires each child's delete,
	 * navigation and detail taps back to the hosting MakeRouteActivity and the owning adapter.
	 */
	static class RouteItemManager {
        /**
         * The same list instance as the adapter's entry for this day, so removing here changes the
         * adapter's data.
         */
        ArrayList<ScenicArea> _datas;
		private LinearLayout _group;
		private LayoutInflater _inflater;
        MakeRouteDayListAdapter _adapter;
        Activity _activity;
        Route _route;

		public RouteItemManager(Activity activity, MakeRouteDayListAdapter adapter, ViewGroup viewGroup,
                                ArrayList<ScenicArea> datas, Route route) {
			super();
            _datas = datas;
			_group = (LinearLayout) viewGroup;
			_inflater = adapter.inflater;
            this._adapter = adapter;
            this._activity = activity;
            _route = route;
            mQuery = new MyQuery(activity);
            mImageLoader = new ImageLoader(mQuery);
        }
        private MyQuery mQuery;
        private ImageLoader mImageLoader;

		/**
		 * Children are inflated with _group as parent for layout params but attached by hand with
		 * addView at index i, which keeps list order; a null _datas leaves the group empty.
		 */
		public void init(){
            if(_datas != null) {
                for (int i = 0; i < _datas.size(); i++) {
                    LinearLayout childView = (LinearLayout) _inflater.inflate(R.layout.makeroute_scenic_listitem1, _group, false);

                    // Points mQuery at this child so the later mQuery.id(R.id.iv_image) lookup
                    // finds this child's own image view.
                    mQuery.recycle(childView);
                    LinearLayout ll_daohang = (LinearLayout) childView.findViewById(R.id.ll_daohang);
                    ImageView iv_ways = (ImageView) childView.findViewById(R.id.iv_ways);
                    TextView tv_ways = (TextView) childView.findViewById(R.id.tv_ways);
                    // Vehicle 1, 2 and 3 pick the walking, bus and driving icon and label; other
                    // values keep the layout's defaults.
                    if (_route.getVehicle() == 1) {
                        iv_ways.setBackgroundResource(R.drawable.icon_walk_xc);
                        tv_ways.setText("步行");
                    } else if (_route.getVehicle() == 2) {
                        iv_ways.setBackgroundResource(R.drawable.icon_bus_xc);
                        tv_ways.setText("公交");
                    } else if (_route.getVehicle() == 3) {
                        iv_ways.setBackgroundResource(R.drawable.icon_car_xc);
                        tv_ways.setText("驾车");
                    }

                    // The first spot has no predecessor, so its ll_daohang row is hidden.
                    if (i == 0) {
                        ll_daohang.setVisibility(View.GONE);
                    } else {
                        ll_daohang.setVisibility(View.VISIBLE);
                    }

                    TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);
                    TextView tv_time = (TextView) childView.findViewById(R.id.tv_time);
                    TextView tv_price = (TextView) childView.findViewById(R.id.tv_price);
                    TextView view = (TextView) childView.findViewById(R.id.tv_distance);
                    TextView tv_level = (TextView) childView.findViewById(R.id.tv_level);
                    Button bt_delete = (Button) childView.findViewById(R.id.bt_delete);
                    LinearLayout ll_navi = (LinearLayout) childView.findViewById(R.id.ll_navi);
                    // Captures the loop index for the handlers; a delete ends in
                    // notifyDataSetChanged, whose rebind rebuilds the children with fresh indices.
                    final int a = i;
                    bt_delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Log.e("RouteItemManager", "bt_delete onClick==================position:" + a);
                            // A price that fails to parse, such as empty text, throws
                            // NumberFormatException, which is caught so the activity's price total
                            // stays unchanged.
                            try {
                                ((MakeRouteActivity) _activity).price = ((MakeRouteActivity) _activity).price - Float.parseFloat(_datas.get(a).s_LowPrice);
                            } catch (NumberFormatException e) {
                            }
                            // Hours are subtracted truncated, the same way getView summed them.
                            if (!_datas.get(a).s_SuggestTime.equals("")) {
                                ((MakeRouteActivity) _activity).hours = ((MakeRouteActivity) _activity).hours - (int) Double.parseDouble(_datas.get(a).s_SuggestTime);
                            }
                            // Removal comes before notifyDataSetChanged so the rebind sees the
                            // shortened list; the activity's displayed totals are refreshed
                            // afterwards.
                            _datas.remove(a);
                            _adapter.notifyDataSetChanged();
                            ((MakeRouteActivity) _activity).setPrice(((MakeRouteActivity) _activity).price);
                            ((MakeRouteActivity) _activity).setHours(((MakeRouteActivity) _activity).hours);
                        }
                    });
                    ll_navi.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends the previous spot as start and this spot as end, with type 2
                            // and the route's vehicle.
                            if (_datas.size() >= 2) {
                                _activity.startActivity(new Intent(_activity, RoutePlanActivity.class)
                                        .putExtra("StartScenicArea", (Serializable) _datas.get(a - 1))
                                        .putExtra("EndScenicArea", (Serializable) _datas.get(a))
                                        .putExtra("type", 2)
                                        .putExtra("way", _route.getVehicle()));
                            }
                        }
                    });
                    RelativeLayout rl_scene = (RelativeLayout) childView.findViewById(R.id.rl_scene);
                    rl_scene.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Looks the spot up by its Chinese name in the activity's database; a
                            // match opens ScenicDetailActivity with the stored record, otherwise
                            // ScenicDetailCityActivity receives this list item.
                            ScenicArea sa = ((MakeRouteActivity) _activity).mDB.getScenicByName(_datas
                                    .get(a).s_CnName);
                            if (sa == null) {
                                _activity.startActivity(new Intent(_activity,
                                        ScenicDetailCityActivity.class).putExtra(
                                        "ScenicArea",
                                        (Serializable) _datas.get(a)));
                            } else {
                                _activity.startActivity(new Intent(_activity,
                                        ScenicDetailActivity.class).putExtra(
                                        "ScenicArea", sa));
                            }
                        }
                    });

                    tv_name.setText(_datas.get(i).getName());


                    // An empty or zero price shows as free; otherwise the raw price text follows
                    // the yuan sign.
                    if (_datas.get(i).getS_LowPrice().equals("") || Double.parseDouble(_datas.get(i).getS_LowPrice()) == 0) {
                        tv_price.setText("免费");
                    } else {
                        tv_price.setText("￥" + _datas.get(i).getS_LowPrice());
                    }

                    // Hours are truncated for display, so "2.5" shows 2.
                    if (_datas.get(i).getS_SuggestTime().equals("")) {
                        tv_time.setText("建议游玩0小时");
                    } else {
                        tv_time.setText("建议游玩" + (int) Double.parseDouble(_datas.get(i).getS_SuggestTime()) + "小时");
                    }

                    // Numeric stars 1 to 5 map to that many A's; any other number, "null" or empty
                    // text shows the unrated label, and other text is shown as it is.
                    if (TextUtil.isNumeric(_datas.get(i).s_ScenicStar)) {
                        if (_datas.get(i).s_ScenicStar.equals("1")) {
                            tv_level.setText("A");
                        } else if (_datas.get(i).s_ScenicStar.equals("2")) {
                            tv_level.setText("AA");
                        } else if (_datas.get(i).s_ScenicStar.equals("3")) {
                            tv_level.setText("AAA");
                        } else if (_datas.get(i).s_ScenicStar.equals("4")) {
                            tv_level.setText("AAAA");
                        } else if (_datas.get(i).s_ScenicStar.equals("5")) {
                            tv_level.setText("AAAAA");
                        } else {
                            tv_level.setText("未评级");
                        }

                    } else {
                        if (_datas.get(i).s_ScenicStar.equals("null") || _datas.get(i).s_ScenicStar.equals("")) {
                            tv_level.setText("未评级");
                        } else {
                            tv_level.setText(_datas.get(i).s_ScenicStar);
                        }

                    }

                    //加载图片
                    if (_datas.get(i).s_UrlReduce != null) {
                        Log.e("imageUrl====================", _datas.get(i).s_UrlReduce);
                        mImageLoader.setImageView(mQuery.id(R.id.iv_image), _datas.get(i).s_UrlReduce, R.drawable.default_pic1);
                    } else {
                        mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic1);
                    }
                    _group.addView(childView, i);
                }
            }
		}

        /**
         * Clears and rebuilds all children for the given day; a null list is ignored and keeps the
         * old children and data.
         */
        public void reset(ArrayList<ScenicArea> datas){
            if( datas != null ){
                _datas = datas;
                _group.removeAllViews();
                init();
            }
        }

    }

}

/*
 * Binds Hotel objects to list rows for HotelListActivity, reading the list object passed to the
 * constructor, so rows the caller appends appear after notifyDataSetChanged. getView fills each
 * row with image, name, star text and distance, hides price and count, and wires a dial button. It
 * also tags the row with its Hotel, so one shared click listener can open the detail screen.
 */
package com.galnovik.wireless.wuhan.module.mainpage.hotel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Hotel;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.HotelDetailCityActivity;
import com.galnovik.wireless.wuhan.util.DeviceInfo;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 
 * 酒店列表adapter
 * 
 */
public class HotelListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<Hotel> dataList = new ArrayList<Hotel>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public HotelListAdapter(Activity activity, ArrayList<Hotel> dataList) {
		super();
		this.activity = activity;
		// Replaces the initializer's empty list with the caller's list object.
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
		this.mQuery = new MyQuery(activity);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final Hotel data = dataList.get(position);

		// Rows are reused, so every view below, including visibility and listeners, is set on each
		// call to avoid showing a previous hotel's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_scenic, parent,
					false);
		}
		final View v = convertView;
		mQuery.recycle(v);

		// 给view赋值
		if (data.getUrlReduce()!=null && !data.getUrlReduce().equals("null")) {
			// Reached only when the URL is neither null nor the text "null", which is how
			// org.json's getString returns a JSON null; both cases fall back to the default
			// picture.
			mImageLoader.setImageView(mQuery.id(R.id.iv_image),
					data.getUrlReduce(), R.drawable.default_pic1);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
					R.drawable.default_pic1);
		}
		mQuery.id(R.id.tv_name).text(data.getName());
		mQuery.id(R.id.tv_level).text(data.getStarText());
		// Two fixed decimals with no forced leading digit. 1534 gives "1.53km", 800 gives
		// "800.00m", exactly 1000 stays "1000.00m", and 0 gives ".00m".
		DecimalFormat df = new DecimalFormat("#.00");
		if (data.getDistance()>1000.0) {
			mQuery.id(R.id.tv_distance).text(df.format(data.getDistance()/1000.0)+"km");
		}else {
			mQuery.id(R.id.tv_distance).text(df.format(data.getDistance())+"m");
		}
		mQuery.id(R.id.tv_price).visibility(View.GONE);
		mQuery.id(R.id.tv_num).visibility(View.GONE);
		mQuery.id(R.id.ll_call).visibility(View.VISIBLE);
		// A new listener per bind captures this row's hotel. It opens the dialer with the number
		// filled in, and does nothing on devices DeviceInfo does not report as phones.
		mQuery.id(R.id.ll_call).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 拨打电话
				if (DeviceInfo.isPhoneDevice()) {
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +data.getTelephone())));
				}
			}
		});
		
		// The tag is the only way the shared clickListener learns which hotel a row shows.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Shared by all rows. It starts HotelDetailCityActivity with the tagged Hotel as the "Hotel"
	 * extra, but only when the clicked view's id is scenic_list.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.scenic_list:
				activity.startActivity(new Intent(activity, HotelDetailCityActivity.class)
						.putExtra("Hotel", (Hotel) v.getTag()));
				break;
			}
		}
	};

}

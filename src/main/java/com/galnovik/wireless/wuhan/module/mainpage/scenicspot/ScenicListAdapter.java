/*
 * Fills list rows of scenic areas from the list that ScenicListActivity shares with it, and opens
 * ScenicDetailCityActivity with the tapped item. getView follows the same steps as the grid
 * adapter but shows less: no price, no view count, and the star value as given.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.ScenicDetailCityActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description:景区列表 适配器
 */

public class ScenicListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Acts only when the row's root view has the id scenic_list; the item comes from
				// the tag set in getView.
				case R.id.scenic_list:
					activity.startActivity(new Intent(activity, ScenicDetailCityActivity.class).putExtra("ScenicArea", (ScenicArea)v.getTag()));
					break;
			}
		}
	};

	public ScenicListAdapter(Activity a, ArrayList<ScenicArea> dataList) {
		activity = a;
		this.dataList = dataList;
		inflater = LayoutInflater.from(a);
		mQuery = new MyQuery(a);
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
		ScenicArea data = dataList.get(position);
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.listitem_scenic, parent, false);
		}
		// The shared mQuery is pointed at this row first, since all later id() lookups depend on
		// it.
		mQuery.recycle(v);
		// Both null and the literal text "null" count as no image and fall back to default_pic1.
		if (data.s_UrlReduce != null&&!data.s_UrlReduce.equals("null")) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.s_UrlReduce,R.drawable.default_pic1);
		}else{
			mImageLoader.setImageView(mQuery.id(R.id.iv_image),null,R.drawable.default_pic1);
		}
		mQuery.id(R.id.tv_name).text(data.s_CnName);
		mQuery.id(R.id.tv_price).visibility(View.GONE);
		// The star value goes out unchanged, with no mapping to A's as in the grid adapter.
		mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
		mQuery.id(R.id.tv_num).visibility(View.GONE);
		DecimalFormat df = new DecimalFormat("#.0");
		// Above 1000 m the distance shows in km with one decimal, so "1500" becomes 1.5km;
		// otherwise the parsed number is followed by m.
		if (TypeUtil.parseDouble(data.s_Distance) > 1000) {
			mQuery.id(R.id.tv_distance).text(df.format(Double.parseDouble(data.s_Distance) / 1000) + "km");
		} else {
			mQuery.id(R.id.tv_distance).text(   TypeUtil.parseDouble(data.s_Distance)+ "m");
		}
		v.setTag(data);
		v.setOnClickListener(clickListener);
		return v;
	}

}

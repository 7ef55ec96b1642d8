/*
 * Adapter that fills list rows from ScenicArea items with an image, a name, a star-level text and
 * a distance in kilometres. Rows are reused through convertView. A single MyQuery and ImageLoader
 * serve the whole list because the query is pointed at each row with recycle before its child
 * views are looked up.
 */
package com.galnovik.wireless.wuhan.module.mainpage.cityguide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CityScenicListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private MyQuery mQuery;

	private ImageLoader mImageLoader;

	/**
	 * The constructor replaces this empty list with the caller's list by direct assignment, so
	 * later changes to that list show up once the adapter is notified.
	 */
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();

	public CityScenicListAdapter(Activity activity, ArrayList<ScenicArea> dataList) {

		this.activity = activity;
		this.dataList = dataList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ScenicArea data = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_citydaolan_scenic, parent, false);
		}
		// recycle must come before the id lookups so they find views inside this row and not the
		// previous one.
		mQuery.recycle(convertView);
		// With no reduced image URL, default_pic is shown as the placeholder.
		if (data.getS_UrlReduce() != null) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getS_UrlReduce(), R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic);
		}

		mQuery.id(R.id.tv_name).text(data.getName());
		mQuery.id(R.id.tv_level).text(data.getS_ScenicStar());
		DecimalFormat df = new DecimalFormat("#.00");
		// The distance string is parsed, divided by 1000 and formatted with "#.00" plus "km":
		// "1234" gives "1.23km", and "500" gives ".50km" because the pattern prints no integer
		// digit for zero; a null or non-numeric value throws here.
		mQuery.id(R.id.tv_distance).text(
				new StringBuilder(df.format(Double.parseDouble(data.getS_Distance()) / 1000)).append("km").toString());
		// The tag carries the row's item for the click listener.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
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

/*
 * Shows one row per string using the scenictype_listitem layout, putting the string into that
 * row's tv_name. Position and item ID are the index into the list given to the constructor, and a
 * row view handed back by the list is reused instead of inflated again.
 */
package com.galnovik.wireless.wuhan.module.route;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class ScenicTypeListAdapter extends BaseAdapter {
	private MyQuery mQuery; 
	private ImageLoader mImageLoader;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String> dataList = new ArrayList<String>();

	public ScenicTypeListAdapter(Activity activity, ArrayList<String> dataList) {
		this.activity = activity;
		// Keeps the caller's list object, not a copy, so rows reflect the same list the activity
		// indexes in its click handler.
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);

		mImageLoader = new ImageLoader(mQuery);
	}
	public int getCount() {  
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		String data = dataList.get(position);
		if (convertView == null) {
			// Inflates only when no recycled view is supplied; passing false attaches the row to
			// parent only for its layout parameters.
			convertView = inflater.inflate(R.layout.scenictype_listitem, parent,
					false);
		}

		mQuery.recycle(convertView);
		//绑定数据		
		mQuery.id(R.id.tv_name).text(data);

		return convertView;
	}
}

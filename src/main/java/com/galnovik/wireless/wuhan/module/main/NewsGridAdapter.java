/*
 * Binds a list of News items to grid cells that each show one image and a title, and opens a
 * detail web screen when a cell is tapped. getView stores the bound News as the cell's tag. The
 * shared click listener reads that tag back, picks the target screen by info type id and passes
 * the item's id as the relationId extra. Cells are reused, so every bind rewrites the image,
 * title, tag and listener.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

/**
 * 展示新闻的GridView的适配器
 */

public class NewsGridAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<News> dataList = new ArrayList<News>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public NewsGridAdapter(Activity activity, ArrayList<News> dataList) {
		this.activity = activity;
		// The caller's list is kept by reference, not copied, so later changes to it appear after
		// notifyDataSetChanged.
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
		// Ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final News data = dataList.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.grid_main_news_m, parent,
					false);
		}

		// The one shared query object is pointed at this cell before the id lookups below, so they
		// find views inside the current cell and not a previously bound one.
		mQuery.recycle(convertView);
		if (data.getImageUrl() != null) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1),
					data.getImageUrl(), R.drawable.default_pic1);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1), null,
					R.drawable.default_pic1);
		}

		mQuery.id(R.id.tv_1).text(data.getTitle());

		// Replacing the tag on every bind makes a reused cell open the item it now shows.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);

		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only a clicked view whose id is grid_item navigates, so the cell layout's root must
			// carry that id; any other id does nothing.
			case R.id.grid_item:
				Log.e("infotype===============", ((News)v.getTag()).getInfoTypeId()+"");
				// Info type 1 opens NewsDetailsWebActivity, 2 opens ActivityDetailsWebActivity and
				// 16 opens RouteDetailsWebActivity; any other type is only logged.
				if (((News)v.getTag()).getInfoTypeId()==1) {
					activity.startActivity(new Intent(activity,
							NewsDetailsWebActivity.class).putExtra(
							"relationId", ((News) v.getTag()).getId()));
				}
				else if (((News)v.getTag()).getInfoTypeId()==2) {
					activity.startActivity(new Intent(activity,
							ActivityDetailsWebActivity.class).putExtra(
							"relationId", ((News) v.getTag()).getId()));
				}
				else if (((News)v.getTag()).getInfoTypeId()==16) {
					activity.startActivity(new Intent(activity,
							RouteDetailsWebActivity.class).putExtra(
							"relationId", ((News) v.getTag()).getId()));
				}
				break;

			default:
				break;
			}
		}
	};

}

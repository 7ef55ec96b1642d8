/*
 * Binds a list of Comment objects to rows for a list view. Each row is reused when possible, and
 * one shared query object is pointed at the current row before its fields are set. Each row gets
 * the commenter's portrait with a default picture as a fallback, a floor number derived from the
 * position, the name, the time and the content.
 */
package com.galnovik.wireless.wuhan.module.mainpage.community;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Comment;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	private ArrayList<Comment> dataList = new ArrayList<Comment>();

	private LayoutInflater inflater;

	private Activity activity;

	private MyQuery mQuery;

	private ImageLoader mImageLoader;

	public CommentListAdapter(Activity activity, ArrayList<Comment> dataList) {
		super();
		this.activity = activity;
		// Keeps the caller's list itself, so getCount and getView always read its current
		// contents.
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		Log.e("position", position + "");

		Comment data = dataList.get(position);

		// A recycled row is reused as is; only an absent row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_comment, parent, false);
		}

		// Retargets the shared query to this row so the following id lookups stay inside it.
		mQuery.recycle(convertView);
		Log.e("data.getPortraitUrl()====================", String.valueOf(data.getPortraitUrl()));
		// 图片展示
		if (data.getPortraitUrl() != null) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getPortraitUrl(), R.drawable.default_pic);

		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic);
		}

		// Floors count from 1: position 0 shows "1楼", position 4 shows "5楼".
		mQuery.id(R.id.tv_num).text(position + 1 + "楼");
		mQuery.id(R.id.tv_name).text(data.getDisplayName());
		mQuery.id(R.id.tv_time).text(data.getUpdateTime());
		mQuery.id(R.id.tv_content).text(data.getContent());

		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

}

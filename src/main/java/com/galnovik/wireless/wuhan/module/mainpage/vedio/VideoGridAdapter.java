/*
 * Feeds a grid of videos: each cell, inflated from listitem_vedio_2, shows a thumbnail and the
 * name of one Video from the list the caller passes in, and a tap on a cell starts
 * PlayVideoActivity with that Video. The adapter keeps the caller's list by reference, so the
 * caller edits that list and then calls notifyDataSetChanged to refresh the grid.
 */
package com.galnovik.wireless.wuhan.module.mainpage.vedio;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Video;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.PlayVideoActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter {

	private ArrayList<Video> dataList = new ArrayList<Video>();
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	private Activity activity;

	public VideoGridAdapter(Activity ctx, ArrayList<Video> dataList) {

		this.activity = ctx;
		this.dataList = dataList;

		inflater = LayoutInflater.from(ctx);
		mQuery = new MyQuery(ctx);
		mImageLoader = new ImageLoader(mQuery);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The Video comes from the tapped cell's tag, which getView sets; that tag is how this
			// one shared listener tells cells apart.
			activity.startActivity(new Intent(activity, PlayVideoActivity.class).putExtra("Video", (Video)v.getTag()));
		}
	};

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
		Video data = dataList.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_vedio_2, parent, false);
		}

		// Cells may be recycled, so every call rebinds image, text, tag and listener rather than
		// relying on what the cell held before; the shared mQuery is handed this cell before the
		// lookups below, which all go through it.
		mQuery.recycle(convertView);

		// Both branches fall back to default_pic, and a missing URL is passed on as null.
		if (data.getImageUrl()!=null) 
			mImageLoader.setImageView(mQuery.id(R.id.iv_vedio), data.getImageUrl(),R.drawable.default_pic);
		else 
			mImageLoader.setImageView(mQuery.id(R.id.iv_vedio), null,R.drawable.default_pic);
		
		mQuery.id(R.id.tv_name).text(data.getName());
		
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);

		return convertView;
	}

}

/*
 * Backs the scrolling video list: each row, inflated from listitem_vedio, shows the thumbnail and
 * name of one Video, and tapping it opens PlayVideoActivity with that Video as the "Video" extra.
 * The list is the caller's own object, not a copy, so rows reflect whatever the caller has added
 * once it calls notifyDataSetChanged.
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

public class VideoListAdapter extends BaseAdapter {

	private ArrayList<Video> dataList = new ArrayList<Video>();
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	private Activity activity;

	public VideoListAdapter(Activity ctx, ArrayList<Video> dataList) {

		this.activity = ctx;
		this.dataList = dataList;

		inflater = LayoutInflater.from(ctx);
		mQuery = new MyQuery(ctx);
		mImageLoader = new ImageLoader(mQuery);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The row's tag, set in getView, carries its Video, so a single listener serves every
			// row.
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
			convertView = inflater.inflate(R.layout.listitem_vedio, parent, false);
		}

		// A reused row still shows its previous item until the image, name, tag and listener below
		// are all set again; mQuery is given this row first, since every lookup below goes through
		// it.
		mQuery.recycle(convertView);

		// A null URL still goes to the loader, which shows default_pic in its place.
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

/*
 * Shows a list of Message items, one inflated row per item with an icon, title, content and date,
 * and opens a detail web screen when a row is tapped. getView stores each row's Message as the
 * view tag. The one shared click listener reads that tag to choose the screen by info type,
 * passing the message's relation id as the "relationId" extra. The adapter keeps the caller's list
 * object rather than a copy, so later changes to that list show up once the rows are redrawn.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Message;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this initial empty list with the caller's list.
	 */
	private ArrayList<Message> dataList = new ArrayList<Message>();
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * A single MyQuery serves every row, so getView points it at each row's view before setting
	 * that row's fields.
	 */
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public MessageListAdapter(Activity activity, ArrayList<Message> dataList) {
		this.activity = activity;
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader=new ImageLoader(mQuery);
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
		// The row id is just the position, so it changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// According to the position of current data in the Data source,
		// get the data to be used at current item
		Log.e("position", position + "");
		// Position must be within 0 to size minus 1, or get throws.
		final Message data = dataList.get(position);

		if (convertView == null) {
			// Because at first, there is no cache (convertView is empty),
			// so we need to inflate the layout for current item
			convertView = inflater.inflate(R.layout.listitem_message, parent,
					false);
		}
		mQuery.recycle(convertView);

		// A value of 0 gets the trumpet icon; any other value gets the bell. Only rows with 0
		// react to taps.
		if (data.getIsBroadcast() == 0) {
			mQuery.id(R.id.iv_image).background(R.drawable.icon_trumpet);
		} else {
			mQuery.id(R.id.iv_image).background(R.drawable.icon_bell);
		}
		mQuery.id(R.id.tv_title).text(data.getMessageTitle());
		mQuery.id(R.id.tv_content).text(data.getMessageDetail());
		// Keeps the first 10 characters of the creation time; for example, a 16-character value
		// shows only its first 10. A null time, or one shorter than 10 characters, throws here.
		mQuery.id(R.id.tv_time).text(data.getCreateTime().substring(0, 10));
		// Rows are reused, so the tag is overwritten on every bind and a tap always reads the
		// message currently shown.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Info type 1 opens the news page, 2 the activity page and 16 the route page. Any
			// other type, or any non-zero broadcast flag, does nothing.
			if (((Message) v.getTag()).getIsBroadcast() == 0) {
				if (((Message) v.getTag()).getInfoType() == 1) {
					activity.startActivity(new Intent(activity,
							NewsDetailsWebActivity.class).putExtra(
							"relationId",
							((Message) v.getTag()).getRelationId()));
				} else if (((Message) v.getTag()).getInfoType() == 2) {
					activity.startActivity(new Intent(activity,
							ActivityDetailsWebActivity.class).putExtra(
							"relationId",
							((Message) v.getTag()).getRelationId()));
				} else if (((Message) v.getTag()).getInfoType() == 16) {
					activity.startActivity(new Intent(activity,
							RouteDetailsWebActivity.class).putExtra(
							"relationId",
							((Message) v.getTag()).getRelationId()));
				}

			}

		}
	};
}

/*
 * Adapts the list of News objects shared with NewsActivity into list rows. getView fills each
 * row's texts and image, and uses the end date to label the item as running or ended. Extra fields
 * are shown only for items that take sign-ups and have not ended. Each row stores its News object
 * as its tag, and the one click listener reads that tag to open a detail screen chosen by info
 * type.
 */
package com.galnovik.wireless.wuhan.module.mainpage.news;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<News> dataList = new ArrayList<News>();
	private ImageLoader mImageLoader;
	private MyQuery mQuery;

	public NewsListAdapter(Activity activity, ArrayList<News> dataList) {
		this.activity = activity;
		// Keeps the caller's list rather than a copy, so items the activity appends show up after
		// notifyDataSetChanged.
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(activity);
		mQuery=new MyQuery(activity);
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
		final News data = dataList.get(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.listitem_news, parent,
					false);
		// Points the query helper at this row, so the id lookups below find views inside the
		// reused row.
		mQuery.recycle(convertView);
		mQuery.id(R.id.tv_title).text(data.getTitle());
		// Android's org.json turns a JSON null into the text null, so such subtitles are hidden.
		if(data.getSubTitle().equals("null")){
			mQuery.id(R.id.tv_subTitle).visibility(View.GONE);
		}else{
			mQuery.id(R.id.tv_subTitle).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_subTitle).text(data.getSubTitle());	
		}
		
		if (data.getImageUrl() != null) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic),
					data.getImageUrl(), R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic), null,
					R.drawable.default_pic);
		}
		mQuery.id(R.id.tv_end_date)
				.text("截止报名:" + data.getEndDate());
		mQuery.id(R.id.tv_holdDate).text("活动时间:" + data.getStartDate()+"~"+data.getEndDate());
		if(compareDateToNow(data.getEndDate())){
			mQuery.id(R.id.news_status).text("正在进行中");
		}else {
			mQuery.id(R.id.news_status).text("已结束");
		}
		
		// Rows that take sign-ups and have not ended show the badge, status and both dates. Other
		// rows hide them, and the holding-date label uses INVISIBLE instead of GONE, so its space
		// in the row is kept.
		if (data.getIsParticipation() == 1&&compareDateToNow(data.getEndDate())) {
			mQuery.id(R.id.iv_join).visibility(View.VISIBLE);
			mQuery.id(R.id.news_status).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_end_date).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_holdDate).visibility(View.VISIBLE);
		}else {
			mQuery.id(R.id.news_status).visibility(View.GONE);
			mQuery.id(R.id.tv_end_date).visibility(View.GONE);
			mQuery.id(R.id.tv_holdDate).visibility(View.INVISIBLE);
			mQuery.id(R.id.iv_join).visibility(View.GONE);
		}
		
		// The tag is read by clickListener to find which item was tapped.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	 private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fl_item_news:
				// Info type 1 opens the news detail, 2 the activity detail and 16 the route
				// detail, each given the item id as relationId; other types do nothing.
				if(((News)v.getTag()).getInfoTypeId()==1){
					activity.startActivity(new Intent(activity, NewsDetailsWebActivity.class).putExtra("relationId",((News)v.getTag()).getId()));
				}else if(((News)v.getTag()).getInfoTypeId()==2){
					activity.startActivity(new Intent(activity, ActivityDetailsWebActivity.class).putExtra("relationId",((News)v.getTag()).getId()));
				}else if(((News)v.getTag()).getInfoTypeId()==16){
					//路线
					activity.startActivity(new Intent(activity, RouteDetailsWebActivity.class).putExtra("relationId",((News)v.getTag()).getId()));
				}
				break;

			default:
				break;
			}
		}
	 };
	/**
	 * Returns true while the current time is before the end time parsed with a 24-hour pattern; an
	 * end time that cannot be parsed counts as ended and returns false.
	 */
	public boolean compareDateToNow(String endDate) {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date d1 = null;
		try {
			d1 = formater.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		Date nowdata = new Date();
		return nowdata.before(d1);
	}
}

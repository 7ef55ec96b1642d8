/*
 * Binds ScenicArea entries to grid cells, reading from the list object the caller passes in.
 * getView sets a picture, name, price text, a level derived from the star field and a whole-hour
 * suggested visit time. All of these are rewritten on every call because cells are reused. One
 * named park hides its level when it is unrated.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TextUtil;

import java.util.ArrayList;

/**
 * 
 * 选择景点列表adapter
 * 
 */
public class ChooseScenicGridAdapter extends BaseAdapter {
	
	private TextView tv_num;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	
	public ChooseScenicGridAdapter(Activity activity,
			ArrayList<ScenicArea> dataList) {
		super();
		this.activity = activity;
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
		this.mQuery=new MyQuery(activity);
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

		final ScenicArea data = dataList.get(position);

		// A reused cell keeps its earlier text and visibility, which is why tv_level visibility is
		// set explicitly at the end.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridlist_choose_scenic, parent,
					false);
		}
		final View v = convertView;
		mQuery.recycle(v);

		// 给view赋值
		if (data.s_UrlReduce!= null) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic),
					data.s_UrlReduce, R.drawable.default_pic1);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic), null, R.drawable.default_pic1);
		}
		mQuery.id(R.id.tv_name).text(data.s_CnName);
		// An empty or numerically zero price shows the free label: "0.00" is free and "35" shows
		// as ￥35. Other non-numeric text makes parseDouble throw NumberFormatException.
		if (data.s_LowPrice.equals("") || Double.parseDouble(data.s_LowPrice)==0) {
			mQuery.id(R.id.tv_price).text("免费");			
		} else {
			mQuery.id(R.id.tv_price).text("￥" + data.s_LowPrice);
		}
		// 星级
		if (TextUtil.isNumeric(data.s_ScenicStar)) {
			// Stars "1" to "5" become that many A's; any other value TextUtil.isNumeric accepts,
			// such as "0" or "6", shows as unrated.
			if (data.s_ScenicStar.equals("1")) {
				mQuery.id(R.id.tv_level).text("A");
			}
			else if (data.s_ScenicStar.equals("2")) {
				mQuery.id(R.id.tv_level).text("AA");
			}
			else if (data.s_ScenicStar.equals("3")) {
				mQuery.id(R.id.tv_level).text("AAA");
			}
			else if (data.s_ScenicStar.equals("4")) {
				mQuery.id(R.id.tv_level).text("AAAA");
			}
			else if (data.s_ScenicStar.equals("5")) {
				mQuery.id(R.id.tv_level).text("AAAAA");
			}else {
				mQuery.id(R.id.tv_level).text("未评级");
			}
		}else {
			// Non-numeric text other than empty or the literal "null" is shown exactly as given.
			if (data.s_ScenicStar.equals("null")  || data.s_ScenicStar.equals("")) {
				mQuery.id(R.id.tv_level).text("未评级");
			} else {
				mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
			}
		}
		
		// 游玩时间
		if (data.s_SuggestTime.equals("")) {
			mQuery.id(R.id.tv_time).text("建议游玩" + 0 + "小时");
		} else {
			// The int cast truncates, so "2.5" shows as 2 hours.
			mQuery.id(R.id.tv_time).text("建议游玩" + (int)Double.parseDouble(data.s_SuggestTime) + "小时");
		}
		
		// Reads back the level text just set. For this park an unrated label hides the level;
		// every other cell forces it visible again, since a reused cell may have been hidden.
		if (data.getName().equals("汉口江滩公园")) {
			if (mQuery.id(R.id.tv_level).getText().toString().equals("未评级")) {
				mQuery.id(R.id.tv_level).visibility(View.GONE);
			}
			else {
				mQuery.id(R.id.tv_level).visibility(View.VISIBLE);
			}
		} 
		else {
			mQuery.id(R.id.tv_level).visibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
}

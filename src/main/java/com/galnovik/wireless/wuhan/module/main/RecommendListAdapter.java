/*
 * Binds a list of ScenicArea items to list rows that show the name, the first attachment image,
 * the browse count and an A-level rating. A tap opens ScenicDetailActivity with the tapped item as
 * the ScenicArea extra. getView stores the item as the row's tag, and the shared listener reads it
 * back. The price field is hidden in every row.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TextUtil;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseAdapter  {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	public RecommendListAdapter(Activity activity,
			ArrayList<ScenicArea> dataList) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ScenicArea data = dataList.get(position);
		Log.e("HotTicketListAdapter", "getView======================position:"
				+ position);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.listitem_recomment_scenic,
					parent, false);
		}
		
		// The shared query object is aimed at this row first, so the id lookups below stay within
		// it and not a previously bound row.
		mQuery.recycle(convertView);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(data.getName());
		// Only the first attachment's URL is used; a null or empty attachment list falls back to
		// the default picture by passing a null URL.
		if( data.getS_AttachmentList()!=null && data.getS_AttachmentList().size()!=0){
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getS_AttachmentList().get(0).s_Url,
					R.drawable.default_pic1);
		}
		else{
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
					R.drawable.default_pic1);
		}
		
		mQuery.id(R.id.tv_price).visibility(View.GONE);
		mQuery.id(R.id.tv_num).text("浏览量"+data.s_BrowseCount);
		// A numeric star value from 1 to 5 becomes that many A letters, so 3 gives AAA; any other
		// number, such as 0, shows 未评级.
		if(TextUtil.isNumeric(data.s_ScenicStar)){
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
			}
			else {
				mQuery.id(R.id.tv_level).text("未评级");
			}
		}
		else{
			// Non-numeric text is shown as it is, except an empty value or the literal text null,
			// which both show 未评级.
			if (!data.s_ScenicStar.equals("null") && !data.s_ScenicStar.equals("")) {
				mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
			} else {
				mQuery.id(R.id.tv_level).text("未评级");
			}
		}
		
		// For the area with exactly this name, the 未评级 label is blanked and the level is left
		// empty; every other area keeps it.
		if(data.getName().equals("汉口江滩公园")){
			if(mQuery.id(R.id.tv_level).getText().toString().equals("未评级")){
				mQuery.id(R.id.tv_level).text("");
			}
		}
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);

		return convertView;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Only a clicked view with id fl_ticket opens the detail screen, so the row
				// layout's root must carry that id.
				case R.id.fl_ticket:
					activity.startActivity(new Intent(activity,ScenicDetailActivity.class).putExtra("ScenicArea", (ScenicArea)v.getTag()));
					break;

				default:
					break;
			}
		}
	};
}

/*
 * Binds a list of ScenicArea records to list rows that show the name, the first image, the address
 * and an A-level rating. getView reuses the row view when one is passed in, fills it from the
 * record at that position and stores the record as the row's tag. One shared click listener reads
 * that tag back and opens ENScenicDetailActivity with it, but only when the clicked view's id is
 * fl_ticket; any other id does nothing.
 */
package com.galnovik.wireless.wuhan.module.main_en;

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
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.TextUtil;

import java.util.ArrayList;

public class ENRecommendListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();

	private MyQuery mQuery;

	public ENRecommendListAdapter(Activity activity, ArrayList<ScenicArea> dataList) {
		this.activity = activity;
		// The caller's list replaces the empty default and is read directly, so it must not be
		// null: getCount calls size on it.
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);

		// One query object and one image loader serve every row, so each getView call re-points
		// the query before using it.
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);

	}

	private ImageLoader mImageLoader;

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
		Log.e("HotTicketListAdapter", "getView======================position:"+position);
		if (convertView== null) {
			convertView = inflater.inflate(R.layout.listitem_recomment_scenic_en, parent, false);
		}
		// Must run before the id lookups below, because the same query object was last used on
		// whichever row was bound before this one.
		mQuery.recycle(convertView);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(data.getName());

		// With no attachments the loader gets a null URL and shows default_pic1; otherwise only
		// the first attachment's URL is used.
		if (data.getS_AttachmentList()==null||data.getS_AttachmentList().size()==0) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,R.drawable.default_pic1);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image),
					data.getS_AttachmentList().get(0).s_Url, R.drawable.default_pic1);

		}
		mQuery.id(R.id.tv_address).text(data.getAddress());
		// Numeric stars 1 to 5 become that many A's, e.g. "3" gives "AAA", and any other number
		// such as "0" or "6" shows not_rated. The text values "null" and empty and the literal
		// unrated label also show not_rated; any other text is shown as it is.
		if (TextUtil.isNumeric(data.s_ScenicStar)) {

			if (data.s_ScenicStar.equals("1")) {
				mQuery.id(R.id.tv_level).text("A");

			} else if (data.s_ScenicStar.equals("2")) {
				mQuery.id(R.id.tv_level).text("AA");

			} else if (data.s_ScenicStar.equals("3")) {
				mQuery.id(R.id.tv_level).text("AAA");

			} else if (data.s_ScenicStar.equals("4")) {
				mQuery.id(R.id.tv_level).text("AAAA");

			} else if (data.s_ScenicStar.equals("5")) {
				mQuery.id(R.id.tv_level).text("AAAAA");

			}else {
				mQuery.id(R.id.tv_level).text(R.string.not_rated);
			}

		} else {
			
			if (data.s_ScenicStar.equals("null")
					|| data.s_ScenicStar.equals("") || data.s_ScenicStar.equals("未评级")) {
				mQuery.id(R.id.tv_level).text(R.string.not_rated);
			} else {
				mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
			}

		}
		// The tag carries this row's record to the click listener, which casts it back to
		// ScenicArea.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fl_ticket:
				activity.startActivity(new Intent(activity,ENScenicDetailActivity.class)
				.putExtra("ScenicArea", (ScenicArea)v.getTag()));
				break;

			default:
				break;
			}
		}
	};

}

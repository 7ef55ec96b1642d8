/*
 * Binds community posts (Tiezi) into list rows and handles taps on them. getView reuses a row
 * view, points the shared MyQuery at it, fills in name, avatar, up to six thumbnails, time, place,
 * text and counters, then attaches listeners that capture the row's Tiezi. The like and report
 * areas send a request through the hosting BaseActivity when a user ID is stored, and open
 * LoginActivity otherwise. The row and its thumbnails share one listener that reads the Tiezi from
 * the view tag and opens either the detail screen or the photo viewer. One MyQuery, one
 * ImageLoader and the two request maps are shared by all rows.
 */
package com.galnovik.wireless.wuhan.module.mainpage.community;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Image;
import com.galnovik.wireless.wuhan.entity.Tiezi;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TieziListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: the caller's list is the one shown, so the caller's edits
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<Tiezi> dataList = new ArrayList<Tiezi>();
	private MyQuery mQuery;
	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader mImageLoader;
	/**
	 * Display mode given by the caller; the value 1 hides the address line, and the value is also
	 * forwarded to TieziDetailsActivity.
	 */
	private int type;
	/**
	 * Full-size image URLs handed to the photo viewer; getView appends to it, and the click
	 * listener clears and refills it from the tapped post before use.
	 */
	private ArrayList<String> imgUrlList = new ArrayList<String>();
	ScaleAnimation animationStep1;
	ScaleAnimation animationStep2;
	/**
	 * Request bodies reused by every row's like and report handlers; each click overwrites the
	 * same keys before sending.
	 */
	Map<String, Object> data_zan = new HashMap<String, Object>();
	Map<String, Object> data_jubao = new HashMap<String, Object>();

	public TieziListAdapter(Activity activity, ArrayList<Tiezi> dataList,
			int type) {
		this.activity = activity;
		this.dataList = dataList;
		this.type = type;
		this.inflater = LayoutInflater.from(activity);
		// One MyQuery serves every row; getView re-targets it with recycle before each lookup.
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
		// The position doubles as the ID, so an item's ID changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Two-step "pop" around the icon's centre: it grows from 0 to 1.3x over 400 ms, then
		// settles back to 1.0x over 200 ms, 600 ms in all. A new pair is built on every bind, and
		// the like handler plays the pair that its own row's bind created.
		animationStep1 = new ScaleAnimation(0.0f, 1.3f, 0.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationStep2 = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationStep1.setDuration(400);
        animationStep2.setDuration(200);
		final ScaleAnimation rowStep1 = animationStep1;
		final ScaleAnimation rowStep2 = animationStep2;
		final Tiezi data = dataList.get(position);
		// Inflate only when the list has no recycled row to hand over; a reused row still shows
		// the previous post, so every field below is set again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_tiezi, parent,
					false);
		}
		// Must come before any mQuery.id call, or the lookups would hit the row bound last.
		mQuery.recycle(convertView);
		mQuery.id(R.id.tv_name).text(data.getAppUserName());
		final ImageView iv_zan = (ImageView)convertView.findViewById(R.id.iv_zan);
		ImageView view = (ImageView)convertView.findViewById(R.id.iv_jubao);
		final TextView tv_zan_num = (TextView)convertView.findViewById(R.id.tv_zan_num);
		// Both branches pass the same placeholder drawable; only the URL argument differs.
		if (data.getAppUserImage() != null) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), data.getAppUserImage(), R.drawable.icon_zhijiao);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), null, R.drawable.icon_zhijiao);
		}
		Log.e("data.getImageList().size()===============", data
				.getImageList().size() + "");
		// Reset first, since a recycled row may have the image strip gone from a post with no
		// pictures.
		mQuery.id(R.id.ll_iamge).visibility(View.VISIBLE);
		if (data.getImageList().size() == 0) {
			mQuery.id(R.id.ll_iamge).visibility(View.GONE);
		} else if (data.getImageList().size() == 1) {
			mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
			Log.e("data.getImageList().get(0).getThumbnailUrl()===============",
					data.getImageList().get(0).getThumbnailUrl());
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(), R.drawable.default_pic);
			mQuery.id(R.id.iv_image2).visibility(View.INVISIBLE);
			mQuery.id(R.id.iv_image3).visibility(View.INVISIBLE);
			mQuery.id(R.id.iv_image4).visibility(View.GONE);
			mQuery.id(R.id.iv_image5).visibility(View.GONE);
			mQuery.id(R.id.iv_image6).visibility(View.GONE);
		} else if (data.getImageList().size() == 2) {
			mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
			Log.e("data.getImageList().get(0).getThumbnailUrl()===============",
					data.getImageList().get(0).getThumbnailUrl());
			Log.e("data.getImageList().get(0).getThumbnailUrl()===============",
					data.getImageList().get(1).getThumbnailUrl());
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(), R.drawable.default_pic);
			mQuery.id(R.id.iv_image3).visibility(View.INVISIBLE);
			mQuery.id(R.id.iv_image4).visibility(View.GONE);
			mQuery.id(R.id.iv_image5).visibility(View.GONE);
			mQuery.id(R.id.iv_image6).visibility(View.GONE);
		} else if (data.getImageList().size() == 3) {
			mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(), R.drawable.default_pic);
			
			mQuery.id(R.id.iv_image4).visibility(View.GONE);
			mQuery.id(R.id.iv_image5).visibility(View.GONE);
			mQuery.id(R.id.iv_image6).visibility(View.GONE);
		} else if (data.getImageList().size() == 4) {
			mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data.getImageList().get(3).getThumbnailUrl(), R.drawable.default_pic);
			
			mQuery.id(R.id.iv_image5).visibility(View.INVISIBLE);
			mQuery.id(R.id.iv_image6).visibility(View.INVISIBLE);
		} else if (data.getImageList().size() == 5) {
			mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image5).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data.getImageList().get(3).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image5), data.getImageList().get(4).getThumbnailUrl(), R.drawable.default_pic);
			
			mQuery.id(R.id.iv_image6).visibility(View.INVISIBLE);

		} else {
			mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image5).visibility(View.VISIBLE);
			mQuery.id(R.id.iv_image6).visibility(View.VISIBLE);
			
			mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data.getImageList().get(3).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image5), data.getImageList().get(4).getThumbnailUrl(), R.drawable.default_pic);
			mImageLoader.setImageView(mQuery.id(R.id.iv_image6), data.getImageList().get(5).getThumbnailUrl(), R.drawable.default_pic);
		}

		mQuery.id(R.id.tv_time).text(data.getTime());
		// A recycled row may still have the address hidden from an earlier item
		mQuery.id(R.id.tv_address).visibility(View.VISIBLE);
		// For type 1 the address stays hidden, because setting its text below does not change its
		// visibility.
		if(type == 1){
			mQuery.id(R.id.tv_address).visibility(View.GONE);
		}
		// The scenic name is shown only when it is non-null, non-empty and not the literal text
		// "null"; in every other case the address is hidden.
		if (data.getScenicName() != null
				&& !TextUtils.isEmpty(data.getScenicName())
				&& !data.getScenicName().equals("null")) {
			mQuery.id(R.id.tv_address).text("来自  " + data.getScenicName());
		} else {
			mQuery.id(R.id.tv_address).visibility(View.GONE);
		}
		mQuery.id(R.id.tv_content).text(data.getContent());
		mQuery.id(R.id.tv_type).text(data.getInfoTypeName());
		// Counts are turned into strings by concatenation before being set as text.
		mQuery.id(R.id.tv_jubao_num).text(data.getReportTotalCount() + "");
		mQuery.id(R.id.tv_comment_num).text(data.getCommentTotalCount() + "");
		mQuery.id(R.id.tv_zan_num).text(data.getPriseTotalCount() + "");
		// Both branches are needed, since a recycled row may still show the other icon.
		if(data.isIsPrised()){
			iv_zan.setImageResource(R.drawable.icon_zan_on);
		}else{
			iv_zan.setImageResource(R.drawable.icon_zan);
		}
		// The tag carries the row's Tiezi so the shared clickListener can tell which post was
		// tapped.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		convertView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored user ID means nobody is logged in, so the tap opens
				// LoginActivity instead of sending a like.
				if(!KApplication.s_preferences.getUserId().equals("")){
					data_zan.put("AppUserID", KApplication.s_preferences.getUserId());
					data_zan.put("RelationID", data.getId());
					data_zan.put("TopicType", data.getInfoTypeId());
					((BaseActivity)activity).sendRequest(UrlSource.getDianZan(), data_zan, "initDianzan");
					// Icon and count change at once, before any reply. The +1 applies only when
					// the post was not prised at bind time: a count of 5 becomes 6, while an
					// already prised post keeps its number. The Tiezi itself is not changed here.
					iv_zan.setImageResource(R.drawable.icon_zan_on);
					if(!data.isIsPrised()){
						tv_zan_num.setText((data.getPriseTotalCount()+1)+"");
					}
					// Chains the two steps: when step 1 ends, the listener starts step 2, so the
					// icon overshoots and then settles.
					rowStep1.setAnimationListener(new Animation.AnimationListener() {
	                    @Override
	                    public void onAnimationStart(Animation animation) {
	                    }

	                    @Override
	                    public void onAnimationRepeat(Animation animation) {
	                    }

	                    @Override
	                    public void onAnimationEnd(Animation animation) {
	                    	 iv_zan.startAnimation(rowStep2);
	                    }
	                });
					iv_zan.startAnimation(rowStep1);
				}else{
					activity.startActivity(new Intent(activity, LoginActivity.class));
				}
			}
		});
		convertView.findViewById(R.id.ll_jubao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!KApplication.s_preferences.getUserId().equals("")){
					data_jubao.put("AppUserID", KApplication.s_preferences.getUserId());
					data_jubao.put("RelationID", data.getId());
					// The report goes out with an empty accuse type, alongside the user, the post
					// ID and the post's type.
					data_jubao.put("AccuseType", "");
					data_jubao.put("TopicType", data.getInfoTypeId());
					((BaseActivity)activity).sendRequestWithDialog(UrlSource.getJuBao(), data_jubao, "initJuBao");
				}else{
					activity.startActivity(new Intent(activity, LoginActivity.class));
				}
				
			}
		});
		// Appends without clearing; clickListener clears and rebuilds the list before it is read.
		for (int i = 0; i < data.getImageList().size(); i++) {
			imgUrlList.add(data.getImageList().get(i).getUrl());
		}
		// Every thumbnail carries the Tiezi too, hidden slots included, so the shared listener
		// handles images and rows the same way.
		convertView.findViewById(R.id.iv_image1).setTag(data);
		convertView.findViewById(R.id.iv_image2).setTag(data);
		convertView.findViewById(R.id.iv_image3).setTag(data);
		convertView.findViewById(R.id.iv_image4).setTag(data);
		convertView.findViewById(R.id.iv_image5).setTag(data);
		convertView.findViewById(R.id.iv_image6).setTag(data);
		convertView.findViewById(R.id.iv_image1).setOnClickListener(
				clickListener);
		convertView.findViewById(R.id.iv_image2).setOnClickListener(
				clickListener);
		convertView.findViewById(R.id.iv_image3).setOnClickListener(
				clickListener);
		convertView.findViewById(R.id.iv_image4).setOnClickListener(
				clickListener);
		convertView.findViewById(R.id.iv_image5).setOnClickListener(
				clickListener);
		convertView.findViewById(R.id.iv_image6).setOnClickListener(
				clickListener);

		return convertView;
	}

	/**
	 * Dispatches on the clicked view's ID; the row reaches the detail case only when its ID is
	 * fl_item_tiezi, and any other ID does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Tiezi t = (Tiezi) v.getTag();
			if (imgUrlList != null) {
				// Rebuilt on each tap so the viewer gets only this post's images, not the ones
				// appended during binding.
				imgUrlList.clear();
			}
			if (t.getImageList() != null) {
				Log.e("t.getImageList().size()==============",
						t.getImageList().size() + "");
				for (int i = 0; i < t.getImageList().size(); i++) {
					imgUrlList.add(t.getImageList().get(i).getUrl());
				}
			}
			switch (v.getId()) {
			case R.id.iv_image1:
			case R.id.iv_image2:
			case R.id.iv_image3:
			case R.id.iv_image4:
			case R.id.iv_image5:
			case R.id.iv_image6:
				// Every thumbnail opens the viewer with the full URL list; which slot was tapped
				// is not passed, so the viewer gets no start index.
				activity.startActivity(new Intent(activity,
						GalnovikPhotoActivity.class).putExtra("list", imgUrlList));
				break;
			case R.id.fl_item_tiezi:
				// Sends the post and the adapter's type; putExtra accepts the Tiezi, so the class
				// is Serializable or Parcelable.
				activity.startActivity(new Intent(activity, TieziDetailsActivity.class)
						.putExtra("Tiezi", (Tiezi)v.getTag()).putExtra("type", type));
				break;
			}
		}
	};

}

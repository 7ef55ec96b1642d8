/*
 * Shows a hotel's detail page. onCreate reads a Hotel from the launching Intent, builds a detail
 * URL from its id, and sends a request that names initHotel as its callback. When Result is 1,
 * updatedata copies the ReturnValue fields into childItem, fills the text views, and then builds
 * an image ViewPager with one indicator dot per image. onPageSelected moves the focused dot.
 * onClick either toggles the introduction between three lines and full length, or closes the page.
 * The pager and dots are only built after a successful response.
 */
package com.galnovik.wireless.wuhan.module.mainpage.cityguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Hotel;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店详情
 * @ClassName: HotelDetailCityActivity
 */
public class HotelDetailCityActivity extends BaseActivity implements
		OnClickListener, OnPageChangeListener {

	private ViewPager mViewPager;
	private List<View> mViews;
	private LinearLayout mMainSpotContainer;
	private ArrayList<String> mImageList;

	private ImageView[] mDots;
	private int mCurIndex;

	// 更多详情默认是关闭状态
	private boolean isOpened1 = false;
	private TextView tv_introduce;

	private String getHotelDetailUrl = "";
	private Hotel hotel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_2);
		// The Intent must carry a serializable Hotel under "Hotel". Without it, hotel is null and
		// the getId call below throws.
		hotel = (Hotel) getIntent().getSerializableExtra("Hotel");
		getHotelDetailUrl = UrlSource.getUserCircumModel(hotel
				.getId(), 3);
		initTitle();
		initView();
		doRequest();
	}

	public void doRequest() {
		sendRequestWithDialog(getHotelDetailUrl, null, "initHotel");
	}

	public void initHotel(String url, JSONObject jsonObject, AjaxStatus stat) {
		// The url comparison ignores responses that belong to other requests. A null body is
		// reported with the network toast.
		if (url.equals(getHotelDetailUrl) && jsonObject != null) {
			try {
				int result = jsonObject.getInt("Result");
				// A Result of 0 shows the failure toast. Any value other than 0 or 1 falls through
				// silently.
				switch (result) {
				case 0: {
					MakeToast("获取失败");
					break;
				}
				case 1: {
					JSONObject items_obj = jsonObject
							.getJSONObject("ReturnValue");
					updatedata(items_obj);
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MakeToast("获取失败");
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * A single instance is reused, so each call to updatedata overwrites the fields from the
	 * previous response.
	 */
	Hotel childItem = new Hotel();

	public synchronized void updatedata(JSONObject jsonObject)
			throws JSONException {
		ArrayList<String> imgurlList = new ArrayList<String>();
		// 酒店ID
		childItem.setId(jsonObject.getString("ID"));
		// 酒店名称
		childItem.setName(jsonObject.getString("CnName"));
		// 酒店星级
		childItem.setStar(jsonObject.getString("HotelStart"));
		// 酒店简介
		childItem.setIntro(jsonObject.getString("CnIntro"));
		// 酒店地址
		childItem.setAddress(jsonObject.getString("CnAddress"));
		// 酒店电话
		childItem.setTelephone(jsonObject.getString("Telephone"));

		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if (ja_item != null) {
			// Each attachment's UrlOriginal is added in array order, and each one becomes one
			// pager page. A missing key throws, which aborts the whole update.
			for (int i = 0; i < ja_item.length(); i++) {
				JSONObject obj = ja_item.getJSONObject(i);
				imgurlList.add(obj.getString("UrlOriginal"));
			}
		}
		
		// The image list has to be stored before initPagerView runs, because initDataAndDots reads
		// it back from childItem.
		childItem.setImgurl(imgurlList);
		initData();
		initPagerView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("酒店");
	}

	private void initView() {
		mQ.id(R.id.jianjie_open).clicked(this);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
	}

	private void initData() {
		mQ.id(R.id.tv_name).text(childItem.getName());
		mQ.id(R.id.tv_introduce).text(childItem.getIntro());
		mQ.id(R.id.tv_address).text(childItem.getAddress());
		mQ.id(R.id.tv_phone).text(childItem.getTelephone());
	}

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		initDataAndDots();
	}

	/**
	 * 加载数据和点点
	 */
	private void initDataAndDots() {
		mImageList = childItem.getImgurl();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// A null or empty list leaves the pager without an adapter and creates no dots.
		if (mImageList != null && mImageList.size() > 0) {
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item,
						null);
				// The shared query is re-pointed at the newly inflated page, so the following id
				// lookup finds that page's own image view.
				mQuery.recycle(view);
				mImageLoader.setImageView(
						mQuery.id(R.id.pictorial_item),
						childItem.getImgurl().get(i));
				// Every page opens the photo viewer with the full image list, whatever page was
				// tapped.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(HotelDetailCityActivity.this,
								GalnovikPhotoActivity.class).putExtra("list",
								mImageList));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	/**
	 * 初始化点点
	 */
	private void initDots() {
		// One dot is made per page, each 12 by 12 pixels with 5-pixel side margins. For example,
		// three images give three dots, and only the first is focused, which matches mCurIndex
		// starting at 0.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			MarginLayoutParams magin = new MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	/**
	 * Serves views that were inflated up front. instantiateItem attaches a view and returns that
	 * same view as its key, so isViewFromObject only needs an identity check. destroyItem detaches
	 * the view without discarding it.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			this.mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.jianjie_open:
			// When expanded, a tap caps the text at 3 lines again. When collapsed, a tap uses
			// Integer.MAX_VALUE to lift the limit. The label, the arrow icon and the flag are
			// switched along with it.
			if (isOpened1) {
				mQ.id(R.id.open_or_close).text("更多文字介绍");
				tv_introduce.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
				isOpened1 = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起更多详情");
				tv_introduce.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_up);
				isOpened1 = true;
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// 设置底部小点选中状态
		if (arg0 >= 0 && arg0 < mDots.length && mCurIndex != arg0) {
			mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = arg0;
		}

	}

}

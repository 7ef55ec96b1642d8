/*
 * Shows the detail screen for one entertainment venue. It reads a Shop from the launching intent,
 * builds a detail URL from its id and requests it. On success, initYule passes the returned object
 * to updatedata, which fills childItem. initData then writes the text fields, and initPagerView,
 * initDataAndDots and initDots build one image page and one indicator dot per image URL. Several
 * pieces of state are shared across the screen: childItem holds the parsed venue, mDots and
 * mCurIndex track which dot is highlighted, and isOpened1 records whether the introduction is
 * expanded.
 */
package com.galnovik.wireless.wuhan.module.mainpage.cityguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Shop;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuleDetailCityActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private Shop shop;
	/**
	 * True while the introduction shows all its lines; false means it is limited to three.
	 */
	private boolean isOpened1 = false;
	/**
	 * Set once in onCreate and compared in initYule, so only the response for this URL is handled.
	 */
	private String getYuleDetailUrl = "";
	/**
	 * Receives the parsed response in updatedata; the text fields and image pages are later read
	 * from it.
	 */
	Shop childItem = new Shop();

	private ViewPager mViewPager;
	private LinearLayout mMainSpotContainer; // Detail中的ImageView 父View,主要是为了动态添加
	private ImageView[] mDots; // 圆点图片view数组

	/**
	 * Index of the highlighted dot; it starts at 0 because initDots highlights the first dot.
	 */
	private int mCurIndex = 0;

	private List<View> mViews;
	private ArrayList<String> mImageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_2);
		// The intent must carry a Shop under "Shop", because its id is read on the next line.
		shop = (Shop) getIntent().getSerializableExtra("Shop");
		getYuleDetailUrl = UrlSource.getUserCircumModel(shop.getId(), 5);
		initTitle();
		initView();
		doRequest();

	}

	// 初始化Title
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("娱乐");

	}

	// 获得页面控件
	@SuppressWarnings("deprecation")
	private void initView() {
		mQ.id(R.id.jianjie_open).clicked(this);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
	}

	/**
	 * 请求数据
	 */
	public void doRequest() {
		// The third argument is the name of initYule, the response handler below.
		sendRequestWithDialog(getYuleDetailUrl, null, "initYule");
	}

	public void initYule(String url, JSONObject result, AjaxStatus stat) {
		// A null result, or a URL other than this screen's, is reported as a network failure.
		if (url.equals(getYuleDetailUrl) && result != null) {
			try {
				// Result 0 shows a failure toast, 1 parses ReturnValue, and any other value is
				// ignored. A missing key throws JSONException, which the catch reports as a
				// failure.
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					JSONObject yuleItem = result.getJSONObject("ReturnValue");
					updatedata(yuleItem);
					break;
				default:
					break;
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
	 * 更新数据
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public synchronized void updatedata(JSONObject jsonObject) throws JSONException {
		// Collects the attachment URLs in response order, so page order matches array order.
		ArrayList<String> imgurlList = new ArrayList<String>();
		childItem.setId(jsonObject.getString("ID"));
		childItem.setName(jsonObject.getString("CnName"));
		childItem.setIntro(jsonObject.getString("CnIntro"));
		childItem.setAddress(jsonObject.getString("CnAddress"));
		childItem.setTelephone(jsonObject.getString("Telephone"));
		// getJSONArray throws JSONException when the key is absent, so a response without the
		// array stops the update before any views are filled.
		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if (ja_item != null) {
			for (int i = 0; i < ja_item.length(); i++) {
				// For an array of two attachments, imgurlList becomes [first UrlOriginal, second
				// UrlOriginal], and later two pages and two dots are built.
				imgurlList.add(ja_item.getJSONObject(i).getString("UrlOriginal"));
			}
		}
		childItem.setImgurl(imgurlList);
		// Texts are filled before the pager so they appear even if no images follow.
		initData();
		initPagerView();
	}

	private TextView tv_introduce;

	// 初始化数据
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

	private void initDataAndDots() {

		mImageList = childItem.getImgurl();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With a null or empty list, no pages, adapter or dots are created.
		if (null != mImageList && mImageList.size() > 0) {
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				// Points the shared query at the newly inflated page, so the id lookup finds the
				// image inside this page and not another.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), childItem.getImgurl().get(i));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every page opens the photo screen with the full URL list, not just the
						// tapped image.
						startActivity(new Intent(YuleDetailCityActivity.this, GalnovikPhotoActivity.class).putExtra("list", mImageList));
					}
				});
				mViews.add(view);
			}

			mViewPager.setAdapter(new ImagePagerAdapter(mViews));

			initDots();
		}
	}

	/*
	 * 初始化圆点
	 */
	private void initDots() {
		// One dot per page. Dot 0 starts focused to match mCurIndex.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Each dot is 12 by 12 pixels with 5 pixels of space on its left and right.
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			this.finish();
			break;
		case R.id.jianjie_open:
			// Each tap switches between a three-line preview and the full text, and swaps the
			// label and arrow icon to match.
			if (isOpened1) {
				mQ.id(R.id.open_or_close).text("更多文字介绍");
				tv_introduce.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
				isOpened1 = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起更多详情");
				// Integer.MAX_VALUE removes the line limit, which shows the whole introduction.
				tv_introduce.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_up);
				isOpened1 = true;
			}
			break;

		default:
			break;
		}

	}

	// ViewPager适配器,通过ViewPager实现图片翻页显示
	class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds prebuilt page views; the adapter never inflates or discards them, it only attaches
		 * and detaches them.
		 */
		private List<View> mViews;

		public ImagePagerAdapter(List<View> list) {
			this.mViews = list;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the view itself (see instantiateItem), so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in the list and is added again when the page
			// returns.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			// Returns the view itself as the page key, which isViewFromObject relies on.
			return mViews.get(position);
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
		// Ignores out-of-range indexes and reselection of the current page. Moving from page 0 to
		// page 2 focuses dot 2, resets dot 0 and sets mCurIndex to 2.
		if (arg0 >= 0 && arg0 < mDots.length && mCurIndex != arg0) {
			mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = arg0;
		}
	}

}

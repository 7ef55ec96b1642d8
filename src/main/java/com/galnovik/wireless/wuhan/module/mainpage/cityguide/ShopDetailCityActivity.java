/*
 * Shows the detail page for one shop passed in the launching Intent. onCreate builds a detail URL
 * from the shop's id, wires the title bar and the intro toggle, then sends the request behind a
 * dialog. initShop checks the result code and passes ReturnValue to updatedata, which fills
 * childItem through its setters, then writes the text views and builds the image carousel. The
 * carousel pages and their dot row share one index: initDots draws dot 0 as focused and
 * onPageSelected moves the focus using mCurIndex.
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

/**
 * @ClassName: ShopDetailCityActivity
 * @Description: 城事购物精选
 */
public class ShopDetailCityActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;// 轮播图片VIEW
	private List<View> mViews;// 轮播图片集合
	private ArrayList<String> mImageList;// 轮播图片地址集合
	private LinearLayout mMainSpotContainer;
	/**
	 * Dots line up one to one with carousel pages; created in initDots.
	 */
	private ImageView[] mDots;
	/**
	 * Index of the focused dot; the default 0 matches the dot initDots draws focused.
	 */
	private int mCurIndex;
	/**
	 * True while the introduction shows all its lines.
	 */
	private boolean isOpened1 = false;
	private TextView tv_introduce;
	private Shop s;
	private String getShopDetailUrl = "";
	/**
	 * Filled by updatedata; initData and initDataAndDots read their values from it.
	 */
	Shop childItem = new Shop();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_2);
		s = (Shop) getIntent().getSerializableExtra("Shop");// 获取传过来的对象
		// Stored so that initShop can match the response URL against it.
		getShopDetailUrl = UrlSource.getUserCircumModel(s.getId(), 4);
		// These steps find views, so they must follow setContentView.
		initTitle();
		initView();
		doRequest();
	}

	/**
	 * 网络请求
	 */
	public void doRequest() {
		// The string names initShop below as the method that receives the URL, the JSON result and
		// the AjaxStatus.
		sendRequestWithDialog(getShopDetailUrl, null, "initShop");

	}

	/**
	 * 获取网络数据
	 * 
	 * @param url
	 * @param result
	 * @param stat
	 */
	public void initShop(String url, JSONObject result, AjaxStatus stat) {
		// A null result or a foreign URL shows the network toast. Result 1 goes on to parse, 0
		// shows a failure toast, and any other value does nothing.
		if (url.equals(getShopDetailUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					JSONObject jsonObject = result.getJSONObject("ReturnValue");
					updatedata(jsonObject);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any JSONException from a missing key in updatedata also ends here, with the
				// failure toast.
				e.printStackTrace();
				MakeToast("获取失败");
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * 数据展示
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public synchronized void updatedata(JSONObject jsonObject)
			throws JSONException {
		// Uses getString and getJSONArray, which throw on a missing key, so no view changes unless
		// every field is present. Example: three attachment entries give three image URLs.
		ArrayList<String> imgurlList = new ArrayList<String>();
		childItem.setId(jsonObject.getString("ID"));
		childItem.setName(jsonObject.getString("CnName"));
		childItem.setIntro(jsonObject.getString("CnIntro"));
		childItem.setAddress(jsonObject.getString("CnAddress"));
		childItem.setTelephone(jsonObject.getString("Telephone"));
		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if (ja_item != null) {
			for (int i = 0; i < ja_item.length(); i++) {
				JSONObject jsonarray = ja_item.getJSONObject(i);
				imgurlList.add(jsonarray.getString("UrlOriginal"));
			}
		}
		childItem.setImgurl(imgurlList);
		initData();
		initPagerView();
	}

	/**
	 * 初始化页面titlebar
	 */
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("购物");
	}

	/**
	 * 加载布局控件、设置监听事件
	 */
	private void initView() {
		mQ.id(R.id.jianjie_open).clicked(this);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		mQ.id(R.id.tv_name).text(childItem.getName());
		mQ.id(R.id.tv_introduce).text(childItem.getIntro());
		mQ.id(R.id.tv_address).text(childItem.getAddress());
		mQ.id(R.id.tv_phone).text(childItem.getTelephone());
	}

	/**
	 * ViewPage页面
	 */
	private void initPagerView() {
		// Pager and dot row are found only once data exists. The listener is registered before
		// setAdapter so that dot updates follow page changes.
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		initDataAndDots();
	}

	/**
	 * 加载ViewPage数据
	 */
	private void initDataAndDots() {
		mImageList = childItem.getImgurl();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// No image URLs means no adapter is set and no dots are drawn.
		if (mImageList == null || mImageList.size() <= 0) {
			return;
		}
		for (int i = 0; i < mImageList.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.demo_page_item, null);
			// Retargets mQuery at the freshly inflated page so the image lookup below finds that
			// page's view.
			mQuery.recycle(v);
			mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), childItem
					.getImgurl().get(i));
			// All pages launch the photo screen with the whole mImageList.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(ShopDetailCityActivity.this,
							GalnovikPhotoActivity.class).putExtra("list",
							mImageList));
				}
			});
			mViews.add(v);
		}
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		initDots();
	}

	/**
	 * ViewPage底部小圆点
	 */
	private void initDots() {
		// Example: two pages give two 12 by 12 dots spaced 5 on each side, the first focused and
		// the second plain.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {

			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));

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
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.jianjie_open:
			// Expanded lifts the line limit and shows the up icon; collapsing restores three lines
			// and the down icon.
			if (isOpened1) {
				mQ.id(R.id.open_or_close).text("更多文字介绍");
				tv_introduce.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_down);

				isOpened1 = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起更多详情");
				tv_introduce.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_up);
				isOpened1 = true;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Hands out the prebuilt views. instantiateItem returns the view it adds, so isViewFromObject
	 * compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Detaches the view added for this position, leaving the view in mViews so it can be shown
		 * again.
		 */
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
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 设置焦点位置
	 */
	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range positions and the already focused page. Example: with mCurIndex 1,
		// selecting 0 focuses dot 0, clears dot 1 and sets mCurIndex to 0.
		if (position < 0 || position > mDots.length - 1
				|| mCurIndex == position) {
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = position;

	}

}

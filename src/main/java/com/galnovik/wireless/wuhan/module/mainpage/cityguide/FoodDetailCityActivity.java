/*
 * Detail screen for a shop passed in the intent. onCreate reads the Shop and a category number n,
 * builds the request URL from them, sets the title and sends the request. initFood checks the JSON
 * reply, and updatedata copies it into childItem, fills the text views and builds an image pager
 * with one dot per image. The pager and dots exist only after a successful reply, because they are
 * built from the image list that updatedata fills. After that, page changes move the focused dot,
 * tapping an image opens every image in a photo viewer, and the intro text can be expanded or
 * collapsed.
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

public class FoodDetailCityActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView tv_introduce;
	/**
	 * True while the intro text shows all its lines and false while it is cut to three.
	 */
	private boolean isOpened1 = false;
	private Shop s;
	private ViewPager mViewPager;// viewpager对象
	private List<View> mViews;// viewpager的view集合
	private LinearLayout mMainSpotContainer;// 圆点view
	/**
	 * Starts at 0 to match the first dot, which initDots draws as focused.
	 */
	private int mCurIndex;// 当前显示的圆点的index
	private ImageView[] mDots;// 圆点的imageview
	private String getFoodDetailUrl = "";
	/**
	 * Filled from the server reply; the incoming Shop s is used only for its id.
	 */
	Shop childItem = new Shop();
	private  ArrayList<String> mImageList;
	/**
	 * Category number: 2, 4 and 5 each get a title, any other value leaves the title unset, and
	 * the value is also passed into the request URL. It defaults to 2 when the extra is missing.
	 */
	private int n=2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_2);
		// The "Shop" extra must be present, since its id is read on the next lines.
		s = (Shop) getIntent().getSerializableExtra("Shop");
		n= getIntent().getIntExtra("n",2);
		getFoodDetailUrl = UrlSource.getUserCircumModel(s.getId(),n);
		initTitle();
		initView();
		doRequest();
	}

	public void doRequest() {
		// The callback is passed by name as the string "initFood", matching the method below, so
		// renaming one without the other breaks the reply handling.
		sendRequestWithDialog(getFoodDetailUrl, null, "initFood");
	}
	
	public void initFood(String url, JSONObject result, AjaxStatus stat) {

		// Comparing the URL ties the reply to this request; a null result takes the else branch
		// and shows the network toast.
		if (url.equals(getFoodDetailUrl) && result != null) {

			try {
				int resultCode = result.getInt("Result");
				// 0 shows a failure toast, 1 parses ReturnValue, and 2 or any other code is
				// ignored with no message.
				switch (resultCode) {
				case 0:
					// failed
					MakeToast("获取失败");
					break;
				case 1:
					// success
					JSONObject jsonObject = result.getJSONObject("ReturnValue");
					updatedata(jsonObject);
					break;
				case 2:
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
	
	public synchronized void updatedata(JSONObject jsonObject)
			throws JSONException {

		ArrayList<String> imgurlList = new ArrayList<String>();

		// Prefers "Id" and falls back to "ID" when "Id" is absent or empty; optString yields ""
		// when both are missing.
		childItem.setId(jsonObject.optString("Id", "").isEmpty() ? jsonObject
				.optString("ID") : jsonObject.optString("Id"));
		// getString throws when a key is missing, and initFood catches that.
		childItem.setName(jsonObject.getString("CnName"));
		childItem.setIntro(jsonObject.getString("CnIntro"));
		childItem.setAddress(jsonObject.getString("CnAddress"));
		childItem.setTelephone(jsonObject.getString("Telephone"));
		// Each attachment's UrlOriginal becomes one pager page, in array order.
		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if (ja_item != null) {
			for (int i = 0; i < ja_item.length(); i++) {
				JSONObject jo = ja_item.getJSONObject(i);
				imgurlList.add(jo.getString("UrlOriginal"));
			}
		}
		childItem.setImgurl(imgurlList);
		// The text views are filled before the pager is built from the same childItem.
		initData();
		initPagerView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		if(n==2){
			mQ.id(R.id.NavigateTitle).text("美食");
		}else if(n==4){
			mQ.id(R.id.NavigateTitle).text("购物");
		}else if(n==5){
			mQ.id(R.id.NavigateTitle).text("娱乐");
		}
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

	private void initDataAndDots() {
		mImageList = childItem.getImgurl();
		mViews = new ArrayList<View>();

		// A local MyQuery is pointed at each inflated page with recycle, so one query serves every
		// page; the mImageLoader field is replaced on each call.
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With no images, no adapter is set and no dots are created, so the pager stays empty.
		if (mImageList != null && mImageList.size() > 0) {
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), 
						childItem.getImgurl().get(i));
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Each page opens the viewer with the whole URL list, whichever page was
						// tapped.
						FoodDetailCityActivity.this.startActivity(new Intent(FoodDetailCityActivity.this, GalnovikPhotoActivity.class).
								putExtra("list", mImageList));
					}
				});
				mViews.add(view);

			} 
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	private void initDots() {

		// One dot per page: a 12 by 12 pixel view with 5 pixel margins on the left and right.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(
					12, 12); // 这里的参数分别代表宽和高
			magin.setMargins(5, 0, 5, 0); // 设置边界之间间隔
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;

			if (i == 0) {
				mDots[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}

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
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are built ahead of time, so removing one only detaches it from the container;
			// it stays in mViews and is added back when needed.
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

		switch (v.getId()) {
		case R.id.jianjie_open:
			// Collapsing caps the intro at 3 lines; expanding sets Integer.MAX_VALUE, which
			// removes the cap.
			if (isOpened1) {
				mQ.id(R.id.open_or_close).text("更多文字介绍");
				tv_introduce.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_down);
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
		default:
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
		// Out-of-range or repeated selections are ignored. For example, moving from page 0 to page
		// 2 focuses dot 2, resets dot 0 and sets mCurIndex to 2.
		if (arg0 < 0 || arg0 >= mDots.length || mCurIndex == arg0) {
			return;
		}
		// 把当前的圆点设置选中状态，上一页的圆点设置成未选中状态
		mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = arg0;

	}

}

/*
 * Loads a recommended-apps screen through two chained requests and then pages further rows in.
 * onCreate shows a loading dialog and requests the banners. SuggestedApp stores them and only then
 * requests the first list page. SuggestedListApp adds one row per app, builds the image carousel
 * from the stored banners and closes the dialog. Pulling past the bottom requests another page,
 * which downMore appends to the same container. The count in mDataList decides which page comes
 * next and how many of its entries are skipped.
 */
package com.galnovik.wireless.wuhan.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.AppInfo;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.widget.CustomerScrollView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 精品推荐
 */
public class BoutiqueRecommendActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	// ---------------------------------算法推荐列表---------------------------------------------
	/** 算法推荐列表网络链接 */
	private String SuggestedListAppUrl;
	/** 算法推荐列表更新链接 */
	private String SuggestedListAppMoreUrl;

	/**
	 * Every row added so far, across all pages. Its size sets the next page number and how many
	 * entries of that page are already shown.
	 */
	private LinkedList<AppInfo> mDataList = new LinkedList<AppInfo>();

	/** 算法推荐列表容器 */
	private LinearLayout mSuggestContainer;
	private PullToRefreshScrollView mPullToRefreshScrollView;

	// ---------------------------------图片轮播---------------------------------------------

	/** 算法推荐网络链接 */
	private String SuggestedAppUrl;
	/**
	 * Banner entries filled by SuggestedApp. Pages and dots are built from it later, in
	 * initpointData.
	 */
	private ArrayList<AppInfo> AppPicList = new ArrayList<AppInfo>();

	/** ViewPager */
	private ViewPager mViewPager;

	/** 当前图片索引 */
	private int mCurIndex;

	/** 滑动图片视图列表 */
	private List<View> mViews;

	/** 切换点图片视图 */
	private ImageView[] mDots;

	/** 切换点容器 */
	private LinearLayout mAppContainer;
	// ---------------------------------图片轮播---------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_recommend);
		initView();
		// Page size 8, page 1. The same size 8 is hard-coded in the paging arithmetic of onRefresh
		// and downMore, so all three must change together.
		this.SuggestedListAppUrl = UrlSource.getSuggestedListAppUrl(8, 1);
		this.SuggestedAppUrl = UrlSource.getSuggestedAppUrl();
		// 请求网络
		this.showDialog("加载中……");
		// The string matches the callback method SuggestedApp below. The list request is issued
		// from there, so the banner entries are stored before the list response builds the
		// carousel.
		sendRequest(SuggestedAppUrl, null, "SuggestedApp");
	}

	/**
	 * @Description 初始化页面
	 */
	private void initView() {
		mQ.id(R.id.NavigateTitle).text("精品推荐");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		// 图片轮播
		mViewPager = (ViewPager) findViewById(R.id.appPic_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mAppContainer = (LinearLayout) findViewById(R.id.spot_container);

		// 精品推荐
		mSuggestContainer = (LinearLayout) findViewById(R.id.ll_suggest_container);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.suggest_refresh_scroll);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomerScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<CustomerScrollView> refreshView) {
				// The next page is size / 8 + 1 with integer division. With 8 rows this gives page
				// 2; with 13 rows it also gives page 2, and the first 13 % 8 = 5 entries of that
				// page are already shown.
				SuggestedListAppMoreUrl = UrlSource.getSuggestedListAppUrl(8, mDataList
						.size()
						/ 8
						+ 1);
				// downMore drops any response whose URL differs from the one stored just above.
				sendRequest(SuggestedListAppMoreUrl, null, "downMore");
			}
		});
	}

	// =====================================================================================
	// ================================ 图片轮播 ============================================
	// =====================================================================================

	/**
	 * @Description： 初始化图片轮换
	 */
	private void initpointData() {
		// A new list is built on each call, with one page view per banner. With no banners the
		// method returns before any adapter or dots are set, leaving mDots null.
		mViews = new ArrayList<View>();
		if (null != AppPicList && AppPicList.size() > 0) {
			for (int i = 0; i < AppPicList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				// recycle points mQ at the new page view, so the following id lookup finds the
				// image inside this page.
				mQ.recycle(view);
				mImageLoader.setImageView(mQ.id(R.id.pictorial_item), AppPicList.get(i).getAdImageIdUrl());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The handler reads mCurIndex, the page tracked by onPageSelected, rather
						// than the loop index. The target is the banner's AndroidUrl appended to a
						// fixed prefix.
						Intent downloadIntent = new Intent(Intent.ACTION_VIEW,
								Uri
										.parse("http://app.download.example//"
												+ (AppPicList.get(mCurIndex).getDownUrl())));
						startActivity(downloadIntent);
					}
				});
				mViews.add(view);
			}

			ImagePagerAdapter mAdapter = new ImagePagerAdapter(mViews);
			mViewPager.setAdapter(mAdapter);
			initpointDots();
		} else {
			return;
		}
	}

	/**
	 * @Description 初始化轮播焦点
	 */
	private void initpointDots() {
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView dotImgView = new ImageView(this);
			// Each dot is 12 by 12 pixels with 5 pixels on either side. Dot 0 starts focused,
			// matching the pager's first page and the initial mCurIndex of 0.
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(magin);
			dotImgView.setLayoutParams(param);
			mDots[i] = dotImgView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mAppContainer.addView(mDots[i]);
		}
	}

	/**
	 * 滑动图片自定义适配器
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			// Keeps the caller's list itself, so the pages are these same View objects. That is
			// why isViewFromObject compares them by identity.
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

	// =====================================================================================
	// ================================ 精品推荐显示 ============================================
	// =====================================================================================

	public void SuggestedListApp(String url, JSONObject result, AjaxStatus status) {
		// A null result means the request failed and only a toast is shown. In every branch the
		// loading dialog from onCreate is dismissed at the end.
		if (null != result) {
			// Responses for any other URL are ignored. For a match, rows are added first, and then
			// the carousel is built from the banners stored earlier, so it appears only after this
			// response arrives.
			if (url.equals(SuggestedListAppUrl)) {
				try {
					// Rows parsed before a JSON error stay added. If Result is missing,
					// getJSONArray throws, no rows are added, and the carousel is still built.
					JSONArray jsonArray = result.getJSONArray("Result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						if (null != obj) {
							AppInfo ainfo = new AppInfo();
							ainfo.setId(obj.optString("Id"));
							ainfo.setName(obj.optString("Name"));
							ainfo.setAdImageIdUrl(obj.optString("AdImageIdUrl"));
							ainfo.setIconImageUrl(obj.optString("IconImageUrl"));
							ainfo.setDetails(obj.optString("Details"));
							ainfo.setAppInfoId(obj.optInt("AppInfoId"));
							ainfo.setIsEnable(obj.optInt("IsEnable"));
							ainfo.setSize(obj.optInt("Size"));
							ainfo.setDownUrl(obj.optString("AndroidUrl"));
							ainfo.setCreateTime(obj.optString("CreateTime"));
							mDataList.add(ainfo);
							fillCommentList(ainfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 初始化轮播图
				initpointData();
			}
		} else {
			MakeToast("网络不给力！");
		}
		dismissDialog();

	}

	/**
	 * @Description 返回精品推荐的列表
	 * @param data
	 */
	private void fillCommentList(AppInfo data) {
		// Setup visual part
		View convertView = LayoutInflater.from(this).inflate(R.layout.app_recommend_item, null);
		mQ.recycle(convertView);
		// icon
		mImageLoader.setImageView(mQ.id(R.id.appImage), data.getIconImageUrl());
		// 应用程序名称
		mQ.id(R.id.appname).text(data.getName());
		// 安装包大小
		mQ.id(R.id.appsize).text("" + data.getSize());
		// 应用详情
		mQ.id(R.id.appdetail).text(data.getDetails());
		// The path is copied into a final local so each row's click handler keeps its own download
		// path.
		final String downString = data.getDownUrl();
		mQ.id(R.id.appdownload).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.download.example//" + downString));
				startActivity(downloadIntent);
			}
		});

		mSuggestContainer.addView(convertView);

	}

	/**
	 * Stores each banner's image and download path, then requests the first list page. On a null
	 * result it shows a toast and dismisses the dialog itself, because the list request that would
	 * normally close it is never made.
	 */
	public void SuggestedApp(String url, JSONObject result, AjaxStatus status) {
		if (null != result) {
			if (url.equals(SuggestedAppUrl)) {
				try {
					JSONArray Result = result.getJSONArray("Result");
					if (null != Result) {
						for (int i = 0; i < Result.length(); i++) {
							JSONObject obj = Result.optJSONObject(i);
							if (null != obj) {
								AppInfo appInfo = new AppInfo();
								appInfo.setAdImageIdUrl(obj.optString("AdImageIdUrl"));
								appInfo.setDownUrl(obj.optString("AndroidUrl"));
								AppPicList.add(appInfo);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 请求推荐应用列表
				sendRequest(SuggestedListAppUrl, null, "SuggestedListApp");
			}
		} else {
			MakeToast("网络不给力！");
			dismissDialog();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.Navigateleft:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Appends one further page of rows. It always ends the pull-to-refresh state, so the indicator
	 * resets even on failure or when the URL is ignored.
	 */
	public void downMore(String url, JSONObject result, AjaxStatus status) {
		if (null != result) {
			if (url.equals(SuggestedListAppMoreUrl)) {
				try {
					// 跳过已加载的条目,在列表中填入数据
					int ignoreIndex = mDataList.size() % 8;
					JSONArray jsonArray = result.getJSONArray("Result");
					if (null != jsonArray && ignoreIndex == jsonArray.length()) {
						this.MakeToast(getString(R.string.up_to_end));
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						if (null != obj && i >= ignoreIndex) {
							AppInfo ainfo = new AppInfo();
							ainfo.setId(obj.optString("Id"));
							ainfo.setName(obj.optString("Name"));
							ainfo.setAdImageIdUrl(obj.optString("AdImageIdUrl"));
							ainfo.setIconImageUrl(obj.optString("IconImageUrl"));
							ainfo.setDetails(obj.optString("Details"));
							ainfo.setAppInfoId(obj.optInt("AppInfoId"));
							ainfo.setIsEnable(obj.optInt("IsEnable"));
							ainfo.setDownUrl(obj.optString("AndroidUrl"));
							ainfo.setSize(obj.optInt("Size"));
							ainfo.setCreateTime(obj.optString("CreateTime"));
							mDataList.add(ainfo);
							fillCommentList(ainfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			MakeToast("网络不给力！");
		}
		mPullToRefreshScrollView.onRefreshComplete();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside the dot array and reselection of the current page are ignored.
		// Otherwise the new dot is focused, the old one is reset and mCurIndex is updated; for
		// example, moving from 0 to 2 focuses dot 2 and clears dot 0.
		if (position < 0 || position >= mDots.length || mCurIndex == position) {
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = position;

	}

}

/*
 * Shows a scenic area's community posts in a pull-to-refresh list whose header holds a swipeable
 * pager of the area's top news, with one indicator dot per page. onCreate reads the area id, user
 * id and type, builds the views, then sends two requests whose results come back to initTiezi and
 * initTop6News, named by string in sendRequestWithDialog. Posts are paged by index and size: a
 * pull-up advances index and appends a page. A pull-down, a like or report result, or a successful
 * publish resets index to 0 and clears the list. Pull gestures reach the request code through
 * mHandler after a one-second delay.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Comment;
import com.galnovik.wireless.wuhan.entity.Image;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.entity.Tiezi;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.community.PublishTieziActivity;
import com.galnovik.wireless.wuhan.module.mainpage.community.TieziListAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title  微社区
 */
public class ScenicTinyShequ extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private PullToRefreshListView lv_tiezi;
	private LinearLayout ll_image;
	private RelativeLayout rl_news;
	private int infoType;
	private PullToRefreshScrollView sc;
	public ArrayList<Data> dataList = new ArrayList<Data>();
	/**
	 * Backing list shared with tieziListAdapter, which initView builds on this same instance, so
	 * appends and clears here appear after notifyDataSetChanged.
	 */
	private ArrayList<Tiezi> dataList1 = new ArrayList<Tiezi>();
	private ArrayList<Comment> commentList1 = new ArrayList<Comment>();
	private TieziListAdapter tieziListAdapter;
	/**
	 * First-page post URL built in onCreate; the request methods rebuild the URL from the current
	 * index instead of reading this field.
	 */
	private String tieziUrl = "";
	private String top6NewsUrl = "";
	private String scenicAreaId;

	private ArrayList<News> newsList = new ArrayList<News>();
	/**
	 * Page counter passed to getTieziByArea together with size 10: refresh sets it to 0 and each
	 * pull-up adds 1.
	 */
	private int index = 0;
	private int size = 10;
	private String appUserId = "";
	private MyQuery mQ;
	private ImageLoader mImageLoader;

	private ViewPager mViewPager;
	private List<View> mViews;
	private LinearLayout mMainSpotContainer;
	/**
	 * One indicator per pager page. mCurIndex is the selected page; it starts at 0 to match the
	 * dot that initDots marks as focused, and the page click handlers read it to pick the news
	 * item.
	 */
	private ImageView[] mDots;
	private int mCurIndex;
	/**
	 * The "type" extra from the launching intent, handed on to TieziListAdapter.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tiny_shequ);
		appUserId = KApplication.s_preferences.getUserId();
		type = getIntent().getIntExtra("type", 0);
		scenicAreaId = getIntent().getStringExtra("ScenicAreaId");
		tieziUrl = UrlSource.getTieziByArea(index, size, scenicAreaId,appUserId);
		top6NewsUrl = UrlSource.getTop6NewsByArea(scenicAreaId);
		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		// initView must run before doRequest, because the response callbacks use lv_tiezi, the
		// adapter and the pager that it creates.
		initTitle();
		initView();
		doRequest();
	}

	/**
	 * Sends two requests, one for the current post page and one for the top news; each response
	 * goes to the method named by the third argument.
	 */
	public void doRequest() {
		sendRequestWithDialog(
				UrlSource.getTieziByArea(index, size, scenicAreaId, appUserId),
				null, "initTiezi");
		sendRequestWithDialog(top6NewsUrl, null, "initTop6News");
	}

	/**
	 * Handles a post-page response. The URL is compared with the one built from the current index,
	 * so a response for a page that index no longer points at takes the else branch. Result 1
	 * appends the page through updatedata, which stops the spinner; Result 0 and parse exceptions
	 * stop it here.
	 */
	public void initTiezi(String url, JSONObject result, AjaxStatus stat) {
		if (url.equals(UrlSource.getTieziByArea(index, size, scenicAreaId,
				appUserId))
				&& result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					lv_tiezi.onRefreshComplete();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				lv_tiezi.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			// A null result for the current page undoes the increment from upToMore, so the next
			// pull-up retries the same page: for example, a failure at index 3 sets index back to
			// 2. Index 0 is never decremented.
			if (result == null && index > 0 && url.equals(UrlSource.getTieziByArea(index,
					size, scenicAreaId, appUserId))) {
				index--;
			}
			lv_tiezi.onRefreshComplete();
		}
	}

	public void initTop6News(String url, JSONObject result, AjaxStatus stat) {
		if (url.equals(UrlSource.getTop6NewsByArea(scenicAreaId)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					updateTop6News(result.getJSONArray("ReturnValue"));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Handles a like response: Result 0 means the post was already liked and 1 means the like
	 * succeeded. After either code the list reloads from page 0.
	 */
	public void initDianzan(String url, JSONObject result, AjaxStatus stat) {
		if (url.equals(UrlSource.getDianZan()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("已经点赞");
					break;
				case 1:
					MakeToast("点赞成功");
					break;
				default:
					break;
				}
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Handles a report response the same way as initDianzan: Result 0 means already reported, 1
	 * means the report succeeded, and then the whole list reloads.
	 */
	public void initJuBao(String url, JSONObject result, AjaxStatus stat) {
		if (url.equals(UrlSource.getJuBao()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("已经举报");
					break;
				case 1:
					MakeToast("举报成功");
					break;
				default:
					break;
				}
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Turns one page of post JSON into Tiezi objects with their image lists and appends them after
	 * the posts already shown. Every key is read with a throwing getter, so a missing field aborts
	 * the whole page with a JSONException, which initTiezi catches. An empty array means the end
	 * was reached: a toast is shown, nothing is added and index is left unchanged.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray.length() != 0) {
			// The page is built completely before addAll, so a parse failure part-way through
			// leaves dataList1 unchanged.
			ArrayList<Tiezi> page = new ArrayList<Tiezi>();
			for (int j = 0; j < jsonArray.length(); j++) {
				// Created fresh for each post, so a post with an empty ImageList still gets an
				// empty, non-null list.
				ArrayList<Image> imageList = new ArrayList<Image>();
				JSONObject childobject = (JSONObject) jsonArray.getJSONObject(j);
				Tiezi childItem = new Tiezi();
				childItem.setId(childobject.getString("Id"));
				childItem.setAppUserId(childobject.getString("AppUserId"));
				childItem.setAppUserName(childobject.getString("AppUserName"));
				childItem.setAppUserImage(childobject.getString("AppUserImage"));
				childItem.setTime(childobject.getString("CreateTime"));
				childItem.setScenicName(childobject.getString("ScenicName"));
				childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
				childItem.setInfoTypeName(childobject.getString("InfoTypeName"));
				childItem.setContent(childobject.getString("Content"));
				childItem.setReportTotalCount(childobject
						.getInt("ReportTotalCount"));
				childItem.setCommentTotalCount(childobject
						.getInt("CommentTotalCount"));
				childItem.setPriseTotalCount(childobject
						.getInt("PriseTotalCount"));
				if (childobject.getJSONArray("ImageList").length() != 0) {
					for (int i = 0; i < childobject.getJSONArray("ImageList")
							.length(); i++) {
						JSONObject imageobject = childobject
								.getJSONArray("ImageList").getJSONObject(i);
						Image image = new Image();
						image.setId(imageobject.getString("ID"));
						image.setName(imageobject.getString("FileName"));
						image.setUrl(imageobject.getString("UrlOriginal"));
						image.setThumbnailUrl(imageobject.getString("UrlReduce"));
						imageList.add(image);
					}
				}
				childItem.setImageList(imageList);
				page.add(childItem);
			}
			dataList1.addAll(page);
			tieziListAdapter.notifyDataSetChanged();
			lv_tiezi.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			lv_tiezi.onRefreshComplete();
		}
	}

	public class Data {
		String details;
		String imgurl;
		String id;
		String info;
	}

	/**
	 * Replaces the news list instead of appending to it, then rebuilds the pager pages from the
	 * new contents.
	 */
	public synchronized void updateTop6News(JSONArray jsonArray)
			throws JSONException {
		newsList.clear();
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = (JSONObject) jsonArray.getJSONObject(j);
			News childItem = new News();
			childItem.setId(childobject.getString("ID"));
			childItem.setTitle(childobject.getString("Title"));
			childItem.setSubTitle(childobject.getString("SubTitle"));
			childItem.setImageUrl(childobject.getString("PicURL")); // 如果没有图片，用代码控制
			childItem.setInfoTypeId(childobject.getInt("InfoType"));
			newsList.add(childItem);
		}
		initPagerView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("微社区");
	}

	/**
	 * The header layout is inflated separately and added as the list's first row, so the pager,
	 * dots and news link scroll along with the posts. iv_top and iv_edit are looked up in the
	 * activity layout through mQ.
	 */
	private void initView() {
		View v = View.inflate(this, R.layout.listview_header_layout, null);
		mViewPager = (ViewPager) v.findViewById(R.id.iv_ad);
		mMainSpotContainer = (LinearLayout) v
				.findViewById(R.id.main_spot_container);
		rl_news = (RelativeLayout) v.findViewById(R.id.rl_news);
		rl_news.setOnClickListener(this);
		mQ.id(R.id.iv_top).clicked(this);
		mQ.id(R.id.iv_edit).clicked(this);
		ll_image = (LinearLayout) findViewById(R.id.ll_iamge);
		lv_tiezi = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
		tieziListAdapter = new TieziListAdapter(this, dataList1,type);
		lv_tiezi.setAdapter(tieziListAdapter);
		lv_tiezi.setFocusable(false);
		lv_tiezi.getRefreshableView().addHeaderView(v, null, true);
		lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down posts message 1 and a pull-up posts message 0, each after 1000 ms;
				// mHandler maps 1 to refresh and 0 to upToMore.
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			case 1:
				refresh();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops the delayed pull messages so that refresh or upToMore cannot run after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initPagerView() {
		mViewPager.setOnPageChangeListener(this);
		initData();
	}

	/**
	 * Moves to the next page and appends it on success; initTiezi rolls index back if the request
	 * returns null.
	 */
	private void upToMore() {
		index++;
		sendRequestWithDialog(
				UrlSource.getTieziByArea(index, size, scenicAreaId, appUserId),
				null, "initTiezi");
	}

	/**
	 * Clears the shown posts right away, before the first page arrives, and restarts paging at 0.
	 */
	public void refresh() {
		index = 0;
		dataList1.clear();
		tieziListAdapter.notifyDataSetChanged();
		sendRequestWithDialog(
				UrlSource.getTieziByArea(index, size, scenicAreaId, appUserId),
				null, "initTiezi");
	}

	/**
	 * Builds one page view per news item. With an empty list no adapter or dots are set, so the
	 * pager stays empty.
	 */
	private void initData() {
		mViews = new ArrayList<View>();
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item,
						null);
				// Points mQ at the new page view, so the mQ.id lookup that follows finds the image
				// inside that page.
				mQ.recycle(view);
				if (newsList.get(i).getImageUrl() != null) {
					mImageLoader.setImageView(mQ.id(R.id.pictorial_item),
							newsList.get(i).getImageUrl(),
							R.drawable.default_pic1);
				} else {
					mImageLoader.setImageView(mQ.id(R.id.pictorial_item),
							null, R.drawable.default_pic1);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Uses mCurIndex, the selected page, and not the loop index. InfoType 1
						// opens news, 2 opens an activity, 16 opens a route, and any other type
						// does nothing.
						if (newsList.get(mCurIndex).getInfoTypeId() == 1) {
							startActivity(new Intent(ScenicTinyShequ.this,
									NewsDetailsWebActivity.class).putExtra(
									"relationId", newsList.get(mCurIndex)
											.getId()));
						} else if (newsList.get(mCurIndex).getInfoTypeId() == 2) {
							startActivity(new Intent(ScenicTinyShequ.this,
									ActivityDetailsWebActivity.class).putExtra(
									"relationId", newsList.get(mCurIndex)
											.getId()));
						} else if (newsList.get(mCurIndex).getInfoTypeId() == 16) {
							startActivity(new Intent(ScenicTinyShequ.this,
									RouteDetailsWebActivity.class).putExtra(
									"relationId", newsList.get(mCurIndex)
											.getId()));
						}
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	/**
	 * Adds one 12x12 pixel dot with 5 pixel side margins per page to the header container. The
	 * first dot is drawn as focused, to match mCurIndex 0.
	 */
	private void initDots() {
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(
					12, 12);
			magin.setMargins(5, 0, 5, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(magin);
			imageView.setLayoutParams(lp);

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
	 * Holds prebuilt page views, and each view serves as its own key: instantiateItem adds the
	 * view and returns it, and isViewFromObject compares by identity.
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

	/**
	 * Sets the list's height to the sum of every row's measured height plus one divider between
	 * each pair of rows. For example, three rows of 100 with a 2-pixel divider give 304. Each row
	 * is measured unconstrained with measure(0, 0).
	 */
	private void getListHeight(ListView mListView) {
		int totalHeight = 0;
		int count = mListView.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			ViewGroup root = (ViewGroup) mListView.getAdapter().getView(i,
					null, mListView);
			root.measure(0, 0);
			totalHeight += root.getMeasuredHeight();
		}
		totalHeight = totalHeight + (count - 1)
				* mListView.getDividerHeight();
		android.view.ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight;
		mListView.setLayoutParams(params);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Moves the focused dot from mCurIndex to the newly selected page; positions that are out of
	 * range or unchanged are ignored.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 < 0 || arg0 >= mDots.length) {
			return;
		}
		if (mCurIndex == arg0) {
			return;
		}

		mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

		mCurIndex = arg0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			lv_tiezi.getRefreshableView().smoothScrollToPosition(0);
			break;
		case R.id.iv_edit:
			// Opens the publish screen with request code 1 and type 1; onActivityResult reloads
			// the list when it returns RESULT_OK.
			startActivityForResult(
					new Intent(this, PublishTieziActivity.class).putExtra(
							"ScenicAreaId", scenicAreaId).putExtra("type", 1),1);
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.rl_news:
			startActivity(new Intent(this,NewsActivity.class).putExtra("type",1).putExtra("ScenicAreaId", scenicAreaId));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child activity that returns RESULT_OK triggers a
		// reload from page 0.
		switch (resultCode) {
		case Activity.RESULT_OK:
			refresh();
			break;
		}
	}
}

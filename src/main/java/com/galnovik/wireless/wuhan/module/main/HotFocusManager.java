/*
 * Shows a two-page community screen: page 0 lists activity topics and page 1 lists strategy posts,
 * each in a pull-to-refresh list backed by a shared static map of topic lists. On first display of
 * a page, its last cached JSON is read from preferences and shown, then a network request replaces
 * it and is cached again. Pull-down reloads the first page of results and pull-up appends the next
 * page. A row's more icon on page 1 opens a popup that can lead to commenting on that topic.
 * Network responses come back through public methods whose names are passed as strings to the
 * request helpers, with the (url, json, status) signature.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Topic;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.base.SinglePhotoActivity;
import com.galnovik.wireless.wuhan.module.hotspot.CommentActivity;
import com.galnovik.wireless.wuhan.module.hotspot.HotSpotDetailActivity;
import com.galnovik.wireless.wuhan.module.hotspot.NewTopicActivity;
import com.galnovik.wireless.wuhan.module.hotspot.NewsDetailActivity;
import com.galnovik.wireless.wuhan.util.DateTimeTool;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.widget.MarqueeTextView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotFocusManager extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Key 0 holds page 0 topics and key 1 holds page 1 topics; the adapters wrap these same list
	 * objects, so callbacks fill the lists and then only need notifyDataSetChanged.
	 */
	public static Map<Integer, LinkedList<Topic>> mDataMap = new HashMap<Integer, LinkedList<Topic>>();
	private ListViewAdapter mAdapter;
	private ImageLoader mImageLoader;
	private ImageView imageView;
	private TextView textView3;
	private TextView textView1;
	private TextView publish;
	private ViewPager viewPager;
	private List<View> views;
	private View view2, view3; 
	/**
	 * Width of one tab indicator, half the display width; the indicator's x offset is bmpW times
	 * the page index.
	 */
	private int bmpW; 
	private MyQuery mQ;

	/**
	 * Index of the selected page; pull listeners, item clicks and adapter choice all read it at
	 * the moment they run.
	 */
	private int curIndex = 0;
	/**
	 * Last requested URLs; responses whose URL differs from these are treated as stale and their
	 * data is dropped.
	 */
	private String downLatestUrl = "";
	private String upMoreUrl = "";
	private ListViewAdapter hotAdapter;
	private ListViewAdapter newsAdapter;
	private ListViewAdapter actAdapter;
	private String initNewsUrl = "";
	private String initActivityUrl = "";
	/**
	 * Topic list type sent to the server: 2 for page 0 and 3 for page 1, set by initRefreshView.
	 */
	private int type = 2;
	/**
	 * Page that issued the last load-more request, kept so the response lands in that page's list
	 * even if the user swipes away meanwhile.
	 */
	private int upMoreIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_page);

		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		// The map is reset on every creation, so lists start empty; initViewPager relies on that
		// emptiness being filled first by cache, then by network.
		mDataMap.put(0, new LinkedList<Topic>()); // 活动
		mDataMap.put(1, new LinkedList<Topic>()); // 攻略

		// Order matters: initTextView must run before initViewPager, which hides publish, and mQ
		// must exist before initTextView.
		initImageView();
		initTextView();
		initViewPager();
		initPopWindow();

	}

	@Override
	protected void onResume() {
		super.onResume();
		initAnimation();

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code: 456 just redraws the current
		// list, 457 also scrolls page 1 back to the top.
		switch (resultCode) {
		case 456:
			notifyFresh();
			break;
		case 457:
			refreshAgain();
			break;

		default:
			break;
		}

	}

	/**
	 * Serves the fixed list of page views; pages are never rebuilt, only attached to and detached
	 * from the container.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 初始化ViewPager页面
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.hot_viewpager);
		views = new ArrayList<View>();
		LayoutInflater inflater = this.getLayoutInflater();
		view2 = inflater.inflate(R.layout.hot_list, null);
		view3 = inflater.inflate(R.layout.news_list, null);

		// The news_list view is page 0 and the hot_list view is page 1, matching the row layouts
		// picked in ListViewAdapter.
		views.add(view3);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		// Runs with curIndex 0, so the refresh listener and adapter are bound to page 0 before any
		// data arrives.
		initRefreshView();
		initAdapter();
		// 请求数据
		initActivityUrl = UrlSource.getTopicListUrl(type,
				8, 1);
		try {
            // A missing or unparsable cache throws here and is only logged; the network request
            // below still runs.
            String oldData = KApplication.s_preferences.getActOld();
			initHotFocusData(initActivityUrl, new JSONObject(oldData), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The string names firstInitHotFocusData, which receives the response.
		sendRequestWithDialog(initActivityUrl, null, "firstInitHotFocusData");
		publish.setVisibility(View.GONE);
	}

	/**
	 * 初始化刷新控件
	 */
	private void initRefreshView() {
		// Page 0 maps to type 2 and page 1 to type 3; any other index leaves type unchanged.
		switch (curIndex) {
		case 0:
			type = 2;
			break;

		case 1:
			type = 3;
			break;
		}
		// Rebinds mPullRefreshListView to the list on the current page, so it must run after
		// curIndex is updated.
		mPullRefreshListView = (PullToRefreshListView) views.get(curIndex)
				.findViewById(R.id.pull_refresh_list);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新业务代码
						downLatestUrl = UrlSource.getTopicListUrl(type,
                                8, 1);
						// Always requests page 1 of the current type; downLatest clears and
						// refills the list with it.
						sendRequest(downLatestUrl, null, "downLatest");
					}

					// Next page number is size / 8 + 1; with 13 items that is page 2, which
					// overlaps the 5 items already loaded from it.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多业务代码
						upMoreUrl = UrlSource.getTopicListUrl(type,
                                8, mDataMap.get(curIndex).size()
								/ 8 + 1);
						upMoreIndex = curIndex;
						sendRequest(upMoreUrl, null, "upMore");
					}
				});
	}

	/**
	 * Creates a fresh adapter over the current page's shared list and makes it mAdapter; only
	 * pages 0 and 1 get one.
	 */
	private void initAdapter() {
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		switch (curIndex) {
		case 0:
			actAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = actAdapter;
			break;
		case 1:
			newsAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = newsAdapter;
			break;

		}
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
	}
	
	/**
	 * Fills a page from cached JSON: the list is chosen by matching url against the init URLs, and
	 * topics are appended without clearing, so it is called only while the list is empty.
	 */
	public void initHotFocusData(String url, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			JSONArray array = json.optJSONArray("Result");
			if (array != null) {
				int tag = 0;
				// An unknown URL returns before touching any list, but a null Result array still
				// triggers a redraw.
				if (url.equals(initNewsUrl)) {
					tag = 1;
					if (mDataMap.get(1).size() == 0) {
                        KApplication.s_preferences.setHotOld(json.toString()); // 缓存第一次攻略的初始数据
					}
				} else if (url.equals(initActivityUrl)) {
					tag = 0;
					if (mDataMap.get(0).size() == 0) {
                        KApplication.s_preferences.setActOld(json.toString()); // 缓存第一次活动的初始数据
					}
				} else {
					return;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Topic topic = new Topic(curIndex, obj);
						mDataMap.get(tag).add(topic);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化加载数据
	 */
	public void firstInitHotFocusData(String url, JSONObject json,
			AjaxStatus status) {
		// A null json means the request failed; the cached data stays on screen and a toast is
		// shown.
		if (json != null) {
			JSONArray array = json.optJSONArray("Result");
			if (array != null) {
				int tag = 0;
				if (url.equals(initNewsUrl)) {
					tag = 1;
                    KApplication.s_preferences.setHotOld(json.toString()); // 缓存第一次攻略的初始数据
				} else if (url.equals(initActivityUrl)) {
					tag = 0;
                    KApplication.s_preferences.setActOld(json.toString()); // 缓存第一次活动的初始数据
				} else {
					return;
				}
				// Clearing first makes the network result replace the cached entries shown by
				// initHotFocusData instead of duplicating them.
				mDataMap.get(tag).clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Topic topic = new Topic(tag, obj);
						mDataMap.get(tag).add(topic);
					}
				}
				(tag == 1 ? newsAdapter : actAdapter).notifyDataSetChanged();
			}
			mAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
	}

	/**
	 * 处理下拉刷新的条目
	 */
	public void downLatest(String url, JSONObject json, AjaxStatus status) {
		// The page is inferred from the URL: only the type 3 first-page URL maps to page 1,
		// everything else to page 0.
		int index = url.equals(UrlSource.getTopicListUrl(3, 8, 1)) ? 1 : 0;
		if (json != null) {
			// A stale response is ignored but the refresh spinner of its page is still stopped
			// below.
			if (url.equals(downLatestUrl)) {
				JSONArray array = json.optJSONArray("Result");
				if (array != null) {
					mDataMap.get(index).clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							Topic topic = new Topic(index, obj);
							mDataMap.get(index).add(topic);
						}
					}
				}
			}
			(index == 1 ? newsAdapter : actAdapter).notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		((PullToRefreshListView) views.get(index).findViewById(R.id.pull_refresh_list)).onRefreshComplete();
	}

	/**
	 * 处理上拉加载的条目
	 */
	public void upMore(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			if (url.equals(upMoreUrl)) {
				JSONArray array = json.optJSONArray("Result");
				// Items already held from the partially loaded last page; with 13 items this is 5,
				// so the first 5 results of page 2 are skipped.
				int ignoreIndex = mDataMap.get(upMoreIndex).size()
						% 8;
				if (array != null) {
					// Equal counts mean the server returned nothing new, e.g. 5 results when 5 are
					// already held, or 0 results with a full last page.
					if (ignoreIndex == array.length()) {
						MakeToast(getString(R.string.up_to_end));
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null && i >= ignoreIndex) {
							Topic topic = new Topic(upMoreIndex, obj);
							mDataMap.get(upMoreIndex).add(topic);
						}
					}
				}
			}
			(upMoreIndex == 1 ? newsAdapter : actAdapter).notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		((PullToRefreshListView) views.get(upMoreIndex).findViewById(R.id.pull_refresh_list)).onRefreshComplete();
	}

	/**
	 * The hot_question tab selects page 0 and hot_strategy selects page 1; publish starts hidden
	 * because it only applies to page 1.
	 */
	private void initTextView() {
		textView1 = (TextView) findViewById(R.id.hot_strategy);
		textView3 = (TextView) findViewById(R.id.hot_question);
		publish = (TextView) findViewById(R.id.Navigateright);
		publish.setVisibility(View.GONE);
		publish.setOnClickListener(this);
		((MarqueeTextView) findViewById(R.id.NavigateTitle)).setText("社区");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		textView1.setOnClickListener(this);
		textView3.setOnClickListener(this);
	}

	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cur_select_line);
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		// Two tabs share the width; on a 1080-pixel display bmpW is 540 and the indicator is 540
		// by 4.
		bmpW = dw / 2;
		ViewGroup.LayoutParams para;
		para = imageView.getLayoutParams();
		para.width = bmpW;
		para.height = 4;
		imageView.setLayoutParams(para);
		initAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_question:
			viewPager.setCurrentItem(0);
			break;
		case R.id.hot_strategy:
			viewPager.setCurrentItem(1);
			break;
		case R.id.Navigateleft:
			this.finish();
			break;
		case R.id.Navigateright:
			startActivityForResult(
					new Intent(HotFocusManager.this, NewTopicActivity.class),
					896);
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
		// Slides the indicator from the old page's offset to the new one, e.g. 0 to 540 when
		// moving from page 0 to page 1 on a 1080-pixel display.
		Animation animation = new TranslateAnimation(bmpW * curIndex, bmpW
				* arg0, 0, 0);
		// Must be set before initRefreshView so type and the list view match the newly selected
		// page.
		curIndex = arg0;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);
		initRefreshView();
		switch (arg0) {
		case 1:
			textView1.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			textView3.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			publish.setVisibility(View.VISIBLE);
			mAdapter = newsAdapter;
			// Page 1 is loaded lazily on its first visit; later visits keep the existing list.
			if (mDataMap.get(1).size() == 0) {
				initAdapter();
                // Set before initHotFocusData because that method picks the target list by
                // matching this URL.
                initNewsUrl = UrlSource.getTopicListUrl(type,
                        8, 1);
                try {
                    String oldData = KApplication.s_preferences.getHotOld();
                    initHotFocusData(initNewsUrl, new JSONObject(oldData), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				sendRequestWithDialog(initNewsUrl, null,
						"firstInitHotFocusData");
			}
			break;
		case 0:
			textView1.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			textView3.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			publish.setVisibility(View.GONE);
			mAdapter = actAdapter;
			if (mDataMap.get(0).size() == 0) {
				// 初始化第一次活动的初始数据
				initAdapter();
				initActivityUrl = UrlSource.getTopicListUrl(type,
                        8, 1);
				try {
                    String oldData = KApplication.s_preferences.getActOld();
					initHotFocusData(initActivityUrl, new JSONObject(oldData),
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendRequestWithDialog(initActivityUrl, null,
						"firstInitHotFocusData");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化动画
	 * 
	 */
	public void initAnimation() {
		// Zero-duration move with fillAfter places the indicator at the current page's offset
		// without visible motion; onResume calls it again to restore the position.
		Animation animation = new TranslateAnimation(0, bmpW * curIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0);
		imageView.startAnimation(animation);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one ahead of the data list, so position 1 maps to the first topic; page 1
		// opens the detail screen by index, page 0 passes the title and details text.
		if (curIndex == 1) {
			//攻略
			Intent intent = new Intent(this, HotSpotDetailActivity.class);
			intent.putExtra("type", curIndex);
			intent.putExtra("fromWhere", "hotmain");
			intent.putExtra("index", position-1);
			startActivityForResult(intent, 235);
		} else {
			Intent i_detail = new Intent(this,
					NewsDetailActivity.class);
			i_detail.putExtra("title", mDataMap.get(curIndex).get(position-1).getTitle());
			i_detail.putExtra("content", mDataMap.get(curIndex).get(position-1).getDetails());
			startActivity(i_detail);
		}
	}

	/**
	 * One instance per page; the page is recognised by comparing its list object with the map's
	 * key 1 list.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<Topic> mDataList;

		public ListViewAdapter(Context context, LinkedList<Topic> datalist) {
			mContext = context;
			mDataList = datalist;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Topic data = mDataList.get(position);
			int index = mDataList == mDataMap.get(1) ? 1 : 0;
			if (convertView == null) {
				// The row layout is picked by this adapter's page only when inflating. getView then
				// fills the ids that match that page.
				if (index == 1) {// 分享
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.hot_list_item, null);
				} else if (index == 0) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.news_list_item, null);
				}
			}
			// Points mQ at this row so the id() calls below address views inside it.
			mQ.recycle(convertView);
			if (index == 0) {
				if (!TextUtils.isEmpty(data.getDigestImageUrl())) {
					mImageLoader.setImageView(mQ
							.id(R.id.news_image), data.getDigestImageUrl(),
							R.drawable.icon_zhijiao);
				} else {
					mImageLoader.setImageView(mQ
							.id(R.id.news_image), null, R.drawable.icon_zhijiao);
				}

				mQ.id(R.id.news_digest).text(data.getDigest());
				mQ.id(R.id.news_title).text(data.getTitle());
				mQ.id(R.id.news_time).text(data.getCreateTime());
			}
			if (index == 1) {
				mImageLoader.setImageView(mQ.id(R.id.user_pic),
						data.getUserPicUrl(), R.drawable.man);

				// The row's Topic is stored on the icon so the popup handlers can read it later
				// through vflag.
				mQ.id(R.id.more_icon).clicked(popupClickListener);
				mQ.id(R.id.more_icon).tag(data);
				mQ.id(R.id.user_name).text(data.getUserAccount());
				mQ.id(R.id.publish_time).text(DateTimeTool
						.formatDate(data.getCreateTime()));
				mQ.id(R.id.content_text).text(data.getDetails());
				// Visibility is set in both branches because recycled rows may carry the previous
				// topic's state.
				if (TextUtils.isEmpty(data.getContentPicUrlThumbnail())) {
					mQ.id(R.id.content_image).visibility(View.GONE);
				} else {
					mQ.id(R.id.content_image)
							.visibility(View.VISIBLE);
					// The thumbnail is shown in the row while a tap opens the full-size URL.
					final String urlString = data.getContentPicUrl();
					mImageLoader.setImageView(mQ
							.id(R.id.content_image), data
							.getContentPicUrlThumbnail());
					mQ.id(R.id.content_image)
							.clicked(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(HotFocusManager.this,
											SinglePhotoActivity.class).putExtra(
											"url", urlString));
								}
							});
				}

			}
			return convertView;
		}

	}

	public void notifyFresh() {
		mAdapter.notifyDataSetChanged();
	}
	


	/**
	 * Only page 1 reacts: it redraws and jumps to the first row.
	 */
	public void refreshAgain() {
		if (curIndex == 1) {
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.getRefreshableView().setSelection(0);
		}
	}
	

	//------------------------弹窗部分------------------------------
    PopupWindow mPop;
	int popW = 0;
	int popH = 0;
	private View vflag = null; // 辅助标志
	
    public void initPopWindow(){
        final View popupWindow = LayoutInflater.from(HotFocusManager.this).inflate(R.layout.popwindow, null);
        popW =  getResources().getDimensionPixelSize(R.dimen.widget_size_130);
        popH = getResources().getDimensionPixelSize(R.dimen.widget_size_35);

        LinearLayout jbl = ((LinearLayout) popupWindow.findViewById(R.id.jb_l));
        jbl.setOnClickListener(popupClickListener);
        LinearLayout pll = ((LinearLayout) popupWindow.findViewById(R.id.pl_l));
        pll.setOnClickListener(popupClickListener);

        // A background drawable together with outside touch lets a touch outside the popup dismiss
        // it.
        mPop  = new PopupWindow(popupWindow, popW,popH);
        mPop.setFocusable(true);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setOutsideTouchable(true);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() 
        {
            @Override
            public void onDismiss() {          
                // Restores the normal icon on whichever more icon opened the popup.
                if (vflag!=null){
                    ((ImageView)vflag).setImageResource(R.drawable.more);
                }
            }
        });
        mPop.setAnimationStyle(R.style.popwin_anim_style);
    }

    View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_icon:
                    // getPopupWindowInstance closes an open popup and returns 1, so a tap while it
                    // is open only closes it; otherwise it opens.
                    if (getPopupWindowInstance() == 0) {			
                        ((ImageView)v).setImageResource(R.drawable.more_selected);
                        int[] location = new int[2];
                        vflag = v;
                        Topic data = (Topic) v.getTag();
                        vflag.setTag(data);
                        v.getLocationOnScreen(location);					
                        // Places the popup left of the icon and centres it vertically: with the
                        // icon at y 500, height 20 and popH 70, y is 500 - 25 = 475.
                        mPop.showAtLocation(v, Gravity.NO_GRAVITY,
                                location[0] - popW, location[1] - (popH - v.getHeight())/2);	
                    } 
                    break;
                case R.id.jb_l:
                	// Only closes the popup; the topic read from vflag is not used further.
                	Topic data1 = (Topic) vflag.getTag();
                	mPop.dismiss();
                    break;
                case R.id.pl_l:
                	Topic data2 = (Topic) vflag.getTag();
                	Intent intent = new Intent(HotFocusManager.this, CommentActivity.class);
                	// Opens the comment screen for the topic stored on the last tapped more icon.
                	intent.putExtra("topicId", data2.getId());
                	startActivityForResult(intent, 0);
                	mPop.dismiss();
                    break;
                default:
                    break;
            } 
        }
    };

    /**
     * Returns 1 after dismissing a showing popup, 0 when none was showing.
     */
    private int getPopupWindowInstance() {	
        if (mPop.isShowing()) {
        	mPop.dismiss();
            return 1;
        } else {
            return 0;
        }
    }

}

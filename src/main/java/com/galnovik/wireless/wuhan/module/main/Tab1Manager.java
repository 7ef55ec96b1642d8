/*
 * Fills the main screen held by MainTabActivity with a banner pager, a news grid, a recommended
 * scenic list and a weather line, and sends the shortcut buttons to other screens. Requests go out
 * through the activity's sendRequest methods, and the last argument is the name of the handler
 * method below that receives the reply. The news, ticket and weather handlers first compare the
 * URL with the field set when the request was built. Banner and grid replies are cached as raw
 * JSON in KApplication.s_preferences, so the last copy can be replayed when there is no network or
 * a request fails. Each update clears and refills a list that an adapter already holds, then
 * notifies the adapter and resets the view height.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.HotTicket;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.entity.Weather;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.CityOverviewActivity;
import com.galnovik.wireless.wuhan.module.mainpage.journey.TuijianJourneyActivity;
import com.galnovik.wireless.wuhan.module.mainpage.map.MyZhoubianActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.qr.CaptureActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.ListViewUtil;
import com.galnovik.wireless.wuhan.util.NetWork;
import com.galnovik.wireless.wuhan.widget.CustomerScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for every shortcut button and as the banner's page
 * listener, so the dots follow the pager.
 */
public class Tab1Manager implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private static final int i_size = 0;

	private MainTabActivity mActivity;
	private Weather mWeather;
	private String weatherURL = "";

	private ImageView iv_voice_switch;
	boolean is_voiceswitchOn = false;
	private ListView lv_hotticket;

	private CustomerScrollView scrollView;
	/**
	 * The same instance is handed to HotTicketListAdapter in initView, so it is changed in place
	 * and never reassigned.
	 */
	private ArrayList<HotTicket> dataList = new ArrayList<HotTicket>();
	/**
	 * Shared with RecommendListAdapter, which is the adapter lv_hotticket actually displays.
	 */
	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();// 景点推荐数据
	private ArrayList<News> news_M = new ArrayList<News>();// 全城动态
	private ArrayList<News> news_H = new ArrayList<News>();// banner
	private HotTicketListAdapter hotTicketListAdapter;
	private RecommendListAdapter recommendListAdapter;
	private String hotTicketUrl = "";
	private String newsUrl_M = "";
	private String newsUrl_H = "";

	private NewsGridAdapter newsGridList;
	private GridView gv_news_m;

	private LinearLayout jingqu;
	/**
	 * i_page and i_type go into the scenic-list URL built in requestLineData.
	 */
	private int i_page = -1;

	private int i_type = 1;
	/**
	 * pIndex and pSize go into the hot-ticket URL built in the constructor.
	 */
	private int pIndex = -1;
	private int pSize = 100;

	private ViewPager mViewPager;
	private LinearLayout mMainSpotContainer;
	private LinearLayout ll_bobao_switch;
	private ViewGroup parent;
	private MyQuery mQ;
	/**
	 * Holds one inflated page per banner item and is rebuilt on every banner update; the pager
	 * adapter reads it at position modulo its size.
	 */
	private List<View> mViews;
	private ImageLoader mImageLoader;
	/**
	 * Real index of the banner page on screen, from 0 to size-1; both the banner click handler and
	 * the dot update read it.
	 */
	private int mCurIndex;
	/**
	 * One dot per banner page, in the same order as mViews.
	 */
	private ImageView[] mDots;

	/**
	 * initView must run first, because every response handler uses the views and adapters it
	 * creates. The URL fields must also be set before doRequest, because the handlers match
	 * replies against them.
	 */
	public Tab1Manager(MainTabActivity activity) {
		mActivity = activity;
		// MyQuery and the dot-container lookup run against this view, while most other views are
		// found through the activity.
		parent = (ViewGroup) mActivity.getCurrentView();
		mQ = new MyQuery(parent);
		mImageLoader = new ImageLoader(mQ);
		initView();
		searchWeather();
		hotTicketUrl = UrlSource.getHotTicket(pIndex, pSize);
		newsUrl_M = UrlSource.getNews_M();
		newsUrl_H = UrlSource.getNews_H();

		// With no network, the cached banner and grid JSON from the last successful reply is shown
		// instead.
		if (NetWork.isNetEnable(mActivity)) {
			doRequest();
		} else {
			mActivity.MakeToast(mActivity.getResources().getString(
					R.string.network_error));
			initnews_H_withoutnet();
			initnews_M_withoutnet();
		}
		// The recommended list comes from the local database, so it is filled whether or not the
		// network is up.
		initRecommendScenic();

	}

	/**
	 * Both replies go to handlers that fall back to the cache if the result is missing.
	 */
	public void doRequest() {

		mActivity.sendRequestWithDialog(newsUrl_M, null, "initnews_M");
		mActivity.sendRequestWithDialog(newsUrl_H, null, "initnews_H");
	}

	/**
	 * 请求数据
	 */
	public void requestLineData() {

		// Uses the current map coordinates; the reply is handled by getScenicList.
		mActivity.sendRequestWithDialog(UrlSource.getScenicList(
				KApplication.aMapCoordinate.getdLongitude(),
				KApplication.aMapCoordinate.getdLatitude(), i_page, 0, i_type),null,"getScenicList");

	}

	/**
	 * Acts only on a non-null reply to hotTicketUrl; any other URL or a null result gives the
	 * network toast. Result 1 is parsed, 0 gives a failure toast and other codes are ignored.
	 * Exceptions such as a non-numeric PayQty are printed and leave dataList partly refilled with
	 * no adapter refresh.
	 */
	@SuppressWarnings("deprecation")
	public void initData(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result", "" + result);

		if (url.equals(hotTicketUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			mActivity.MakeToast("网络不给力");
		}
	}

	@SuppressWarnings("deprecation")
	public void initnews_M(String url, JSONObject result, AjaxStatus stat) {
		Log.e("initnews_M===============", "" + result);
		if (url.equals(newsUrl_M) && result != null) {
			// The raw reply is stored before its Result code is checked, so the offline path
			// replays whatever arrived last, including a Result 0 reply.
			KApplication.s_preferences.setTab1_news_m(result.toString());
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					updatenews_M(result.getJSONArray("ReturnValue"));
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			mActivity.MakeToast("网络不给力");
			initnews_M_withoutnet();
		}
	}

	/**
	 * If the stored text does not parse as JSON or has no Result key, the JSONException is caught
	 * and the grid stays as it is.
	 */
	public void initnews_M_withoutnet() {
		try {
			JSONObject copyResult_M = new JSONObject(KApplication.s_preferences
					.getTab1_news_m());
			int resultCode = copyResult_M.getInt("Result");
			switch (resultCode) {
			case 0:
				mActivity.MakeToast("获取失败");
				break;
			case 1:
				updatenews_M(copyResult_M.getJSONArray("ReturnValue"));
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void initnews_H(String url, JSONObject result, AjaxStatus stat) {
		Log.e("initnews_H===============", "" + result);
		if (url.equals(newsUrl_H) && result != null) {
			KApplication.s_preferences.setTab1_news_h(result.toString());
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					updatenews_H(result.getJSONArray("ReturnValue"));
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			mActivity.MakeToast("网络不给力");
			initnews_H_withoutnet();

		}
	}

	/**
	 * Same replay as initnews_M_withoutnet, but it feeds the banner from the banner cache.
	 */
	public void initnews_H_withoutnet() {
		try {
			JSONObject copyResult_H = new JSONObject(KApplication.s_preferences
					.getTab1_news_h());
			int resultCode = copyResult_H.getInt("Result");
			switch (resultCode) {
			case 0:
				mActivity.MakeToast("获取失败");
				break;
			case 1:
				updatenews_H(copyResult_H.getJSONArray("ReturnValue"));
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * updatedata 解析商品数据
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		// Clearing first makes a repeated reply replace the rows instead of appending duplicates.
		dataList.clear();

		Log.v("----------", "" + jsonArray);
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			ArrayList<String> imgurlList = new ArrayList<String>();
			HotTicket childItem = new HotTicket();

			childItem.setName(childobject.getString("ProductName"));
			childItem.setId(childobject.getString("ID"));
			// SalePrice is narrowed to float, and PayQty arrives as a string that is parsed to
			// int.
			childItem.setPrice((float) childobject.getDouble("SalePrice"));
			childItem.setIsReturnProduct(childobject
					.getBoolean("IsReturnProduct"));
			childItem.setSalesVolume(Integer.parseInt(childobject
					.getString("PayQty")));

			// Collects the UrlReduce of each attachment in array order as the item's image list.
			JSONArray ja_item = childobject.getJSONArray("listAttachmentData");
			if (ja_item != null) {
				for (int i = 0; i < ja_item.length(); i++) {
					JSONObject data = ja_item.getJSONObject(i);
					imgurlList.add(data.getString("UrlReduce"));
				}
			}
			childItem.setImgurl(imgurlList);
			dataList.add(childItem);// 数据集合

		}
		Log.e("Tab1Manager", "updatedata======================size:"
				+ dataList.size());
		// The height is reset after notifying, so the list grows to fit all its rows.
		hotTicketListAdapter.notifyDataSetChanged();
		getListHeight(lv_hotticket);

	}

	/**
	 * updatenews_M 解析全城动态数据
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	public synchronized void updatenews_M(JSONArray jsonArray)
			throws JSONException {
		// Cleared first so that a reply replaces the grid contents rather than appending to them.
		news_M.clear();

		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);

			News childItem = new News();

			childItem.setTitle(childobject.getString("Title"));
			childItem.setId(childobject.getString("ID"));
			childItem.setImageUrl(childobject.getString("PicURL"));
			childItem.setInfoTypeId(childobject.getInt("InfoType"));

			news_M.add(childItem);// 数据集合

		}
		newsGridList.notifyDataSetChanged();
		// The grid's height is recomputed from its children after every data change.
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_news_m);
	}

	/**
	 * updatenews_H 解析banner数据
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	public synchronized void updatenews_H(JSONArray jsonArray)
			throws JSONException {
		news_H.clear();
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);

			News childItem = new News();

			childItem.setTitle(childobject.getString("Title"));
			childItem.setSubTitle(childobject.getString("SubTitle"));

			childItem.setId(childobject.getString("ID"));
			childItem.setImageUrl(childobject.getString("PicURL"));
			childItem.setInfoTypeId(childobject.getInt("InfoType"));

			news_H.add(childItem);// 数据集合
		}
		// The pager is rebuilt only after news_H holds the complete new list.
		initPagerView();
	}

	/**
	 * 获得景区数据
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void getScenicList(String url, JSONObject result, AjaxStatus status) {
		// Unlike the news handlers, this one does not check the URL and acts only when Result is
		// 1.
		Log.e("result==============", "" + result);
		try {
			if (result != null && result.getInt("Result") == 1) {

				JSONArray jArray = result.optJSONArray("ReturnValue");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.optJSONObject(i);
					ScenicArea scenicArea = new ScenicArea(0, jObject);

					// Keys are the scenic ID plus a suffix; for example, ID "12" gives
					// "12BrowseCount" and "12Distance". Only these two are read back in
					// initDistanceAndBrowseCount.
					SharedPreferences.Editor editor = KApplication.sharedPreferences.edit();
					editor.putString(scenicArea.getS_ID()+"BrowseCount", scenicArea.getS_BrowseCount());
					editor.putString(scenicArea.getS_ID()+"Distance", scenicArea.getS_Distance());
					editor.putBoolean(scenicArea.getS_ID()+"IsHasActivity", scenicArea.getS_IsHasActivity());
					editor.commit();
				}
				// The recommended list shows the values just saved.
				initRecommendScenic();
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * The listener is registered before the pages are built.
	 */
	private void initPagerView() {
		mViewPager.setOnPageChangeListener(this);
		initData();
	}

	private void initData() {
		mViews = new ArrayList<View>();
		// With no banner items, mViews stays empty, the pager keeps its previous adapter and no
		// dots are added.
		if (news_H == null || news_H.size() <= 0) {
			return;
		}

		for (int i = 0; i < news_H.size(); i++) {
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.demo_page_item, null);
			// mQ is recycled onto the freshly inflated page before the id lookup, so the image is
			// set inside this page.
			mQ.recycle(view);
			mImageLoader.setImageView(mQ.id(R.id.pictorial_item),
					news_H.get(i).getImageUrl(), R.drawable.default_pic1);
			view.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads mCurIndex instead of the loop index, which works because the clickable
					// page is the one on screen. InfoType 1 opens news, 2 an activity and 16 a
					// route, each with the ID as relationId; any other type does nothing.
					if (news_H.get(mCurIndex).getInfoTypeId() == 1) {
						mActivity.startActivity(new Intent(mActivity,
								NewsDetailsWebActivity.class).putExtra(
								"relationId", news_H.get(mCurIndex).getId()));
					} else if (news_H.get(mCurIndex).getInfoTypeId() == 2) {
						mActivity
								.startActivity(new Intent(mActivity,
										ActivityDetailsWebActivity.class)
										.putExtra("relationId",
												news_H.get(mCurIndex).getId()));
					}else if (news_H.get(mCurIndex).getInfoTypeId() == 16) {
						mActivity
								.startActivity(new Intent(mActivity,
										RouteDetailsWebActivity.class)
										.putExtra("relationId",
												news_H.get(mCurIndex).getId()));
					}
				}

			});
			mViews.add(view);
		}
		// A new adapter is built on the freshly built list each time the banner is refilled.
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(mViews);
		mViewPager.setAdapter(imagePagerAdapter);
		initDots();
	}

	private void initDots() {
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(mActivity);
			// Raw ints, so each dot is 12x12 px with 5 px margins on its left and right.
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			// The first dot starts focused to match page 0.
			if (i == 0) {
				mDots[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			// Dots are appended to the existing container children.
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	/**
	 * Adapters are created here on the list instances that the update methods later refill.
	 */
	private void initView() {

		iv_voice_switch = (ImageView) mActivity
				.findViewById(R.id.iv_voice_switch);

		iv_voice_switch.setOnClickListener(this);

		lv_hotticket = (ListView) mActivity.findViewById(R.id.lv_hotticket);

		jingqu = (LinearLayout) mActivity.findViewById(R.id.jingqu);

		jingqu.setOnClickListener(this);
		scrollView = (CustomerScrollView) mActivity
				.findViewById(R.id.hotel_scrollview);

		hotTicketListAdapter = new HotTicketListAdapter(mActivity, dataList);
		recommendListAdapter = new RecommendListAdapter(mActivity,
				scenicAreaList);

		lv_hotticket.setAdapter(recommendListAdapter);
		// Sized now for the empty list; the size is recomputed after each refill.
		getListHeight(lv_hotticket);
		lv_hotticket.setFocusable(false);

		mQ.id(R.id.gailan).clicked(this);
		mQ.id(R.id.zhoubian).clicked(this);
		mQ.id(R.id.xingcheng).clicked(this);
		mQ.id(R.id.iv_scan).clicked(this);
		gv_news_m = (GridView) mActivity.findViewById(R.id.gv_news_m);
		newsGridList = new NewsGridAdapter(mActivity, news_M);
		gv_news_m.setAdapter(newsGridList);
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_news_m);

		mViewPager = (ViewPager) mActivity.findViewById(R.id.main_viewpager);
		mMainSpotContainer = (LinearLayout) parent
				.findViewById(R.id.main_spot_container);

		mQ.id(R.id.et_search).clicked(this);

	}

	public void initRecommendScenic() {
		scenicAreaList.clear();
		
		// Only database rows whose S_IsRecommend equals "1" are kept.
		for (int i = 0; i < mActivity.mDB.getScenicList().size(); i++) {
			if (mActivity.mDB.getScenicList().get(i).getS_IsRecommend()
					.equals("1")) {
				scenicAreaList.add(mActivity.mDB.getScenicList().get(i));
			}
		}
		// Saved browse counts and distances are merged in first, then attachments are loaded from
		// the database, and only then is the view refreshed and resized.
		initDistanceAndBrowseCount();
		initAttachment();
		
		recommendListAdapter.notifyDataSetChanged();
		getListHeight(lv_hotticket);
	}


	private void initAttachment() {
		for (int i = 0; i < scenicAreaList.size(); i++) {
			ArrayList<Attachment> atList = mActivity.mDB
					.getAttachment(scenicAreaList.get(i).s_ID);
			scenicAreaList.get(i).setS_AttachmentList(atList);
		}
	}

	private void initDistanceAndBrowseCount(){
		for (int i = 0; i < scenicAreaList.size(); i++) {
			String BrowseCount = scenicAreaList.get(i).getS_ID()+"BrowseCount";
			String Distance = scenicAreaList.get(i).getS_ID()+"Distance";
			
			// When no value has been saved for a scenic ID, both fields default to "0".
			scenicAreaList.get(i).setS_BrowseCount(KApplication.sharedPreferences.getString(BrowseCount, "0"));
			scenicAreaList.get(i).setS_Distance(KApplication.sharedPreferences.getString(Distance, "0"));
			
		}
	}
	
	public void searchWeather() {
		weatherURL = UrlSource
				.getWeather();
		// Unlike the news requests, this uses sendRequest instead of sendRequestWithDialog.
		mActivity.sendRequest(weatherURL,null, "initWeather");
	}

	public void initWeather(String requestUrl, JSONObject result,
			AjaxStatus status) {
		Log.e("initWeather==================result", "" + result);
		if (requestUrl.equals(weatherURL)) {
			if (result != null) {
				try {
					// Only the first forecast entry is used.
					JSONObject j_weather = result.getJSONObject("data")
							.getJSONArray("forecast").optJSONObject(0);

					// Drops the first three characters of both low and high, then shows them as
					// "low-high".
					mQ.id(R.id.tianqi_txt).text(j_weather
							.getString("low").substring(3)
							+ "-"
							+ j_weather.getString("high").substring(3));
					mQ.id(R.id.tianqi_status).text(j_weather
							.getString("type"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The toast appears only when the URL matches and the result is null; replies to
				// other URLs are ignored.
				mActivity.MakeToast("网络不给力！");
			}
		}

	}

	/**
	 * Shows high and low from mWeather, and uses its image URL when it is non-empty, or the
	 * bundled weather drawable otherwise.
	 */
	private void setWeather() {

		mQ.id(R.id.tianqi_txt).text(mWeather.getHighTemp() + "-"
				+ mWeather.getLowTemp());
		mQ.id(R.id.tianqi_status).text(mWeather.getWeather());
		if (!TextUtils.isEmpty(mWeather.getImageUrl())) {
			mQ.id(R.id.main_tianqi_img).image(mWeather
					.getImageUrl());
		} else {
			mQ.id(R.id.main_tianqi_img)
					.image(R.drawable.main_page_tianqi);
		}
	}

	@SuppressWarnings("deprecation")
	private void getListHeight(ListView mListView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mListView.getAdapter();
		int height = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount() 返回数据项的数目
			// Every row view must be a ViewGroup, or this cast fails.
			ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, mListView); // 计算子项View的宽高
			// A spec of 0 means unspecified, so each row reports the height it wants.
			listItem.measure(0, 0);
			height += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = mListView.getLayoutParams();

		// Math.max keeps the divider count at zero for an empty list.
		params.height = height
				+ (mListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		mListView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_voice_switch:// 语音开关

			// Flips the icon and the flag, then asks the activity to turn voice on or off.
			if (is_voiceswitchOn) {
				iv_voice_switch
						.setBackgroundResource(R.drawable.btn_voice_switch_off);
				is_voiceswitchOn = false;
				mActivity.clickOffVoice();
			} else {
				iv_voice_switch
						.setBackgroundResource(R.drawable.btn_voice_switch_on);
				is_voiceswitchOn = true;
				mActivity.clickOnVoice();
			}
			break;
		case R.id.iv_scan:

			mActivity.startActivity(new Intent(mActivity, CaptureActivity.class));

			break;

		case R.id.et_search:

			mActivity.startActivity(new Intent(mActivity, SearchActivity.class));

			break;
		case R.id.jingqu:

			mActivity.startActivity(new Intent(mActivity, ScenicActivity.class));

			break;
		case R.id.zhoubian:

			mActivity.startActivity(new Intent(mActivity,
					MyZhoubianActivity.class).putExtra("type", 0));

			break;
		case R.id.xingcheng:

			mActivity.startActivity(new Intent(mActivity,
					TuijianJourneyActivity.class));

			break;
		case R.id.gailan:

			mActivity.startActivity(new Intent(mActivity,
					CityOverviewActivity.class));

			break;

		default:
			break;
		}
	}

	/**
	 * ViewPager的适配器
	 * 
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			// With three or more views, reports a practically endless page count so the banner can
			// keep scrolling; every position is folded onto the real views with modulo, e.g.
			// position 7 with 3 views shows view 1. With fewer views each view is one page, since
			// adjacent pages would otherwise share one view.
			return mViews.size() < 3 ? mViews.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the view itself, so identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added for this position.
			container.removeView(mViews.get(position % mViews.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Several positions map to one view, so a view is added again only after destroyItem
			// has removed it.
			container.addView(mViews.get(position % mViews.size()));
			return mViews.get(position % mViews.size());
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
		Log.e("mCurIndex==============", mCurIndex + "");
		Log.e("arg0==============", arg0 + "");
		// Negative positions are ignored.
		if (arg0 < 0) {
			return;
		}
		// Maps the position to a real index; for example, position 5 with 3 views focuses dot 2
		// and clears the old dot.
		if (mCurIndex != arg0 % mViews.size()) {
			mDots[arg0 % mViews.size()]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = arg0 % mViews.size();
		}
	}

	/**
	 * Sets the stored auto-voice flag, the icon and the local state without calling back into the
	 * activity, unlike the voice toggle in onClick.
	 */
	void onOpenVoiceFailed() {
		KApplication.s_preferences.setAutoVoice(false);
		iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_off);
		is_voiceswitchOn = false;
	}
	
	/**
	 * The success counterpart of onOpenVoiceFailed, which stores the flag as true and shows the on
	 * icon.
	 */
	void onOpenVoiceSuccess() {
		KApplication.s_preferences.setAutoVoice(true);
		iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_on);
		is_voiceswitchOn = true;
	}
}

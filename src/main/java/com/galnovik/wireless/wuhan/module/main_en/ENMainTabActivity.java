/*
 * The English main screen. On creation it syncs the local database with server changes since the
 * last stored update time, loads a headline news list into a swipeable image pager with dot
 * indicators, lists recommended scenic areas from the database, takes one map location fix, and
 * downloads a map config file on the shared thread pool to reconcile the offline data rows. A
 * switch turns on an auto-voice guide: a background loop checks every 3 seconds for broadcast
 * points near the current coordinate and plays their audio. The loop and the UI share
 * broadcastList, mbIsThreadRun, mVoiceThreadGen, lastAutoMusicUrl and the AutoVoice preference.
 * initView must run first, since later steps and callbacks use its views and adapter.
 */
package com.galnovik.wireless.wuhan.module.main_en;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.consts.PlayStatus;
import com.galnovik.wireless.wuhan.entity.BroadcastSpot;
import com.galnovik.wireless.wuhan.entity.Coordinate;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.wuhan.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.wuhan.module.mainpage.task.Task;
import com.galnovik.wireless.wuhan.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.wuhan.module.qr.CaptureActivity;
import com.galnovik.wireless.wuhan.util.GPSListener;
import com.galnovik.wireless.wuhan.util.GPSUtil;
import com.galnovik.wireless.wuhan.util.HttpTool;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.Lg;
import com.galnovik.wireless.wuhan.util.NetWork;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.androidpn.client.ServiceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ENMainTabActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, ViewPager.OnPageChangeListener {
	/**
	 * Read by the auto-voice loop on every pass; while true, the loop skips all distance checks
	 * but keeps sleeping and polling.
	 */
	private static boolean isPause = false;

	private final String TAG = "MainTabActivity";
	private ArrayList<View> tabViews = new ArrayList<View>();
	private int tabIndex = 0;
	private LinearLayout pagerView;

	private RelativeLayout rl_gailan;
	protected SharedPreferences mSharedPreferences;
	private boolean isFirstLogin;
	private String requestUrl = "";

	/**
	 * Set true only in clickOnVoice, right before a loop starts. It is cleared by clickOffVoice,
	 * by onResume when GPS is off, and by onDestroy. A running loop exits at its next check, so
	 * within about 3 seconds.
	 */
	private boolean mbIsThreadRun = false;
	/**
	 * Each startAutoVoice increments this and keeps its own copy. An older loop that sees a newer
	 * value exits. Example: loop A runs with 1; off then on before A wakes starts loop B with 2; A
	 * wakes, sees 1 != 2 and ends.
	 */
	private volatile int mVoiceThreadGen = 0;
	/**
	 * Replaced as a whole by reloads, never modified in place. The loop copies the reference once
	 * per pass.
	 */
	private ArrayList<BroadcastSpot> broadcastList = null;
	/**
	 * URL of the last point the loop triggered. It is reset to empty when a loop starts, so the
	 * first matching point always triggers.
	 */
	private String lastAutoMusicUrl = "";

	public ImageLoader mImageLoader;
	private MyQuery mQuery;

	private LocationManagerProxy aMapLocManager = null;
	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();
	// UI 堆

	private ListView lv_recommend_scenic;
	private ENRecommendListAdapter enrecommendListAdapter;
	private ImageView iv_scan, iv_surrouding;
	private ImageView iv_voice_switch;
	private ViewPager mViewPager;
	private LinearLayout mMainSpotContainer;

	/**
	 * Mirrors the switch image. onClick, onOpenVoiceSuccess and onOpenVoiceFailed keep the two in
	 * step.
	 */
	boolean is_voiceswitchOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_en);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Preferences private to this activity, unlike the app-wide KApplication.s_preferences
		// used everywhere else here.
		mSharedPreferences = this.getPreferences(Context.MODE_PRIVATE);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// Must be set before doRequest, because initnews_H accepts a response only when its url
		// equals this value.
		newsUrl_H = UrlSource.getNews_H();

		// Creates the views and the recommend-list adapter that initRecommentScenic and the
		// response callbacks use, so it has to come first.
		initView();
		checkVersion();
		updateDate();

		ShareSDK.initSDK(this);
		ServiceManager mServiceManager = new ServiceManager(this);
		mServiceManager.setNotificationIcon(R.drawable.ic_launcher);
		mServiceManager.startService();
		Debug.loadTag(getClass());

		// The download runs on the shared pool. MapSourceConfig supplies both the fetch of
		// config.txt and the handling of its bytes.
		MapSourceConfig mapSourceListener = new MapSourceConfig();
		Task task = new Task(mapSourceListener);
		TourThreadPool.getInstance().execute(task);

		// Loaded from the local database before any sync, so the voice loop has points to check
		// even without a network.
		broadcastList = mDB.getAllBroadcast();

		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for updates every 2000 ms or 10 m. onLocationChanged(AMapLocation) removes them
		// after the first non-null fix, so in effect this gets one fix.
		aMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
		// Fills the list from the current database; getDataResult clears and refills it once the
		// sync arrives.
		initRecommentScenic();
		doRequest();
	}

	private String newsUrl_H = "";
	private ArrayList<News> news_H = new ArrayList<News>();

	public void doRequest() {
		// The last argument names the method that gets the response, initnews_H below.
		sendRequestWithDialog(newsUrl_H, null, "initnews_H");
	}

	public void initnews_H(String url, JSONObject result, AjaxStatus stat) {
		Log.e("initnews_H===============", "" + result);
		// A null result or a different url shows the network-error toast. Otherwise the raw
		// response is cached in preferences before Result is read, so even a Result of 0 is
		// cached.
		if (url.equals(newsUrl_H) && result != null) {
			KApplication.s_preferences.setTab1_news_h(result.toString());
			try {
				int result_int = result.getInt("Result");
				// Result 1 rebuilds the pager and 0 shows a failure toast; other values are
				// ignored. JSON errors are printed and swallowed by the catch.
				switch (result_int) {
				case 0:
					MakeToast("获取失败");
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
			MakeToast(getResources().getString(R.string.network_error));
		}
	}

	/**
	 * The list is cleared first, and any missing key throws before initPagerView. Example: with 3
	 * items and the 2nd lacking PicURL, news_H keeps 1 item, the pager is not rebuilt, and the
	 * exception ends in initnews_H's catch.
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
			news_H.add(childItem);
		}
		initPagerView();
	}

	private void initPagerView() {
		mViewPager.setOnPageChangeListener(this);
		initData();
	}

	/**
	 * Builds one inflated page per news item. An empty list leaves the pager and dots as they
	 * were.
	 */
	private void initData() {
		mViews = new ArrayList<View>();
		if (news_H != null && news_H.size() > 0) {
			for (int i = 0; i < news_H.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.demo_page_item, null);
				mQ.recycle(view);
				mImageLoader.setImageView(mQ.id(R.id.pictorial_item), news_H
						.get(i).getImageUrl(), R.drawable.default_pic1);
				// The handler reads mCurIndex rather than the loop index, so it opens the item of
				// the currently selected page. InfoType 1 opens news, 2 an activity and 16 a
				// route; any other type does nothing.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (news_H.get(mCurIndex).getInfoTypeId() == 1) {
							startActivity(new Intent(ENMainTabActivity.this,
									NewsDetailsWebActivity.class).putExtra(
									"relationId", news_H.get(mCurIndex).getId()));
						} else if (news_H.get(mCurIndex).getInfoTypeId() == 2) {
							startActivity(new Intent(ENMainTabActivity.this,
									ActivityDetailsWebActivity.class).putExtra(
									"relationId", news_H.get(mCurIndex).getId()));
						} else if (news_H.get(mCurIndex).getInfoTypeId() == 16) {
							startActivity(new Intent(ENMainTabActivity.this,
									RouteDetailsWebActivity.class).putExtra(
									"relationId", news_H.get(mCurIndex).getId()));
						}
					}
				});
				mViews.add(view);
			}
			// A new adapter is built on each call, holding the page views just created.
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	private void initDots() {
		// One 12x12 px dot per page with 5 px side margins. Dot 0 starts focused, matching
		// mCurIndex's starting value of 0.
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

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With the preference on, the switch is shown on and a loop is started if none is running
		// and GPS is open.
		if (KApplication.s_preferences.getAutoVoice()) {
			onOpenVoiceSuccess();
			// the setting stays on across starts: its loop runs again
			if (!mbIsThreadRun && GPSListener.isGPSOPen(this)) {
				clickOnVoice();
			}
		}
		// This check runs after the one above, so with GPS off the preference just set true by
		// onOpenVoiceSuccess is reset to false here.
		if (!GPSListener.isGPSOPen(this)) {
			mbIsThreadRun = false;
			onOpenVoiceFailed();
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		iv_voice_switch = (ImageView) findViewById(R.id.iv_voice_switch);
		iv_voice_switch.setOnClickListener(this);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		iv_scan.setOnClickListener(this);
		iv_surrouding = (ImageView) findViewById(R.id.iv_surrouding);
		iv_surrouding.setOnClickListener(this);
		lv_recommend_scenic = (ListView) findViewById(R.id.lv_recommend_scenic);
		// The adapter holds scenicAreaList itself, so later clear and addAll calls on that list
		// show up after notifyDataSetChanged.
		enrecommendListAdapter = new ENRecommendListAdapter(this, scenicAreaList);
		lv_recommend_scenic.setAdapter(enrecommendListAdapter);
		// Gives the list a fixed height equal to all its rows and dividers; an empty list gets
		// height 0.
		getListHeight(lv_recommend_scenic);
		lv_recommend_scenic.setFocusable(false);
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		rl_gailan = (RelativeLayout) findViewById(R.id.rl_gailan);
		
		mQ.id(R.id.ll_open).clicked(this);
		mQ.id(R.id.iv_close).clicked(this);
	}

	/*
	 * 请求更新数据
	 */
	private void updateDate() {
		// Both branches send the same request to getDataResult; only the first login shows a
		// dialog. The URL carries the stored last update time.
		isFirstLogin = KApplication.s_preferences.getFirstLogin();
		requestUrl = UrlSource.getUpdateDataUrl(KApplication.s_preferences
				.getLastTime());
		Log.v(TAG, KApplication.s_preferences.getLastTime());
		if (isFirstLogin) {
			sendRequestWithDialog(requestUrl, null, "getDataResult");
			Log.e(TAG, "------------------>first");
		} else {
			sendRequest(requestUrl, null, "getDataResult");
			Log.e(TAG, "------------------>not first");
		}
	}

	/*
	 * 更新数据
	 */
	public void getDataResult(String url, JSONObject result, AjaxStatus status) {
		Log.e(TAG, "getDataResult=========================URL:" + url);
		// Tables are updated only when Result is 1 and ReturnValue is an object. The updates run
		// in a fixed order. An exception in any of them skips the rest and the saving of
		// lastUpdateTime, so the next start asks again from the old time.
		if (url.equals(requestUrl) && result != null) {
			if (result.optInt("Result") == 1) {
				try {
					JSONObject jObject = result.optJSONObject("ReturnValue");
					if (jObject != null) {

						Log.e(TAG,
								"getDataResult=========================jObject!=null");
						mDB.updateScenic(jObject.optJSONArray("Scenic"));
						Log.e(TAG,
								"getDataResult=========================updateScenic OK");

						mDB.updateScenicPort(jObject
								.optJSONArray("ScenicPort"));
						Log.e(TAG,
								"getDataResult=========================updateScenicPort OK");
						mDB.updateBroadcastPoint(jObject
								.optJSONArray("BroadCastPoint"));
						Log.e(TAG,
								"getDataResult=========================updateBroadcastPoint OK");
						mDB.updateAttachment(jObject
								.optJSONArray("Attachment"));
						Log.e(TAG,
								"getDataResult=========================updateAttachment OK");
						mDB.updateVoice(jObject.optJSONArray("Voice"));
						Log.e(TAG,
								"getDataResult=========================updateVoice OK");
						mDB.updateSysDic(jObject.optJSONArray("SysDic"));
						Log.e(TAG,
								"getDataResult=========================updateSysDic OK");
						mDB.updateSysDicDetail(jObject
								.optJSONArray("SysDicDetail"));
						Log.e(TAG,
								"getDataResult=========================updateSysDicDetail OK");
						mDB.updateCity(jObject.optJSONArray("CityInfoDetail"));
						Log.e(TAG,
								"getDataResult=========================updateCity OK");
						mDB.updateOverallViewDetail(jObject
								.optJSONArray("OverallViewDetail"));
						mDB.updateCenterScenic(jObject.optJSONArray("centerScenic"));
						Log.e(TAG,
								"getDataResult=========================getDataResult OK");

						// Saved only after every table update above has returned.
						KApplication.s_preferences.setLastTime(jObject
								.optString("lastUpdateTime"));
						KApplication.s_preferences.setFirstLogin(false);

						// Reloaded here only while auto voice is on; otherwise clickOnVoice
						// reloads the points when the switch is turned on.
						if (KApplication.s_preferences.getAutoVoice()) {
							broadcastList = mDB.getAllBroadcast();
						}
						// Cleared first because initRecommentScenic appends with addAll; without
						// this every area would be listed twice.
						scenicAreaList.clear();
						initRecommentScenic();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Lg.e(TAG, "update error" + Log.getStackTraceString(e));
				}
			}
			Log.e(TAG, "getDataResult=========================requestUrl!=URL");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		// Clearing the flag ends the voice loop at its next check. The location manager is still
		// set only if no fix arrived, because onLocationChanged nulls it after the first one.
		mbIsThreadRun = false;
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
			aMapLocManager = null;
		}
		if (gpsListener != null) {
			gpsListener.removeListener();
			gpsListener = null;
		}

	}

	@Override
	public void onClick(View view) {
		Animation an_in;
		Animation an_out;
		switch (view.getId()) {
		case R.id.iv_voice_switch:
			// Toggles the switch. The image, the flag and the voice loop change together.
			if (is_voiceswitchOn) {
				iv_voice_switch
						.setBackgroundResource(R.drawable.btn_voice_switch_off_en);
				is_voiceswitchOn = false;
				clickOffVoice();
			} else {
				iv_voice_switch
						.setBackgroundResource(R.drawable.btn_voice_switch_on_en);
				is_voiceswitchOn = true;
				clickOnVoice();
			}
			break;
			// Shows the overview panel with a slide-in animation; iv_close below hides it again
			// with the slide-out one.
			case R.id.ll_open:
				rl_gailan.setVisibility(View.VISIBLE);
				an_in = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.push_bottom_in_main);
				rl_gailan.setAnimation(an_in);
				break;
			case R.id.iv_scan:
				startActivity(new Intent(this, CaptureActivity.class));
				break;
			case R.id.iv_surrouding:
				startActivity(new Intent(this,ENMyZhoubianActivity.class).putExtra("type", 0));
				break;
			case R.id.iv_close:
				an_out = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.push_bottom_out_main);
				rl_gailan.setAnimation(an_out);
				rl_gailan.setVisibility(View.GONE);
				break;
		default:
			break;
		}
	}

	/**
	 * Set in onCreate and used only by the no-argument hideSoftInput.
	 */
	InputMethodManager imm;

	private void hideSoftInput() {
		// softInputMode holds the combined flags set in onCreate, and it is compared as a whole
		// value.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * These helpers fetch a fresh input manager each time instead of using the imm field.
	 */
	public boolean showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	// 隐藏输入法
	public boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void startAutoVoice() {
		// Clearing this lets the point that was playing before the switch went off trigger again
		// after it comes back on.
		lastAutoMusicUrl = "";
		final int gen = ++mVoiceThreadGen;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop runs until mbIsThreadRun is cleared (by clickOffVoice, by onResume
				// with GPS off or by onDestroy) or a newer loop starts, and polls every 3 seconds.
				while (mbIsThreadRun && gen == mVoiceThreadGen) {
					Lg.e("autovoice", "once");
					// The local copy keeps this pass on one list, even if broadcastList is
					// reassigned meanwhile.
					ArrayList<BroadcastSpot> spots = broadcastList;
					if (isPause == false && spots != null) {
						if (KApplication.s_preferences.getAutoVoice()) {
							for (int i = 0; i < spots.size(); i++) {
								BroadcastSpot point = spots.get(i);
								Coordinate coordinate = new Coordinate(
										point.getLon(), point.getLat());
								// Points with both coordinates zero are skipped as having no
								// position.
								if (point.getLat() == 0
										&& point.getLon() == 0)
									continue;
								double distance = GPSUtil.distance(
										KApplication.currentCoordinate,
										coordinate);
								// A point triggers when within its own distance and either its
								// angle is -1 (any direction) or the current bearing is above 0
								// and the heading difference is under 30. Example: angle 90 with a
								// difference of 15 passes, a difference of 40 does not, and a
								// bearing of exactly 0 never passes an angled point.
								if (distance < point.getDistance()
										&& (point.getAngle() == -1 ||
										(KApplication.currentbearing > 0.0f && GPSUtil.headingDifference(
												KApplication.currentbearing, point.getAngle()) < 30.0f)))
								{
									Debug.E("startAutoVoice=====================0");
									ArrayList<Voice> voices = mDB
											.getVoiceByRelationID(
													point.getId(),
													getCurrentLanguage());
									// Voices are looked up by point id and current language. A
									// point with none is passed over for the next one.
									if (voices == null || voices.isEmpty())
										continue;
									// The local path is
									// APPPATH/dirName/Voices/languageDir/fileName. The local file
									// is played first, and the remote URL only when the network is
									// enabled.
									String filepath = Const.APPPATH
											+ "/"
											+ point.getDirName()
											+ "/Voices/"
											+ getCurrentLanguageDir()
											+ "/"
											+ voices.get(0).s_fileName;
									File file = new File(filepath);
									String url = "http://voice.example:8088/"+voices.get(0).s_url;
									try {
										Log.d("wc", "找到合适点" + point.getId());
										// A new URL triggers and ends the pass, so only the first
										// matching point in list order plays. The same URL while
										// still playing also ends the pass, so points later in the
										// list cannot interrupt it. The same URL when not playing
										// moves on to later points, so finished audio is not
										// replayed.
										if (!lastAutoMusicUrl
												.equalsIgnoreCase(url)) {
											Log.d("wc", "触发新点" + point.getId());
											mMusicService.setBroadcastID(point.getId());
											if (file.exists()) {
												Debug.E(
														"startAutoVoice======================play file:%s",
														file.getAbsolutePath());
												mMusicService.play(filepath);
											} else if (NetWork
													.isNetEnable(ENMainTabActivity.this)) {
												Debug.E(
														"startAutoVoice======================play url:%s",
														url);
												mMusicService.play(url);
											}
											// Recorded even when neither the file nor the network
											// was available. That point then stays silent until a
											// different point triggers.
											lastAutoMusicUrl = url;
											break;
										} else if (mMusicService
												.getPlayStatu() == PlayStatus.Playing
												&& lastAutoMusicUrl
														.equalsIgnoreCase(url)) {
											Log.d("wc", "当前正在播放 自己，且还未逃离自己的区域； 进行下一轮回"+point.getId());
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					// Sets the polling interval. Clearing mbIsThreadRun stops the loop only after
					// this sleep ends.
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	void clickOnVoice() {

		// With GPS off the dialog is shown, but the steps below still run at once and do not wait
		// for the answer.
		if (!GPSListener.isGPSOPen(this)) {
			openGPS();
		}
		// Created once and released only in onDestroy.
		if (gpsListener == null)
			gpsListener = new GPSListener(this);

		// Saved before the loop starts, because the loop re-reads this preference on every pass
		// and skips matching when it is off.
		KApplication.s_preferences.setAutoVoice(true);

		// the points as the offline sync left them
		broadcastList = mDB.getAllBroadcast();
		// A thread is started here unless one is already running.
		if (mbIsThreadRun == false) {
			// The flag is set before the thread starts, so the loop's first check sees it true.
			mbIsThreadRun = true;
			startAutoVoice();
		}
	}

	void clickOffVoice() {
		// The preference and flag are cleared before stopping playback, so a loop still inside a
		// pass gets no fresh trigger on its next one.
		KApplication.s_preferences.setAutoVoice(false);
		mbIsThreadRun = false;
		mMusicService.stop();
	}

	GPSListener gpsListener;

	private void openGPS() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.gps_loc);
		// Not cancelable, so only one of the two buttons closes it.
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.gps_on,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						GPSListener.openGPS(ENMainTabActivity.this);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.gps_off,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining resets the preference and the switch image back to off.
						KApplication.s_preferences.setAutoVoice(false);
						onOpenVoiceFailed();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Empty callbacks from the listener interface; only the AMapLocation overload below does any
	 * work.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Null fixes are ignored and updates continue. The first real fix is stored both as raw
		// coordinates and as MapUtil.bd_encrypt's conversion, and then updates stop.
		if (location != null) {

			LatLng ll = new LatLng(location.getLatitude(), location
					.getLongitude());
			KApplication.aMapCoordinategaode = new Coordinate(
					location.getLongitude(), location.getLatitude());// 高德Coordinate

			KApplication.aMapCoordinate = new Coordinate(MapUtil
					.bd_encrypt(ll).longitude, MapUtil.bd_encrypt(ll).latitude);

			if (aMapLocManager != null) {
				aMapLocManager.removeUpdates(this);
				aMapLocManager.destory();
			}
			aMapLocManager = null;
		}
	}

	/**
	 * Keeps the preference, the switch image and is_voiceswitchOn in agreement; onOpenVoiceSuccess
	 * does the same for on.
	 */
	void onOpenVoiceFailed() {
		KApplication.s_preferences.setAutoVoice(false);
		iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_off_en);
		is_voiceswitchOn = false;
	}

	void onOpenVoiceSuccess() {
		KApplication.s_preferences.setAutoVoice(true);
		iv_voice_switch.setBackgroundResource(R.drawable.btn_voice_switch_on_en);
		is_voiceswitchOn = true;
	}

	private void getListHeight(ListView mListView) {
		ListAdapter adapter = mListView.getAdapter();
		int h = 0;
		// Each row is measured with unspecified size and the heights are summed, plus one divider
		// between each pair of rows. Example: 3 rows of 100 px with a 2 px divider give 304. Row
		// views must be ViewGroups because of the cast.
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final ViewGroup v = (ViewGroup) adapter.getView(i, null, mListView);
			v.measure(0, 0);
			h += v.getMeasuredHeight();
		}
		h += Math.max(0, count - 1) * mListView.getDividerHeight();
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = h;
		mListView.setLayoutParams(params);
	}

	private void initRecommentScenic() {
		// Appends to the list, so callers must clear it first, as getDataResult does.
		scenicAreaList.addAll(mDB.getScenicList());
		enrecommendListAdapter.notifyDataSetChanged();
		getListHeight(lv_recommend_scenic);
		initAttachment();
	}

	private void initAttachment() {
		// Makes one database query per scenic area, attaching the results to the same objects the
		// adapter shows.
		for (int i = 0; i < scenicAreaList.size(); i++) {
			ArrayList<Attachment> atList = mDB
					.getAttachment(scenicAreaList.get(i).s_ID);
			scenicAreaList.get(i).setS_AttachmentList(atList);
		}
	}

	// 轮播器
	private ImageView[] mDots;
	private int mCurIndex;
	// 将要被添加到ViewPager中的View集合
	private List<View> mViews;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range positions and reselection of the current page. Example: moving from
		// 0 to 2 focuses dot 2, resets dot 0 and sets mCurIndex to 2.
		if (position < 0 || position >= mDots.length || mCurIndex == position) {
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

		mCurIndex = position;
	}

	/**
	 * Serves the prebuilt page views. Each view is its own key, so isViewFromObject is an identity
	 * check.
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
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the view for the page; instantiateItem adds the same view back when the page
			// returns.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	/**
	 * 获取地图配置文件
	 * 
	 */
	private final class MapSourceConfig extends ObjectTaskListener<byte[]> {
		@Override
		@SuppressWarnings("unchecked")
		public <T> T getObject() {
			// A failed download is printed and returns null; update then only dismisses the
			// dialog.
			HttpTool httpTool = new HttpTool();
			byte[] bs = null;
			try {
				bs = httpTool.executeHttpGet(UrlSource
						.MapSource("config.txt"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (T) bs;
		}

		@SuppressLint("NewApi")
		@Override
		public <T> void update(T object) {
			// Dismissed first, so the dialog closes even when parsing fails later.
			dismissDialog();
			try {
				if (object != null && object instanceof byte[]) {
					// The first character of the decoded text is dropped before splitting on CRLF.
					// An empty download throws here and ends in the outer catch.
					String s = new String((byte[]) object, Charset
							.forName("UTF-8")).substring(1);
					String[] lines = s.split("\r\n");
					for (int i = 0; i < lines.length; i++) {
						Debug.E(
								"onCreate===============update string:%s///length:%d",
								lines[i], lines[i].length());
						if (!TextUtils.isEmpty(lines[i])) {
							try {
								// Each non-empty line is stored. The first failure returns at
								// once, skipping the pruning below.
								mDB.updateOfflineData(lines[i]);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
					}
					// Deletes every stored offline row whose name matches no line's first comma
					// field. Example: lines "a,1" and "b" keep rows a and b and delete row c.
					ArrayList<OfflineData> offlines = mDB
							.getAllOfflineData(-1);
					ArrayList<OfflineData> no_offlines = new ArrayList<OfflineData>();
					for (OfflineData data : offlines) {
						boolean contains = false;
						for (String sm : lines) {
							if (sm.contains(",")) {
								sm = sm.split(",")[0];
							}
							if (data.getmName().equals(sm)) {
								contains = true;
								break;
							}
						}
						if (!contains) {
							no_offlines.add(data);
						}
					}
					for(OfflineData data:no_offlines){
						mDB.deleteOfflineData(data);
					}
					
					Debug.E(
							"onCreate===============update:%s/%d", s,
							lines.length);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void preExecute() {
			// Opens the dialog that update dismisses.
			showDialog("");
		}
	}
}

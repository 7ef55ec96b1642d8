/*
 * Hosts four tab pages in one container, swapping pre-inflated views on tab clicks and creating
 * each tab's manager when its tab is first shown. Server callbacks named by string are passed on
 * to those managers. On create it syncs scenic data from the server into the local database. It
 * also fetches an offline-package list on the thread pool and deletes stored packages that list no
 * longer names, starts the push and sharing SDKs, and asks for one AMap location fix. An
 * auto-voice worker thread polls every three seconds and plays the voice of the first broadcast
 * spot the user is inside. mbIsThreadRun and the mVoiceThreadGen counter control that thread, and
 * clickOnVoice, clickOffVoice and onResume set them.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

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
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.wuhan.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.wuhan.module.mainpage.task.Task;
import com.galnovik.wireless.wuhan.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.wuhan.util.GPSListener;
import com.galnovik.wireless.wuhan.util.GPSUtil;
import com.galnovik.wireless.wuhan.util.HttpTool;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.Lg;
import com.galnovik.wireless.wuhan.util.NetWork;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;

/**
 * Both the tab click listener and the AMap location listener; the plain Android Location callbacks
 * are left empty, so only the AMap fix is acted on.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener ,AMapLocationListener {

	private final String			TAG = "MainTabActivity";
	
	
	// tab 管理
	
	private Tab1Manager				mTab1;
	/**
	 * Null until their tab is first selected in setTabView, so the callbacks that forward to them
	 * assume that tab has already been opened.
	 */
	private Tab2Manager				mTab2;
	private Tab3Manager				mTab3;
	private Tab4Manager				mTab4;
	
	/**
	 * Holds exactly one entry of tabViews at a time; onClick replaces its only child.
	 */
	private LinearLayout			pagerView;
	
	// 4 页，自动管理
	private ArrayList<View>			tabViews 	= new ArrayList<View>();
	// 当前页面索引
	private int 					tabIndex 	= 0;
	
	protected SharedPreferences 	mSharedPreferences;
	private boolean 				isFirstLogin;
	private String 					requestUrl="";
	public ImageLoader 			mImageLoader;
	/**
	 * Static flag read by the voice thread on each pass; while true the pass skips spot matching
	 * but the loop keeps sleeping and polling.
	 */
	private static boolean 		isPause = false;
	/**
	 * True while a voice loop is meant to run. Clearing it (clickOffVoice, onDestroy, onResume
	 * with GPS off) ends the loop at its next check, up to one 3000 ms sleep later.
	 */
	private boolean 				mbIsThreadRun=false;
	/**
	 * Each startAutoVoice increments this and the new thread keeps its value. An older thread then
	 * sees a mismatch and exits, so after a restart only the newest loop keeps running.
	 */
	private volatile int 			mVoiceThreadGen = 0;
	InputMethodManager 				imm;
	GPSListener 					gpsListener;
	/**
	 * Only ever replaced with a fresh list; the worker copies the reference once per pass, so a
	 * swap mid-pass does not disturb the iteration under way.
	 */
	private ArrayList<BroadcastSpot> broadcastList=null;

	// 自动语音播放的url
	private String lastAutoMusicUrl = "";
	/**
	 * Shared with the image loader created below.
	 */
	private MyQuery mQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		// The result goes to wc, which ignores it. The pay-set host is a setting (system property
		// "payset.host"); runs here point it at this machine.
		sendRequest("http://" + System.getProperty("payset.host", "203.0.113.10") + ":8088/payset/config.txt",null,"wc");
		// Keeps the keyboard hidden when the screen opens and lets the window resize when it does
		// appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSharedPreferences=getPreferences(MODE_PRIVATE);
		imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 初始化图片加载器
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		
		// Creates mTab1 before any request or location listener that calls into it is set up
		// (getDataResult, onLocationChanged).
		initView();
		
		checkVersion();

		updateDate();
		
		// 初始化分享
		ShareSDK.initSDK(this);
		
		// 启动推送服务  
		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.ic_launcher);
		serviceManager.startService(); 
		
		Debug.loadTag(getClass());
		// Runs the offline-list download and database pruning on the shared pool, off the start-up
		// path.
		Task mapSource = new Task(new MapSourceConfig());
		TourThreadPool.getInstance().execute(mapSource);
		// 自动语音播放的广播点
		broadcastList = mDB.getAllBroadcast();
		
		//高德获取位置坐标
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for updates every 2000 ms or 10 units of movement;
		// onLocationChanged removes them after the first fix, so this yields one position.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
	};
	/**
	 * Downloads config.txt from the map source as raw bytes, writes each listed line to the
	 * database, then deletes stored offline entries whose name is no longer listed.
	 */
	private final class MapSourceConfig extends ObjectTaskListener<byte[]> {

		@Override
		public <T> T getObject() {
			byte[] data = null;
			HttpTool httpTool = new HttpTool();
			try {
				data = httpTool.executeHttpGet(UrlSource.MapSource("config.txt"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when the download threw; update then does nothing but dismiss the dialog.
			return (T) data;
		}

		@Override
		public void preExecute() {
			// The progress dialog opened here is dismissed first thing in update, whether or not
			// data arrived.
			showDialog("");
		}

		@SuppressLint("NewApi")
		@Override
		public <T> void update(T object) {
			dismissDialog();
			try {
				if (object != null && object instanceof byte[]) {

					String string = new String((byte[]) object, Charset.forName("UTF-8"));
					// The first character is dropped before splitting; an empty payload throws
					// here and the outer catch swallows it.
					String content = string.substring(1);
					String[] array = null;
					// Lines must be separated by CRLF; a payload with bare LF stays one line and
					// is stored as a single entry.
					array = content.split("\r\n");
					for (int i = 0; i < array.length; i++) {
						Debug.E("onCreate===============update string:%s///length:%d", array[i], array[i].length());
						if(!TextUtils.isEmpty(array[i])){
							try {
								mDB.updateOfflineData(array[i]);
							} catch (Exception e) {
								e.printStackTrace();
								// The first failed update ends the whole pass, so no stored
								// entries are pruned that time.
								return;
							}
						}						
					}
					// clear 
					ArrayList<OfflineData> list = mDB.getAllOfflineData(-1);
					// Entries to delete are collected first and removed after the scan rather than
					// while iterating the database list.
					ArrayList<OfflineData> temp = new ArrayList<OfflineData>();
					for (OfflineData offlineData : list) {
						boolean isExist = false;
						for (String s : array) {
							if(s.contains(",")){
								// Only the part before the first comma is compared, so for the
								// lines "a,1" and "b" entries named a and b are kept and an entry
								// c is deleted.
								s = s.split(",")[0];
							}
							// Exact, case-sensitive name match.
							if(offlineData.getmName().equals(s)){
								isExist = true;
								break;
							}
						}
						if(!isExist){
							temp.add(offlineData);
						}
					}
					for (OfflineData v : temp) {
						mDB.deleteOfflineData(v);
					}
					Debug.E("onCreate===============update:%s/%d", content, array.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Target of the payset request in onCreate; its response is dropped.
	 */
	public void wc(String url, JSONObject o, AjaxStatus status) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With auto-voice saved as on, tab 1 shows the on state and the loop is restarted if none
		// is running and GPS is enabled.
		if(KApplication.s_preferences.getAutoVoice()){
			if(mTab1 != null){
				mTab1.onOpenVoiceSuccess();
			}
			// the setting stays on across starts: its loop runs again
			if(!mbIsThreadRun && GPSListener.isGPSOPen(this)){
				clickOnVoice();
			}
		}
		// GPS off clears the run flag even though the saved setting may stay on, so a running loop
		// ends and tab 1 shows the failed state.
		if(!GPSListener.isGPSOPen(this)){
			mbIsThreadRun = false;
			if(mTab1 != null){
				mTab1.onOpenVoiceFailed();
			}
		}
		if(mTab4 != null){
			// Refreshes the profile tab on every return once it has been created.
			mTab4.initView();
		}
	}

	// ///////////////////////////////////////初始化

	private void initView(){
		// tab
		mQ.id(R.id.main_tab1).clicked(this);
		// All four tab buttons go to onClick.
		mQ.id(R.id.main_tab2).clicked(this);
		mQ.id(R.id.main_tab3).clicked(this);
		mQ.id(R.id.main_tab4).clicked(this);
		// 内容 
		pagerView = (LinearLayout)mQ.id(R.id.main_tabpager).getView();
		LayoutInflater mLi = LayoutInflater.from(this);
		// 4 页面的布局
		tabViews.add(mLi.inflate(R.layout.layout_main_tab1, pagerView, false));
		// All pages are inflated once, without attaching; they are kept in tabViews, so a page
		// keeps its state when the user switches away and back.
		tabViews.add(mLi.inflate(R.layout.layout_main_tab2, pagerView, false));
		tabViews.add(mLi.inflate(R.layout.layout_main_tab3, pagerView, false));
		tabViews.add(mLi.inflate(R.layout.layout_main_tab4, pagerView, false));
		// 首页
		pagerView.addView(tabViews.get(tabIndex));
		// 首页单独初始化
		if(mTab1 == null){
			// Only tab 1's manager is built up front; the others wait for their first selection.
			mTab1 = new Tab1Manager(this);
		}
		// Highlights tab 0, the value tabIndex starts with.
		setTabView();
	}
	/**
	 * Requests changes since the stored last update time; on first login a blocking dialog is
	 * shown while it loads.
	 */
	private void updateDate() {
		isFirstLogin = KApplication.s_preferences.getFirstLogin();

		// getDataResult compares the response URL with this exact string, so it must not change
		// while the request is in flight.
		requestUrl=UrlSource.getUpdateDataUrl(KApplication.s_preferences.getLastTime());
		Log.v(TAG, KApplication.s_preferences.getLastTime());
			if (isFirstLogin) {
				sendRequestWithDialog(requestUrl,
						null, "getDataResult");
				Log.e(TAG, "------------------>first");
			} else {
				sendRequest(requestUrl, null,
						"getDataResult");
				Log.e(TAG, "------------------>not first");
			}
	}
	public void getDataResult(String url, JSONObject jo, AjaxStatus ajaxStatus) {
		Log.e(TAG, "getDataResult=========================URL:"
				+ url);
		// Responses for any other URL are ignored.
		if (url.equals(requestUrl)) {
			if (jo == null) {
				// A failed or empty response still has tab 1 build its recommended-scenic view.
				mTab1.initRecommendScenic();
			} else {
				int code = jo.optInt("Result");
				// Only Result 1 is applied; any other code falls through to the log below.
				if (code == 1) {

					try {
						JSONObject jObject = jo.optJSONObject("ReturnValue");
						if (jObject != null) {
							Log.e(TAG, "getDataResult=========================jObject!=null");
							// Tables are updated in this order. If any update throws, the rest are
							// skipped and lastTime and the first-login flag stay unchanged, so the
							// next start requests the same range again.
							mDB.updateScenic(jObject.optJSONArray("Scenic"));
							Log.e(TAG, "getDataResult=========================updateScenic OK");
							mDB.updateScenicPort(jObject.optJSONArray("ScenicPort"));
							Log.e(TAG, "getDataResult=========================updateScenicPort OK");
							mDB.updateBroadcastPoint(jObject.optJSONArray("BroadCastPoint"));
							Log.e(TAG, "getDataResult=========================updateBroadcastPoint OK");
							mDB.updateAttachment(jObject.optJSONArray("Attachment"));
							Log.e(TAG, "getDataResult=========================updateAttachment OK");
							mDB.updateVoice(jObject.optJSONArray("Voice"));
							Log.e(TAG, "getDataResult=========================updateVoice OK");
							mDB.updateSysDic(jObject.optJSONArray("SysDic"));
							Log.e(TAG, "getDataResult=========================updateSysDic OK");
							mDB.updateSysDicDetail(jObject.optJSONArray("SysDicDetail"));
							Log.e(TAG, "getDataResult=========================updateSysDicDetail OK");
							mDB.updateCity(jObject.optJSONArray("CityInfoDetail"));
							Log.e(TAG, "getDataResult=========================updateCity OK");
							mDB.updateOverallViewDetail(jObject.optJSONArray("OverallViewDetail"));
							Log.e(TAG, "getDataResult=========================updateOverallViewDetail OK");
							mDB.updateCenterScenic(jObject.optJSONArray("centerScenic"));
							// A missing centerScenic array is logged as length 0.
							Log.e(TAG,(jObject.optJSONArray("centerScenic") == null ? 0 : jObject.optJSONArray("centerScenic").length())+"");
							Log.e(TAG, "getDataResult=========================updatecenterScenic OK");

							Log.e(TAG, "getDataResult=========================getDataResult OK");

							// 更新成功
							// 1. 最新时间
							// 2. 是否首次登陆
							KApplication.s_preferences.setLastTime(jObject.optString("lastUpdateTime")); // 服务器给什么就是什么
							KApplication.s_preferences.setFirstLogin(false);// 只能使用一次
							// 3. 刷新广播搜索点
							if(KApplication.s_preferences.getAutoVoice()){
								// Reloaded only when auto-voice is on; clickOnVoice reloads the
								// list anyway when the user switches it on.
								broadcastList = mDB.getAllBroadcast();
							}
							// 4. 刷新推荐景区
							mTab1.initRecommendScenic();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Lg.e(TAG, "update error" + e.getStackTrace().toString());
					}

				}
				// Printed for every non-null response, whatever its Result code.
				Log.e(TAG,"getDataResult=========================requestUrl!=URL" );

			}

		}
	}

	@Override
	protected void onDestroy() {
		// Stops the voice loop, releases the location manager if no fix arrived yet, detaches the
		// GPS listener and stops the sharing SDK.
		super.onDestroy();
		mbIsThreadRun = false;
		if(aMapLocManager!=null){
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
			aMapLocManager=null;
		}
		if(gpsListener!=null){
			gpsListener.removeListener();
			gpsListener=null;
		}
		// 销毁SDK
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch acts only when the tab actually changes, so tapping tab 4 twice calls
		// doRequest once; it swaps the container's single child and reapplies the highlight.
		switch (v.getId()) {
		case R.id.main_tab1:
			if (this.tabIndex != 0) {
				this.tabIndex = 0;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;
		case R.id.main_tab2:
			if (this.tabIndex != 1) {
				this.tabIndex = 1;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;

		case R.id.main_tab3:
			if (this.tabIndex != 2) {
				this.tabIndex = 2;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;
		case R.id.main_tab4:
			if (this.tabIndex != 3) {
				this.tabIndex = 3;
				pagerView.removeAllViews();
				pagerView.addView(tabViews.get(tabIndex));
				setTabView();
			}
			break;
		default:
			break;
		}
	}

	public void setTabView() {
		// Resets all four backgrounds, icons and text colours, then lights up only the current
		// tab. Tabs 2 and 4 reload on every selection, while tab 3 is only constructed.
		mQ.id(R.id.main_tab1).background(R.color.Transparent);
		mQ.id(R.id.main_tab2).background(R.color.Transparent);
		mQ.id(R.id.main_tab3).background(R.color.Transparent);
		mQ.id(R.id.main_tab4).background(R.color.Transparent);
		// 图标等复位
		mQ.id(R.id.main_tab1_image).image(R.drawable.tab_zhuye_off);
		mQ.id(R.id.main_tab2_image).image(R.drawable.tab_xingcheng_off);
		mQ.id(R.id.main_tab3_image).image(R.drawable.tab_shequ_off);
		mQ.id(R.id.main_tab4_image).image(R.drawable.tab_wode_off);
		mQ.id(R.id.main_tab1_text).textColorId(R.color.main_tab_text_n);
		mQ.id(R.id.main_tab2_text).textColorId(R.color.main_tab_text_n);
		mQ.id(R.id.main_tab3_text).textColorId(R.color.main_tab_text_n);
		mQ.id(R.id.main_tab4_text).textColorId(R.color.main_tab_text_n);
		// 按tab
		switch (this.tabIndex) {
		case 0:
			mQ.id(R.id.main_tab1_image).image(R.drawable.tab_zhuye_on);
			mQ.id(R.id.main_tab1_text).textColorId(R.color.main_tab_text_y);
			break;
		case 1:
			mQ.id(R.id.main_tab2_image).image(R.drawable.tab_xingcheng_on);
			mQ.id(R.id.main_tab2_text).textColorId(R.color.main_tab_text_y);
			if(mTab2 == null){
				mTab2 = new Tab2Manager(this);
			}
			mTab2.refresh();
			break;
		case 2:
			mQ.id(R.id.main_tab3_image).image(R.drawable.tab_shequ_on);
			mQ.id(R.id.main_tab3_text).textColorId(R.color.main_tab_text_y);
			if(mTab3 == null){
				mTab3 = new Tab3Manager(this);
			}
			break;
		case 3:
			mQ.id(R.id.main_tab4_image).image(R.drawable.tab_wode_on);
			mQ.id(R.id.main_tab4_text).textColorId(R.color.main_tab_text_y);
			if(mTab4 == null){
				mTab4 = new Tab4Manager(this);
			}
			mTab4.doRequest();
			mTab4.initView();
			break;
		default:
			break;
		}
	}

	public View getCurrentView() {
		// The page view for tabIndex, the one currently attached to the container.
		return tabViews.get(tabIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes map to tabs: 1 refreshes tab 3, 2 reloads tab 4 and 3 refreshes tab 2,
		// each only on RESULT_OK.
		if (requestCode == 1) { // 需要刷新社区
			switch (resultCode) {
			case RESULT_OK:
				mTab3.refresh();
				break;
			default:
				break;
			}
		}else if(requestCode == 2){
			switch (resultCode) {
			case RESULT_OK:
				mTab4.initView();
				mTab4.doRequest();
				break;
			default:
				break;
			}
		}else if(requestCode == 3){
			switch (resultCode) {
			case RESULT_OK:
				mTab2.refresh();
				break;
			default:
				break;
			}
		}
	}

	private void hideSoftInput() {
		// An exact comparison: a mode with extra flags, such as the one set in onCreate, falls
		// through to hiding through the focused view.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

		} else {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * 显示键盘
	 */
	public boolean showSoftInput(View paramView) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		return imm.showSoftInput(paramView, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏键盘
	 */
	public boolean hideSoftInput(View paramView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
	}
    
    /**
     * 请求回调
     * @param url
     * @param jo
     * @param status
     */
 	public void initWeather(String url, JSONObject jo, AjaxStatus status){
 		// Callbacks named in requests land here and are passed on to the matching tab manager.
 		mTab1.initWeather(url, jo, status);
	}
 	public void initHotTicket(String url, JSONObject jo, AjaxStatus status){
 		mTab1.initData(url,jo,status);
	}

	public void initnews_M(String url, JSONObject jo, AjaxStatus status){
		mTab1.initnews_M(url, jo,status);
	}

	public void initnews_H(String url, JSONObject jo, AjaxStatus status){
		mTab1.initnews_H(url, jo,status);
	}

	public void getScenicList(String url, JSONObject jo, AjaxStatus status){
		mTab1.getScenicList(url, jo, status);
	}
 	
 	/**
 	 * These assume tab 3 has been shown, since mTab3 is created only then.
 	 */
 	public void initTiezi(String url, JSONObject jo, AjaxStatus status){
 		mTab3.initTiezi(url, jo, status);
	}

 	public void initTop6News(String url, JSONObject jo, AjaxStatus status){
 		mTab3.initTop6News(url,jo,status);
 	}
 	public void initTuijianXCUrl(String url, JSONObject jo, AjaxStatus status){
 		mTab2.initTuijianXCUrl(url, jo, status);
	}
 	
 	public void initDianzan(String url, JSONObject o, AjaxStatus stat){
 		mTab3.initDianzan(url, o, stat);
 	}
 	
 	public void initJuBao(String url, JSONObject o, AjaxStatus stat){
 		mTab3.initJuBao(url, o, stat);
 	}
 	
 	public void initUserActionCount(String url, JSONObject o, AjaxStatus stat){
 		// Needs tab 4 to have been opened first.
 		mTab4.initUserActionCount(url, o, stat);
 	}
 	
 	/**
 	 * 自动语音播放
 	 */
 	private void startAutoVoice(){
 		// Cleared so the first spot matched after a start plays, even if it was the last one
 		// played before.
 		lastAutoMusicUrl = "";
 		final int gen = ++mVoiceThreadGen;
 		// 开启一个工作线程
 		new Thread(new Runnable() {
 			public void run() {
 				// Exits once the run flag drops or a newer startAutoVoice has bumped the
 				// generation.
 				while(mbIsThreadRun && gen == mVoiceThreadGen){
 					Lg.e("autovoice", "once");
 					// Local copy so a list swap during this pass is not seen until the next one.
 					ArrayList<BroadcastSpot> spots = broadcastList;
 					if(!isPause && spots != null && KApplication.s_preferences.getAutoVoice()){
 						for (int i = 0; i <spots.size(); i++) {
 							BroadcastSpot bs = spots.get(i);
 							Coordinate spotCoordinate = new Coordinate(bs.getLon(), bs.getLat());
								// Spots stored at 0,0 have no position and are skipped.
								if(bs.getLat() == 0 && bs.getLon() == 0){
								}else{
									double dis = GPSUtil.distance(KApplication.currentCoordinate, spotCoordinate);
									// Matches when the distance is below the spot's radius and
									// either the spot has no angle (-1) or the current bearing is
									// positive and within 30 of the spot's angle. For example
									// radius 50, distance 30, angle -1 matches.
									if(dis < bs.getDistance() && (bs.getAngle() == -1 || ((KApplication.currentbearing > 0) && GPSUtil.headingDifference(KApplication.currentbearing, bs.getAngle()) < 30))){
										// 开始播放  
										Debug.E("startAutoVoice=====================0");
										// Uses the first voice in the current language; a spot
										// without one is passed over for the next.
										ArrayList<Voice> voices = mDB.getVoiceByRelationID(bs.getId(), getCurrentLanguage()); 
										if(voices == null || voices.isEmpty()){
											continue;
										}
										// A downloaded file is played if present, otherwise the
										// URL is streamed when the network is up. The URL is
										// recorded either way, so the same spot is not retried
										// until another spot has played.
										String filepath = Const.APPPATH + "/" + bs.getDirName() + "/Voices/" + getCurrentLanguageDir() + "/" + voices.get(0).s_fileName;
										File file = new File(filepath);
										String url = "http://app.tour.example:8088/"+voices.get(0).s_url;
										try {
											Log.d("wc", "找到合适点"+bs.getId());
											// A different clip plays and ends this pass; the next
											// check comes after the sleep.
											if(!lastAutoMusicUrl.equalsIgnoreCase(url)){ // 优先播放内容与上次自动播放的内容不同 
												Log.d("wc", "触发新点"+bs.getId());
												mMusicService.setBroadcastID(bs.getId());
												if(file.exists()){
													Debug.E("startAutoVoice======================play file:%s",file.getAbsolutePath());
													mMusicService.play(filepath);
												}else if(NetWork.isNetEnable(MainTabActivity.this)){
													Debug.E("startAutoVoice======================play url:%s",url);
													mMusicService.play(url);
												}
												lastAutoMusicUrl = url;
												break; // 优先播放内容,本次结束，等端时间继续检测 
											}else if(mMusicService.getPlayStatu() == PlayStatus.Playing && lastAutoMusicUrl.equalsIgnoreCase(url)){
												Log.d("wc", "当前正在播放 自己，且还未逃离自己的区域； 进行下一轮回"+bs.getId());
												break;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
							}
						}
 					}
 					// 休眠 
					try {
 						// Poll interval of 3000 ms between passes.
 						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
 				}
 			}}).start();
 	};
 	
	/**
	 * Prompts for GPS when it is off but carries on anyway, saving the setting, reloading the
	 * spots and starting a loop only if none is running.
	 */
	void clickOnVoice(){
		if(!GPSListener.isGPSOPen(this)){
			openGPS();
		}
		if(gpsListener == null){
			gpsListener = new GPSListener(this);
		}
		KApplication.s_preferences.setAutoVoice(true);
		// the points as the offline sync left them
		broadcastList = mDB.getAllBroadcast();
		// A thread is started here unless one is already running.
		if(!mbIsThreadRun){
			mbIsThreadRun=true;
		 	startAutoVoice();
		}
	}
	void clickOffVoice(){
		KApplication.s_preferences.setAutoVoice(false);
		// The thread notices at its next check, up to one sleep later; playback stops at once.
		mbIsThreadRun=false;
		mMusicService.stop();
	}
	
	/**
	 * 打开gps
	 */
	private void openGPS(){
		// The dialog cannot be dismissed with back, so the user must choose. Declining saves
		// auto-voice as off, which the worker checks each pass, so it stops matching spots.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.gps_loc);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.gps_on, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GPSListener.openGPS(MainTabActivity.this);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.gps_off, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				KApplication.s_preferences.setAutoVoice(false);
				if(mTab1 != null){
					mTab1.onOpenVoiceFailed();
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Plain Android location callbacks, left empty; positions come only through the AMap callback.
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
	/**
	 * Set in onCreate and nulled after the first fix or in onDestroy.
	 */
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if(aMapLocation!=null){
			LatLng ll = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			// Coordinate takes longitude first. The raw AMap position is stored as is, and a
			// second copy is converted with MapUtil.bd_encrypt.
			KApplication.aMapCoordinategaode = new Coordinate(aMapLocation.getLongitude(), aMapLocation.getLatitude());
			KApplication.aMapCoordinate = new Coordinate(MapUtil.bd_encrypt(ll).longitude,MapUtil.bd_encrypt(ll).latitude);

			// mTab1 was created in initView before updates were requested.
			mTab1.requestLineData();
			// Removing and destroying after the first fix makes this a single lookup; nulling the
			// field lets onDestroy skip the release.
			if(aMapLocManager!=null){
				aMapLocManager.removeUpdates(this);
				aMapLocManager.destory();
			}

			aMapLocManager=null;
			return;
		}
	}
}

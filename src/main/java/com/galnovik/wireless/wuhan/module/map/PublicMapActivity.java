/*
 * Shows one point on a Baidu map and, when the intent's type is 1, plans a driving route to it
 * from the device's current position and offers turn-by-turn navigation. The target comes from
 * Latitude and Longitude string extras in WGS84 and is converted to Baidu coordinates. Route
 * planning waits for a position: if KApplication.currentCoordinate is already non-zero, a delayed
 * handler message starts the search. Otherwise a GPSListener runs and a broadcast receiver starts
 * the search once the position arrives. The route comes back through onGetDrivingRouteResult.
 */
package com.galnovik.wireless.wuhan.module.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.util.GPSListener;
import com.galnovik.wireless.wuhan.util.NetWork;

/**
 * 公共功能--- 地图定位
 * 
 */

public class PublicMapActivity extends BaseActivity implements OnClickListener, MKSearchListener {

	private MapView mMapView = null;
	MapController mMapController;
	private GPSListener mGpsListener = null;
	private boolean over = false;
	private MKSearch mMKSearch;
	private int type;
	private String latitude;
	private String longitude;
	private GeoPoint endPoint;//终点
	private boolean mIsEngineInitSuccess = false;

	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener 
																= new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		@Override
		public void engineInitStart() {
		}

		@Override
		public void engineInitFail() {
		}
	};

	/**
	 * Directory handed to the navigation engine; it is null when external storage is not mounted.
	 */
	private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The map manager lives in KApplication, so only the first activity to reach this point
		// creates and initialises it.
		if (KApplication.mBMapMan == null) {
			KApplication.mBMapMan = new BMapManager(getApplication());
			KApplication.mBMapMan.init("YOUR_BAIDU_MAP_KEY", null); 
		}
		
		// The navigation engine is started on every create, before the layout is set; status 0
		// from the key check means success.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
				new LBSAuthManagerListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				if (0 == status) {
					
				} else {
					String result = "key校验失败, " + msg;
				}
			}
		});


		setContentView(R.layout.public_map_view);

		// initView must come first, because initData uses mMapView and mMapView is only looked up
		// in initView.
		initView();

		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		latitude = intent.getStringExtra("Latitude");
		longitude = intent.getStringExtra("Longitude");
		// Only empty strings take the error branch; a missing extra or non-numeric text makes
		// parseDouble throw.
		if (!"".equals(latitude) && !"".equals(longitude)) {
			
			// GeoPoint holds degrees times one million as ints, so latitude 30.5 becomes 30500000,
			// and the cast cuts off any digits past the sixth decimal.
			endPoint = new GeoPoint((int) (Double.parseDouble(latitude) * 1e6), (int) (Double.parseDouble(longitude) * 1e6));
			endPoint = CoordinateConvert.fromWgs84ToBaidu(endPoint);
			mMapView.setBuiltInZoomControls(true);
			mMapController = mMapView.getController();
			mMapController.setZoom(16);
			// The marker overlay is built in both modes but is only added to the map when type is
			// not 1.
			ItemizedOverlay iol = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.my_position_little), mMapView);
			OverlayItem item = new OverlayItem(endPoint, "", "");
			iol.addItem(item);

			// Route mode clears every overlay so that only the route drawn later shows. The
			// progress dialog stays up until a route result arrives, or is dismissed at once when
			// there is no network.
			if (type == 1) {
				mMapView.getOverlays().clear();
				mMapView.refresh();
				showDialog("线路规划中……");
				if (!NetWork.isNetEnable(this)) {
					dismissDialog();
					MakeToast("当前网络链接不可用");
				} else {
					
					mQ.id(R.id.Navigation).visibility(View.VISIBLE);
				}
				// The receiver is registered even when the network check fails, so the wait for a
				// position still runs.
				initReceiver();
				mQ.id(R.id.NavigateTitle).text("线路规划");
			} else {
				// 将item 中的内容添加到Overlay
				mMapView.getOverlays().add(iol);
				// 刷新地图
				mMapView.refresh();
			}
			mMapController.animateTo(endPoint);
		} else {
			MakeToast("经纬度信息有误！");
		}
	}

	private void initView() {

		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);

		mQ.id(R.id.NavigateTitle).text("地图定位");

		mQ.id(R.id.Navigation).clicked(this);
		mMapView = (MapView) findViewById(R.id.baidu_map_view);

	}

	/**
	 * A non-zero current coordinate counts as a known position, so the search is posted after 500
	 * ms without waiting. Otherwise a GPSListener is started, and the receiver waits for the
	 * locator broadcast.
	 */
	private void initReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("galnovik.action.navicn.broadcast.refreshlocator");
		registerReceiver(mFinishReceiver, intentfilter);

		if (KApplication.currentCoordinate.getdLatitude() != 0.0 && KApplication.currentCoordinate.getdLongitude() != 0.0) {
			mHandler.sendEmptyMessageDelayed(0, 500);

		} else {
			mGpsListener = new GPSListener(this);
		}

	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		// This is the same condition under which initData called initReceiver. over is true once
		// the receiver has unregistered itself, and Android throws if a receiver is unregistered
		// twice.
		if (!"".equals(latitude) && !"".equals(longitude)&& type == 1) {
			if (!over) {
				this.unregisterReceiver(mFinishReceiver);
			}
			if (mGpsListener != null) {
				mGpsListener.removeListener();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Navigateleft:
				finish();
				break;
			// Navigation starts from the current position, converted from WGS84 the same way as
			// the target.
			case R.id.Navigation:
				//开始导航
				GeoPoint startPoint = new GeoPoint((int) (KApplication.currentCoordinate.getdLatitude() * 1e6), (int) (KApplication.currentCoordinate.getdLongitude() * 1e6));
				startPoint = CoordinateConvert.fromWgs84ToBaidu(startPoint);
				// BNaviPoint takes longitude first and in degrees, so the E6 values are divided
				// back by one million. Both points are tagged BD09_MC because both were converted
				// to Baidu coordinates.
				BNaviPoint begin = new BNaviPoint(startPoint.getLongitudeE6()/1e6, startPoint.getLatitudeE6()/1e6, "", BNaviPoint.CoordinateType.BD09_MC);
		        BNaviPoint end = new BNaviPoint(endPoint.getLongitudeE6()/1e6, endPoint.getLatitudeE6()/1e6, "", BNaviPoint.CoordinateType.BD09_MC);
		        BaiduNaviManager.getInstance().launchNavigator(this, begin, end, 2, true, 1,
		                new BaiduNaviManager.OnStartNavigationListener() {
		                    @Override
		                    public void onJumpToNavigator(Bundle configParams) {
		                        // The engine passes its configuration bundle, which goes on
		                        // unchanged to BNavigatorActivity.
		                        Intent intent = new Intent(PublicMapActivity.this, BNavigatorActivity.class);
		                        intent.putExtras(configParams);
		                        startActivity(intent);
		                    }
		                    @Override
		                    public void onJumpToDownloader() {
		                    }
		                });
				break;
		}
	}

	/**
	 * 定位成功后 请求导航路线数据
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Builds a driving search from the current position to endPoint. A new MKSearch is
				// created for each message and reports to this activity's onGetDrivingRouteResult.
				case 0: {

					if (NetWork.isNetEnable(PublicMapActivity.this)) {
						MakeToast("定位成功，开始规划");
					}
					GeoPoint startPoint = new GeoPoint((int) (KApplication.currentCoordinate.getdLatitude() * 1e6), (int) (KApplication.currentCoordinate.getdLongitude() * 1e6));
					startPoint = CoordinateConvert.fromWgs84ToBaidu(startPoint);
					MKPlanNode start = new MKPlanNode();
					start.pt = startPoint;
					MKPlanNode end = new MKPlanNode();
					end.pt = endPoint;
					mMKSearch = new MKSearch();
					mMKSearch.init(KApplication.mBMapMan, PublicMapActivity.this);

					mMKSearch.setDrivingPolicy(0); // 设置驾车路线搜索策略
					mMKSearch.drivingSearch(null, start, null, end);
					break;
				}

			}

			super.handleMessage(msg);
		};
	};

	BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// 接收定位成功后的广播
			if (intent.getAction().equals("galnovik.action.navicn.broadcast.refreshlocator")) {

				// Broadcasts that arrive while the position is still zero are ignored, and the
				// receiver stays registered. The first good one posts the search, sets over and
				// unregisters, so onDestroy does not unregister again.
				if ((KApplication.currentCoordinate.getdLatitude() != 0.0 && KApplication.currentCoordinate.getdLongitude() != 0.0)) {

					mHandler.sendEmptyMessageDelayed(0, 500);

					over = true;
					unregisterReceiver(mFinishReceiver);
				}
			}

		}

	};

	// ---------百度地图相关

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int arg1) {
		// A null result, a non-zero error code or zero plans counts as failure. Otherwise the
		// first route of the first plan is drawn. Both paths dismiss the progress dialog shown in
		// initData.
		if (result == null || arg1 != 0 || result.getNumPlan() == 0) {
			dismissDialog();
			MakeToast("路线规划失败！");
		} else {
			RouteOverlay routeOverlay = new RouteOverlay(this, mMapView);
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
			dismissDialog();
		}

	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

	}
}

/*
 * Shows a hand-painted map of one scenic area as a screen, with tappable markers for the area's
 * spots and panorama points, a current-position marker, zoom buttons, a collapsible route header
 * and an auto-voice toggle tied to GPS. onCreate reads the area and map path from the intent, then
 * runs initContent, initItems, initListener and initReceiver in that order. Each marker's screen
 * position is worked out from a reference point whose longitude, latitude and picture pixel are
 * known: the point's east-west and north-south distances from it are divided by mDMapRate and
 * added to the reference point's scaled picture position. The pan offset mFDiffX/mFDiffY is then
 * added; both this activity and the map view read and write it. The map view posts messages to
 * mhandler so the markers are hidden while the map changes level and placed again once it is
 * redrawn. Tapping a marker recentres the map on it and shows a name popup, which opens a detail
 * screen.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.BroadcastSpot;
import com.galnovik.wireless.wuhan.entity.Coordinate;
import com.galnovik.wireless.wuhan.entity.GPSPoint;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.WebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.OverallViewPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicspotDetailActivity;
import com.galnovik.wireless.wuhan.util.GPSListener;
import com.galnovik.wireless.wuhan.util.GPSUtil;
import com.galnovik.wireless.wuhan.util.TypeUtil;
import com.galnovik.wireless.wuhan.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HandMapManager extends BaseActivity {
	/**
	 * Point type given to panorama markers; the click handlers use it to choose between
	 * OverallViewPort, ScenicArea (type 0) and ScenicPort payloads.
	 */
	private static final int I_OVERALL = 17;

	/**
	 * Static, so it outlives this activity; initPOIData clears it and then replaces it with the
	 * database result for the current area.
	 */
	public static ArrayList<ScenicPort> spotList = new ArrayList<ScenicPort>();
	private static ArrayList<OverallViewPort> overallList = new ArrayList<OverallViewPort>();

	private static final int MSG_MYLOCATION_REFREASH = 30001;

	/**
	 * Set from the "path" intent extra on every onCreate and kept static, so the last opened map's
	 * path stays readable after this screen is gone.
	 */
	public static String MAP_PATH_NAME = "";

	private SharedPreferences.Editor editor;

	private DisplayMetrics mDMScreen;

	private HandPaintedMapViewE mHPMVView;

	private RelativeLayout mRLPOILayout;
	// 定位按钮
	protected ImageButton mMapCurrentPositionButton = null;

	protected ImageButton m_btnZoomIn = null;
	protected ImageButton m_btnZoomOut = null;
	protected ImageButton mRouteButton = null;

	private ImageButton mIBVoice;// 自动语音播报

	private RelativeLayout mapTopRoute;
	private RelativeLayout mapTopRouteName;
	private LinearLayout mapTopRouteDetail;
	private TextView mapTopRouteTitle;
	private TextView mapTopRouteInfoTxt;
	private TextView mapTopRouteNameTxt;
	private TextView mapTopRouteIndex;

	private ImageView mapTopRouteTitleImage;

	private TranslateAnimation mShowAction;

	private TranslateAnimation mHiddenAction;

	private RelativeLayout.LayoutParams popLp;
	int popW = RelativeLayout.LayoutParams.WRAP_CONTENT;
	int popH = RelativeLayout.LayoutParams.WRAP_CONTENT;
	protected LinearLayout mPOINameLayout = null;
	// 多个POI名称布局
	private RelativeLayout mLLPOINameLayout = null;
	private MarqueeTextView mPOINameTextView = null;

	// POI图标大小
	private int bw = 52, bh = 63;
	// 当前位置图标大小
	private int pw = 70, ph = 70;

	// 图片绘制放大倍数
	private float mDMapRate = 1;
	// 地图显示放大倍数
	private double mDScale = 1;

	/**
	 * Current pan offset of the map in screen pixels, added to every marker's map position; it is
	 * copied from the map view in updateMapParams and pushed back to it by setDiffY.
	 */
	private float mFDiffX = 0, mFDiffY = 0;
	// 标准点
	private GPSPoint mStandPoint;
	/**
	 * Picture coordinates of the reference point at zoom index 0; updateMapParams divides them by
	 * 2^zoom index on each redraw, so they are kept apart from mStandPoint's own values.
	 */
	private float mStandPointPICX, mStandPointPICY;
	// 当前位置点
	private GPSPoint mCurrentPoint;
	// 用户点击的点
	private GPSPoint mClickPoint;

	private Handler mhandler = null;
	// 语音播报
	private ArrayList<BroadcastSpot> mLSVoiceViewSpot;
	/**
	 * Cleared by pauseMap and onDestroy, and set again by restartMap.
	 */
	private boolean mbIsThreadRun = true;
	private Map<String, Boolean> isVoiceEnable = new HashMap<String, Boolean>();

	// 地图标识
	private boolean isLogicMap = true;
	private AnimationDrawable anim;

	private View.OnClickListener mapClickListener;

	private GPSListener gpsListener = null;

	/* 当前景点编号 */
	private String currentBroadCastSceneId = "";

	private String[] s_name = null;
	private String[] s_path = null;
	private ScenicArea mSceneArea = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The area is needed before initItems runs, because initPOIData queries markers by
		// mSceneArea.s_ID.
		mSceneArea = (ScenicArea) getIntent().getSerializableExtra(
				"ScenicArea");
		MAP_PATH_NAME = getIntent().getStringExtra("path");
		Debug.loadTag(this.getClass());
		Debug.E(
				"onCreate===========================MAP_PATH_NAME:%s",
				MAP_PATH_NAME);
		setContentView(R.layout.layout_mainmap_tabmap);
		// With auto voice on, GPS is either requested through a dialog or a listener is started at
		// once; with auto voice off no listener is made here.
		if (KApplication.s_preferences.getAutoVoice()) {
			// 如果GPS没有打开，提示用户开启
			if (!GPSListener.isGPSOPen(HandMapManager.this)) {
				openGPS();
			} else {
				gpsListener = new GPSListener(HandMapManager.this);
			}
		}

		// Without a GPS listener the shared coordinate is reset to 0,0 so no earlier position is
		// carried into this screen.
		if (gpsListener == null) {
			KApplication.currentCoordinate = new Coordinate(0.0, 0.0);
		}
		// Slides the route detail panel in from one full panel height above its place down to its
		// place, over 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		// Slides the panel up by its own height; the panel is set GONE only when the animation
		// ends, so it stays visible while it moves.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setDuration(500);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mapTopRouteDetail.setVisibility(View.GONE);
			}
		});

		mapClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each click handled here runs between synchronizeClick and unsynchronizeClick,
				// which the break statements still reach.
				synchronizeClick();

				switch (v.getId()) {
				// 线路名称
				case R.id.map_top_route_name:
					if (mapTopRouteDetail.getVisibility() == View.GONE) {
						// 更新线路详情收起标题头
						mapTopRouteTitleImage
								.setImageResource(R.drawable.xiangshang);
						mapTopRouteTitle.setText("收起");

						mapTopRouteDetail.startAnimation(mShowAction);
						mapTopRouteDetail.setVisibility(View.VISIBLE);
						break;
					}
					// 详情已展开时继续执行下面的收起
				// 线路信息
				case R.id.map_top_route_detail:
					// Reached either by tapping the detail panel or by falling through from the
					// name header when the panel is already open.
					if (mapTopRouteDetail.getVisibility() == View.VISIBLE) {
						mapTopRouteTitleImage
								.setImageResource(R.drawable.xiangxia);
						mapTopRouteTitle.setText("详情");
						mapTopRouteDetail.startAnimation(mHiddenAction);

					}
					break;
				// 放大
				case R.id.map_zoomin:
					mHPMVView.ZoomInScale();
					break;
				// 缩小
				case R.id.map_zoomout:
					mHPMVView.ZoomOutScale();
					break;
				// 当前位置
				case R.id.map_current_position:
					setMyLocation();
					break;
				case R.id.Navigateleft:
					finish();
					break;
				case R.id.map_voice:
					// Turning voice off stops playback and drops the GPS listener; turning it on
					// saves the preference first and then needs GPS, showing the openGPS dialog if
					// it is off.
					if (KApplication.s_preferences.getAutoVoice()) {
						mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);
						KApplication.s_preferences.setAutoVoice(false);
						MakeToast("自动播报关闭");
						mMusicService.stop();
						if (gpsListener != null) {
							gpsListener.removeListener();
							gpsListener = null;
						}
					} else {

						mIBVoice.setBackgroundResource(R.drawable.auto_voice_4);
						KApplication.s_preferences.setAutoVoice(true);
						// The listener check keeps a second GPSListener from being made when one
						// already exists.
						if (KApplication.s_preferences.getAutoVoice()
								&& gpsListener == null) {
							if (!GPSListener.isGPSOPen(HandMapManager.this)) {
								openGPS();

							} else {
								gpsListener = new GPSListener(
										HandMapManager.this);
								MakeToast("自动播报开启");

							}

						}

					}
					break;
				default:
					break;
				}

				unsynchronizeClick();
			}
		};
		// The order matters: initContent sets mStandPoint and mDMapRate, which initItems passes to
		// the map view and uses to place markers, and initListener needs the buttons and map view
		// that initItems finds.
		initContent();
		initItems();
		initListener();
		initReceiver();
		checkOffline();
		startAutoVoice();
	}

	private void startAutoVoice() {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Stops the voice flag and releases GPS updates; restartMap reverses both.
	 */
	public void pauseMap() {
		mbIsThreadRun = false;
		if (gpsListener != null) {
			gpsListener.removeListener();
			gpsListener = null;
		}
	}

	/**
	 * Brings the voice button icon and GPS listener back in line with the saved auto-voice
	 * preference, since that preference may have changed while the map was paused.
	 */
	public void restartMap() {
		// 首先判断当前用户 自动播报开关打开与否
		if (KApplication.s_preferences.getAutoVoice()) {
			mIBVoice.setBackgroundResource(R.drawable.auto_voice_4);
		} else {
			mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);
		}

		if (gpsListener == null) {
			KApplication.currentCoordinate = new Coordinate(0.0, 0.0);
		}

		if (KApplication.s_preferences.getAutoVoice() && gpsListener == null) {
			// 如果GPS没有打开,提示用户打开GPS
			if (!GPSListener.isGPSOPen(HandMapManager.this)) {
				openGPS();
			} else {
				gpsListener = new GPSListener(HandMapManager.this);
				MakeToast("自动播报开启");
			}

		}
		// The voice flag is set again, and startAutoVoice called, only when pauseMap or onDestroy
		// had cleared it.
		if (mbIsThreadRun == false) {
			mbIsThreadRun = true;
			startAutoVoice();
		}
	}

	/**
	 * Listens for three app-specific actions plus incoming and outgoing phone call events;
	 * onDestroy unregisters the same receiver.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		// 自动播报
		filter.addAction("galnovik.action.navicn.broadcast.refreshlocator");
		filter.addAction("galnovik.action.navi.broadcast.autovoiceend");
		filter.addAction("galnovik.action.navi.broadcast.autovoicestart");
		// 手机电话接入
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(mFinishReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Clears the flag, stops playback and releases GPS before the receiver is unregistered and
		// the activity is torn down.
		mbIsThreadRun = false;
		mMusicService.stop();
		if (gpsListener != null) {
			gpsListener.removeListener();
			gpsListener = null;
		}

		if (null != mFinishReceiver) {
			unregisterReceiver(mFinishReceiver);
		}
		super.onDestroy();
	}

	private void checkOffline() {

	}

	public void initContent() {
		mDMScreen = new DisplayMetrics();
		// Screen size in pixels, used to turn left and top margins into right and bottom margins
		// and to find the screen centre.
		getWindowManager().getDefaultDisplay().getMetrics(mDMScreen);
		mStandPoint = new GPSPoint(0, 0, 2);
		editor = KApplication.sharedPreferences.edit();

		{
			// The reference point ties this longitude and latitude to picture pixel 2626, 2215,
			// and the map rate is 4.608; every marker position is measured from here.
			mStandPoint.setLng(114.39827728271484);
			mStandPoint.setLat(30.478036880493164);
			mStandPoint.setPicX(2626);
			mStandPoint.setPicY(2215);
			mStandPointPICX = 2626;
			mStandPointPICY = 2215;
			mDMapRate = 4.608f;
		}

	}

	protected void initListener() {
		// INVISIBLE hides the locate button but keeps its space in the layout.
		if (isLogicMap) {
			mMapCurrentPositionButton.setVisibility(View.INVISIBLE);
		}

		// Returns true for the message codes handled here and false for any other, so other
		// messages go on to the Handler's own handling.
		mhandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				boolean breturn = true;

				switch (msg.what) {
				case 999:
					String id = (String) msg.obj;

					break;
				case MSG_MYLOCATION_REFREASH:
					// Recomputes only the current-position marker from its latitude and longitude
					// and applies the new margins, leaving the other markers where they are.
					calculatePointLocation(mCurrentPoint);
					mRLPOILayout.updateViewLayout(mCurrentPoint.getButton(),
							mCurrentPoint.getLp());

					break;
				// 地图级别变化时隐藏图标
				case HandPaintedMapViewE.MSG_HIDE_POI:
					mRLPOILayout.setVisibility(View.INVISIBLE);
					break;
				// 地图绘制完成后重新摆放图标
				case HandPaintedMapViewE.MSG_UPDATE_POI:
					updateMapParams();
					updatePOIView();
					mRLPOILayout.setVisibility(View.VISIBLE);
					break;
				default:
					breturn = false;
					break;
				}
				return breturn;
			}
		});

		// The map view gets this handler so it can post the hide and update messages handled
		// above.
		mHPMVView.setHandle(mhandler);

	}

	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("导游");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);

		// Back uses the shared click listener, whose Navigateleft case finishes the activity.
		mQ.id(R.id.Navigateleft).clicked(mapClickListener);
	}

	protected void initItems() {
		initTitle();

		mRLPOILayout = (RelativeLayout) findViewById(R.id.rl_mainmap);

		mapTopRoute = (RelativeLayout) findViewById(R.id.map_top_route);
		mapTopRouteName = (RelativeLayout) findViewById(R.id.map_top_route_name);
		mapTopRouteDetail = (LinearLayout) findViewById(R.id.map_top_route_detail);
		mapTopRouteTitle = (TextView) findViewById(R.id.map_route_title);
		mapTopRouteInfoTxt = (TextView) findViewById(R.id.route_info_txt);
		mapTopRouteNameTxt = (TextView) findViewById(R.id.route_name_txt);
		mapTopRouteIndex = (TextView) findViewById(R.id.route_line_index);

		mapTopRouteTitleImage = (ImageView) findViewById(R.id.map_route_title_image);

		m_btnZoomIn = (ImageButton) findViewById(R.id.map_zoomin);
		m_btnZoomOut = (ImageButton) findViewById(R.id.map_zoomout);
		mRouteButton = (ImageButton) findViewById(R.id.map_route);
		mMapCurrentPositionButton = (ImageButton) findViewById(R.id.map_current_position);
		mIBVoice = (ImageButton) findViewById(R.id.map_voice);

		// Every map control shares one listener that switches on the view id.
		m_btnZoomIn.setOnClickListener(mapClickListener);
		m_btnZoomOut.setOnClickListener(mapClickListener);
		mapTopRouteName.setOnClickListener(mapClickListener);
		mapTopRouteDetail.setOnClickListener(mapClickListener);
		mMapCurrentPositionButton.setOnClickListener(mapClickListener);
		mRouteButton.setOnClickListener(mapClickListener);
		mIBVoice.setOnClickListener(mapClickListener);

		if (KApplication.s_preferences.getAutoVoice()) {

			mIBVoice.setBackgroundResource(R.drawable.auto_voice_4);

		} else {

			mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);

		}

		mHPMVView = (HandPaintedMapViewE) findViewById(R.id.hpmv_main);
		// The map view is given the starting rate before updateMapParams reads rate, scale, zoom
		// index and offset back from it.
		mHPMVView.setMapRate(mDMapRate);
		initPop();

		// Map parameters must be current before the markers are made and placed, or pointLocation
		// would use the defaults of 1 and 0.
		updateMapParams();
		initPOIData();
		updatePOIView();
	}

	public void initPop() {
		// The popup is inflated without a parent and added to the marker layer only at the end of
		// this method, before any marker button, so the buttons added later are drawn above it.
		mPOINameLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.poi_name, null);
		popLp = new RelativeLayout.LayoutParams(popW, popH);
		mLLPOINameLayout = (RelativeLayout) mPOINameLayout
				.findViewById(R.id.ll_poiname_info);
		mPOINameTextView = (MarqueeTextView) mPOINameLayout
				.findViewById(R.id.poi_name_text);

		// The tag read here is the Pair stored by mManyPOIClickListener; the popup is only made
		// visible in updatePopLayout, which needs mClickPoint, set in that same listener.
		mLLPOINameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				@SuppressWarnings("unchecked")
				Pair<GPSPoint, Object> tpart = (Pair<GPSPoint, Object>) mPOINameLayout
						.getTag();

				// The point type picks the target: 0 opens the area detail, I_OVERALL opens a web
				// page built from the panorama's s_Url, and any other type opens the spot detail.
				if (tpart.first.getPointType() == 0) {
					intent = new Intent(HandMapManager.this,
							ScenicDetailActivity.class);

					intent.putExtra("ScenicArea", (ScenicArea) tpart.second);
				} else if (tpart.first.getPointType() == I_OVERALL) {
					intent = new Intent(HandMapManager.this, WebActivity.class);
					intent.putExtra(
							"URL",
							"http://app.scenicmap.example:8088/"
									+ ((OverallViewPort) tpart.second).s_Url);

				} else {
					intent = new Intent(HandMapManager.this,
							ScenicspotDetailActivity.class);
					intent.putExtra("ScenicDetail",
							(ScenicPort) tpart.second);
				}
				startActivity(intent);

			}
		});
		mPOINameLayout.setVisibility(View.INVISIBLE);
		mRLPOILayout.addView(mPOINameLayout);
	}

	View.OnClickListener mManyPOIClickListener = new View.OnClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// Brings the tapped marker above the markers that overlap it.
			v.bringToFront();
			String name;
			Pair<GPSPoint, Object> tpart = (Pair<GPSPoint, Object>) v.getTag();
			// Kept so updatePopLayout can place the name popup over this marker after the map
			// moves.
			mClickPoint = tpart.first;

			if (mClickPoint.getPointType() == 0) {
				name = ((ScenicArea) tpart.second).getName();
			} else if (mClickPoint.getPointType() == I_OVERALL) {
				name = ((OverallViewPort) tpart.second).getName();
			} else {
				name = ((ScenicPort) tpart.second).getName();
			}

			mPOINameLayout.setTag(tpart);
			mPOINameTextView.setText(name);

			mRLPOILayout.setVisibility(View.INVISIBLE);

			// Adds the distance from the marker's anchor (centre bottom) to the screen centre to
			// the offset. With a width of 1080, leftMargin 300 and bw 52, 540 - 300 - 26 = 214 is
			// added to mFDiffX; with a height of 1920 and topMargin 500, 960 - 500 - 63 = 397 is
			// added to mFDiffY.
			mFDiffX += ((mDMScreen.widthPixels / 2) - (mClickPoint.getLp().leftMargin) - bw / 2);
			mFDiffY += ((mDMScreen.heightPixels / 2)
					- mClickPoint.getLp().topMargin - bh);
			// The marker layer stays hidden until the map view posts MSG_UPDATE_POI, which places
			// the markers again and shows the layer.
			mHPMVView.setDiffY(mFDiffX, mFDiffY);

		}
	};

	// 使弹出窗口的中心区在POI图标的区域内
	public void updatePopLayout() {

		// Brought to the front so the popup stays above the marker buttons added after it.
		mPOINameLayout.setVisibility(View.VISIBLE);
		mPOINameLayout.bringToFront();
		// Centres the popup on the marker: leftMargin 514 with a popup 200 wide gives 514 - 100 +
		// 26 = 440.
		popLp.leftMargin = mClickPoint.getLp().leftMargin
				- mPOINameLayout.getWidth() / 2 + bw / 2;
		popLp.rightMargin = mDMScreen.widthPixels - popLp.leftMargin
				- mPOINameLayout.getWidth();

		// The popup's bottom edge meets the marker's top edge.
		popLp.topMargin = mClickPoint.getLp().topMargin
				- mPOINameLayout.getHeight();
		popLp.bottomMargin = mDMScreen.heightPixels - popLp.topMargin
				- mPOINameLayout.getHeight();
		mRLPOILayout.updateViewLayout(mPOINameLayout, popLp);
	}

	// 根据该点在屏幕上的位置计算地图偏移量
	public void calculateDiffLocation(GPSPoint p) {
		// 此点结合标准点 到经度(东西) X轴的一个点
		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(), 2);
		// A point at this point's latitude and the reference longitude isolates the north-south
		// distance; dividing by the map rate turns it into map pixels, so 460.8 at rate 4.608
		// gives 100.
		double distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		// 此点结合标准点 到纬度(南北) Y轴的一个点
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(), 2);
		// The same idea with the reference latitude isolates the east-west distance.
		double distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;
		double tx = distancex;

		// East of the reference point lies to the right, so the distance is added; otherwise it is
		// taken away.
		if ((p.getLng() - mStandPoint.getLng()) > 0) {
			tx = tx + mStandPoint.getStartX();
		} else {
			tx = (-tx) + mStandPoint.getStartX();
		}
		double ty = distancey;

		// Screen y grows downward, so a point south of the reference (smaller latitude) gets a
		// larger y.
		if ((p.getLat() - mStandPoint.getLat()) < 0) {
			ty = ty + mStandPoint.getStartY();
		} else {
			ty = (-ty) + mStandPoint.getStartY();

		}
		// Unlike calculatePointLocation, this keeps the point's margins and solves for the offset
		// that puts it there. The current-position icon is anchored at its centre, other markers
		// at centre bottom: leftMargin 514 with tx 800 and bw 52 gives mFDiffX = 514 - 800 + 26 =
		// -260.
		if (p == mCurrentPoint) {
			mFDiffX = (float) (p.getLp().leftMargin - tx + pw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + ph / 2);
		} else {
			mFDiffX = (float) (p.getLp().leftMargin - tx + bw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + bh);
		}

		p.setStartX(tx);
		p.setStartY(ty);
		// The new offset is pushed to the map view, which then draws the map shifted by it.
		mHPMVView.setDiffY(mFDiffX, mFDiffY);

	}

	/**
	 * One entry per spot or panorama marker, pairing its point and button with the database entity
	 * that the click handlers open.
	 */
	private ArrayList<Pair<GPSPoint, Object>> mLSIBViewSpot = new ArrayList<Pair<GPSPoint, Object>>();

	private void initPOIData() {

		// 初始化当前位置所在地
		mCurrentPoint = new GPSPoint(mStandPoint.getLat(),
				mStandPoint.getLng(), 2);
		// The current-position marker starts at 0,0 and hidden; setMyLocation shows it.
		mCurrentPoint.setButton(new ImageButton(this));
		mCurrentPoint.getButton().setBackgroundResource(
				R.drawable.icon_map_center);
		mCurrentPoint.getButton().setVisibility(View.GONE);
		mCurrentPoint.setLp(new RelativeLayout.LayoutParams(pw, ph));
		mCurrentPoint.setLat(0);
		mCurrentPoint.setLng(0);

		// It is added before the POI markers, so markers drawn later cover it where they overlap.
		mRLPOILayout.addView(mCurrentPoint.getButton(), mCurrentPoint.getLp());

		// The static list is cleared before being replaced, so anything still holding the old list
		// sees it empty.
		spotList.clear();
		spotList = mDB.getScenicPortByAreaId(mSceneArea.s_ID);

		overallList = mDB.getOverallViewByAreaId(mSceneArea.s_ID);
		Log.e("HandMapManager",
				"initPOIData==========================overallList.size():"
						+ overallList.size());
		Log.e("HandMapManager",
				"initPOIData==========================spotList.size():"
						+ spotList.size());
		// Spot markers get point type 1; the Pair set as the button tag lets the shared click
		// listener find both the point and its ScenicPort.
		for (ScenicPort spot : spotList) {
			GPSPoint tpoint = new GPSPoint(
					TypeUtil.parseDouble(spot.s_Latitude),
					TypeUtil.parseDouble(spot.s_Longitude),
					1);
			tpoint.setButton(new ImageButton(this));
			tpoint.getButton().setOnClickListener(mManyPOIClickListener);
			tpoint.setLp(new RelativeLayout.LayoutParams(bw, bh));
			Pair<GPSPoint, Object> tpart = new Pair<GPSPoint, Object>(tpoint,
					spot);

			tpoint.getButton().setTag(tpart);
			mLSIBViewSpot.add(tpart);
			mLSIBViewSpot
					.get(mLSIBViewSpot.size() - 1).first.getButton()
					.setBackgroundResource(R.drawable.poi_jingdian);
			mRLPOILayout.addView(tpoint.getButton(), tpoint.getLp());
		}
		// Panorama markers repeat the same steps with type I_OVERALL and their own icon.
		for (OverallViewPort overall : overallList) {
			GPSPoint tpoint = new GPSPoint(
					TypeUtil.parseDouble(overall.s_Latitude),
					TypeUtil.parseDouble(overall.s_Longitude),
					I_OVERALL);
			tpoint.setButton(new ImageButton(this));
			tpoint.getButton().setOnClickListener(mManyPOIClickListener);
			tpoint.setLp(new RelativeLayout.LayoutParams(bw, bh));
			Pair<GPSPoint, Object> tpart = new Pair<GPSPoint, Object>(tpoint,
					overall);

			tpoint.getButton().setTag(tpart);
			mLSIBViewSpot.add(tpart);
			mLSIBViewSpot
					.get(mLSIBViewSpot.size() - 1).first.getButton()
					.setBackgroundResource(R.drawable.poi_qjt);
			mRLPOILayout.addView(tpoint.getButton(), tpoint.getLp());
		}

	}

	public void pointLocation() {

		double tx, ty;
		// The reference point's position comes from its picture pixel scaled by the current
		// display scale rather than from GPS.
		tx = mStandPoint.getPicX() * mDScale;
		ty = mStandPoint.getPicY() * mDScale;
		mStandPoint.setStartX(tx);
		mStandPoint.setStartY(ty);
		// Its margins anchor the icon at centre bottom after the pan offset is added.
		mStandPoint.getLp().leftMargin = (int) ((mStandPoint.getStartX()
				+ mFDiffX - bw / 2.f));
		mStandPoint.getLp().rightMargin = mDMScreen.widthPixels
				- mStandPoint.getLp().leftMargin - bw;
		mStandPoint.getLp().topMargin = (int) ((mStandPoint.getStartY()
				+ mFDiffY - bh));
		mStandPoint.getLp().bottomMargin = mDMScreen.heightPixels
				- mStandPoint.getLp().topMargin - bh / 2;

		// The current-position marker is always placed from its latitude and longitude.
		calculatePointLocation(mCurrentPoint);
		for (int i = 0; i < mLSIBViewSpot.size(); i++) {
			GPSPoint p = mLSIBViewSpot.get(i).first;
			int type = p.getPointType();
			// A picture x of -1 means the marker is placed from latitude and longitude; any other
			// value is taken as a picture pixel and only scaled by mDScale.
			if (p.getPicX() == -1) {
				calculatePointLocation(p);
			} else {
				tx = p.getPicX() * mDScale;
				ty = p.getPicY() * mDScale;
				p.setStartX(tx);
				p.setStartY(ty);
				// Picture pixel 1000 at scale 0.5 with mFDiffX -200 gives leftMargin 500 - 200 -
				// 26 = 274.
				p.getLp().leftMargin = (int) ((p.getStartX() + mFDiffX - bw / 2));
				p.getLp().rightMargin = mDMScreen.widthPixels
						- p.getLp().leftMargin - bw;
				p.getLp().topMargin = (int) ((p.getStartY() + mFDiffY - bh));
				p.getLp().bottomMargin = mDMScreen.heightPixels
						- p.getLp().topMargin - bh / 2;
			}
		}
	}

	public void updatePOIView() {
		// Margins are computed first for every marker and only then applied to the views.
		pointLocation();
		mRLPOILayout.updateViewLayout(mCurrentPoint.getButton(),
				mCurrentPoint.getLp());
		for (int i = 0; i < mLSIBViewSpot.size(); i++) {
			GPSPoint p = mLSIBViewSpot.get(i).first;
			mRLPOILayout.updateViewLayout(p.getButton(), p.getLp());
			p.getButton().setVisibility(View.VISIBLE);
		}
		// The name popup follows its marker only after a marker has been tapped.
		if (mPOINameLayout != null && mClickPoint != null) {
			updatePopLayout();
		}
	}

	// 根据经纬度计算该点在屏幕上的坐标,并更新它的Layout参数
	public void calculatePointLocation(GPSPoint p) {

		double distancey, distancex, tx, ty;
		// 此点结合标准点 到经度(东西) X轴的一个点
		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(), 2);
		// Same split into north-south and east-west distances as calculateDiffLocation, but here
		// the offset is fixed and the margins are the result.
		distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		// 此点结合标准点 到纬度(南北) Y轴的一个点
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(), 2);
		distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;

		// tx and ty are map-pixel positions measured from the reference point's current start
		// position.
		if ((p.getLng() - mStandPoint.getLng()) > 0) {
			tx = distancex + mStandPoint.getStartX();
		} else {
			tx = mStandPoint.getStartX() - distancex;
		}

		// A smaller latitude than the reference means further south, which is further down the
		// screen.
		if ((p.getLat() - mStandPoint.getLat()) < 0) {
			ty = distancey + mStandPoint.getStartY();
		} else {
			ty = mStandPoint.getStartY() - distancey;
		}
		// The current-position icon is centred on the point, so half its width and height are
		// taken away; other markers have their bottom tip on the point, so the full height bh is
		// taken away.
		if (p == mCurrentPoint) {
			p.getLp().leftMargin = (int) (mFDiffX + tx - pw / 2);

			p.getLp().rightMargin = mDMScreen.widthPixels
					- p.getLp().leftMargin - pw;
			p.getLp().topMargin = (int) (mFDiffY + ty - ph / 2);

			p.getLp().bottomMargin = mDMScreen.heightPixels
					- p.getLp().topMargin - ph / 2;
		} else {
			// With tx 800, mFDiffX -260 and bw 52, leftMargin = -260 + 800 - 26 = 514.
			p.getLp().leftMargin = (int) (mFDiffX + tx - bw / 2);

			p.getLp().rightMargin = mDMScreen.widthPixels
					- p.getLp().leftMargin - bw;

			p.getLp().topMargin = (int) (mFDiffY + ty - bh);

			p.getLp().bottomMargin = mDMScreen.heightPixels
					- p.getLp().topMargin - bh / 2;
		}
		// The start position is stored so setMyLocation can check whether the point lies inside
		// the map picture.
		p.setStartX(tx);
		p.setStartY(ty);
	}

	// 更新屏幕参数和地图参数
	private void updateMapParams() {
		// Each zoom index halves the reference pixel: zoom index 1 turns 2626, 2215 into 1313,
		// 1107.5, and zoom index 2 into 656.5, 553.75.
		mStandPoint.setPicX(mStandPointPICX
				/ Math.pow(2, mHPMVView.getMapZIndex()));
		mStandPoint.setPicY(mStandPointPICY
				/ Math.pow(2, mHPMVView.getMapZIndex()));
		// Scale, rate and offset are copied from the map view so that the next pointLocation uses
		// the values the map was just drawn with.
		mDScale = mHPMVView.getMapScale();
		mDMapRate = mHPMVView.getMapRate();
		mFDiffX = mHPMVView.getDiffX();
		mFDiffY = mHPMVView.getDiffY();
	}

	private void setMyLocation() {
		// The start position stored by the last calculatePointLocation must lie strictly inside
		// the map picture's size; at or past any edge only a toast is shown.
		if (mCurrentPoint.getStartX() <= 0 || mCurrentPoint.getStartY() <= 0
				|| mCurrentPoint.getStartX() >= mHPMVView.getPicX()
				|| mCurrentPoint.getStartY() >= mHPMVView.getPicY()) {
			MakeToast("当前位置不在地图内");

		} else {
			mCurrentPoint.getButton().setVisibility(View.VISIBLE);
			// The icon is first placed at the screen centre, and calculateDiffLocation then works
			// out the offset that moves the map under it.
			mCurrentPoint.getLp().leftMargin = mDMScreen.widthPixels / 2 - bw
					/ 2;
			mCurrentPoint.getLp().rightMargin = mDMScreen.widthPixels
					- mCurrentPoint.getLp().leftMargin - bw;
			mCurrentPoint.getLp().topMargin = mDMScreen.heightPixels / 2 - bh;
			mCurrentPoint.getLp().bottomMargin = mDMScreen.heightPixels
					- mCurrentPoint.getLp().topMargin - bh / 2;
			// This updates mFDiffX, mFDiffY and the map view, and stores the point's start
			// position.
			calculateDiffLocation(mCurrentPoint);

		}

	}

	private void openGPS() {
		// Shown when auto voice is on but GPS is off; the user must choose between turning
		// location on and turning voice off.
		AlertDialog.Builder builder = new AlertDialog.Builder(HandMapManager.this);
		builder.setMessage("自动播报需要开启GPS卫星定位");
		// The dialog cannot be dismissed without choosing one of its buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("开启定位",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						GPSListener.openGPS(HandMapManager.this);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("关闭播报",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Declining saves auto voice as off and sets the button icon to match, so
						// the preference and the icon agree.
						KApplication.s_preferences.setAutoVoice(false);
						mIBVoice.setBackgroundResource(R.drawable.close_auto_voice);

					}
				});
		Dialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Registered in initReceiver for voice and phone-call actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

}

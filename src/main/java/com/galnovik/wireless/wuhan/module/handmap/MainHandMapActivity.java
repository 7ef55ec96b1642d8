/*
 * Shows a hand-painted map view and places clickable marker buttons over it in a relative layout.
 * Each marker's latitude and longitude are turned into bitmap pixels, measured from one fixed
 * reference point. The map view sends messages through a Handler: one hides the marker layer, and
 * another reloads zoom, scale, rate and pan offset from the view and then repositions every marker
 * and the name popup. A location broadcast, received only between onResume and onPause, moves the
 * current-position marker. The locate button shifts the map so that marker sits at the screen
 * centre, and a voice toggle is stored under the "autovoice" preference.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.BroadcastSpot;
import com.galnovik.wireless.wuhan.entity.GPSPoint;
import com.galnovik.wireless.wuhan.entity.SceneSpot;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.util.GPSListener;
import com.galnovik.wireless.wuhan.util.GPSUtil;
import com.galnovik.wireless.wuhan.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHandMapActivity extends BaseActivity implements
		View.OnClickListener {
	// 手绘地图显示类
	private HandPaintedMapViewE mHPMVView;

	protected ImageButton mMapCurrentPositionButton = null;

	// 放大缩小的按钮
	protected ImageButton m_btnZoomIn = null;
	protected ImageButton m_btnZoomOut = null;

	// POI显示视图列表，包括有图片介绍的
	private ArrayList<Pair<GPSPoint, SceneSpot>> mLSIBViewSpot = new ArrayList<Pair<GPSPoint, SceneSpot>>();

	/**
	 * Both are WRAP_CONTENT and size the name popup's layout params.
	 */
	int popW = LinearLayout.LayoutParams.WRAP_CONTENT; // 宽度
	int popH = LinearLayout.LayoutParams.WRAP_CONTENT;// 高度
	// 弹出的POI名称布局
	protected LinearLayout mPOINameLayout = null;

	private RelativeLayout mLLPOINameLayout = null;
	private MarqueeTextView mPOINameTextView = null;
	private RelativeLayout.LayoutParams popLp = null; // 相对布局

	private RelativeLayout mRLPOILayout = null; // 相对布局

	// 点击选中的POI点
	private GPSPoint mClickPoint;
	// 记录当前位置点
	private GPSPoint mCurrentPoint;

	private ImageButton mIBVoice;

	private SharedPreferences.Editor editor; // 声音设置

	// 界面参数值
	// 屏幕宽度*高度
	private DisplayMetrics mDMScreen;
	// 基准点
	private GPSPoint mStandPoint;
	/**
	 * These are the reference point's bitmap coordinates at zoom index 0. updateMapParams divides
	 * them by 2 to the power of the zoom index, so they must stay unscaled.
	 */
	private float mStandPointPICX;
	private float mStandPointPICY;
	/**
	 * POI markers are bw by bh and are anchored at their bottom centre (half of bw across, all of
	 * bh down). The current-position marker (pw by ph) is anchored at its centre.
	 */
	private int bw = 55;
	private int bh = 78;
	private int pw = 70;
	private int ph = 70;
	/**
	 * This divisor turns GPSUtil.distance results into bitmap pixels. initContent sets it to
	 * 4.608, and updateMapParams later replaces it with the map view's rate.
	 */
	private float mDMapRate = 1;
	// 位图缩小比例，每级差2倍
	private double mDScale = 1;
	// 位图与屏幕动点的横纵坐标差
	private float mFDiffX = 0;
	private float mFDiffY = 0;

	private static final int MSG_VOICE_REFREASH = 30000;
	private static final int MSG_MYLOCATION_REFREASH = 30001;

	private Handler mhandler = null;
	private List<BroadcastSpot> mLSVoiceViewSpot = null;
	private boolean mbIsThreadRun = true;
	private Map<Integer, Boolean> isVoiceEnable = new HashMap<Integer, Boolean>();
	/**
	 * When true, initListener hides the locate button and the location receiver skips the marker
	 * refresh.
	 */
	private boolean isLogicMap = false;

	GPSListener gpsListener = null;

	// POI点的点击监听，把点击的点移到屏幕中心
	View.OnClickListener mManyPOIClickListener = new View.OnClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			v.bringToFront();
			Pair<GPSPoint, SceneSpot> tpart = (Pair<GPSPoint, SceneSpot>) v.getTag();
			mClickPoint = tpart.first;
			SceneSpot clickpoi = tpart.second;
			mPOINameLayout.setTag(clickpoi);
			// The marker layer stays hidden until the next MSG_UPDATE_POI makes it visible again.
			mRLPOILayout.setVisibility(View.INVISIBLE);
			// Shifts the offset so the tapped marker's anchor lands at the screen centre. Example:
			// width 1080, leftMargin 300, bw 55 gives 540 − 300 − 27 = 213, so the anchor at 327
			// moves to 540. The vertical shift subtracts all of bh because the anchor is the
			// marker's bottom edge.
			mFDiffX = mFDiffX + (mDMScreen.widthPixels / 2
					- mClickPoint.getLp().leftMargin - bw / 2);
			mFDiffY = mFDiffY + (mDMScreen.heightPixels / 2
					- mClickPoint.getLp().topMargin - bh);
			mHPMVView.setDiffY(mFDiffX, mFDiffY);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.layout_mainmap_tabmap);

		gpsListener = new GPSListener(this);

		// initContent must come first: initItems passes mDMapRate to the map view and places
		// markers using the screen metrics and the reference point. initListener needs the buttons
		// that initItems finds.
		initContent();

		initItems();

		initListener();

	}

	@Override
	protected void onResume() {

		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		// The receiver is registered here and unregistered in onPause, so location updates arrive
		// only while the activity is in the foreground.
		intentFilter.addAction("galnovik.action.navicn.broadcast.refreshlocator");
		this.registerReceiver(mFinishReceiver, intentFilter);
	}
	
	@Override
	protected void onPause() {

		super.onPause();

		this.unregisterReceiver(mFinishReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mbIsThreadRun = false;
		mHPMVView.releaseBitmap();
		gpsListener.removeListener();
		System.gc();
	}

	// 初始化地图显示窗口的全局變量
	public void initContent() {
		// 获得相应的参数值
		mDMScreen = new DisplayMetrics();
		// The screen size is used to centre points and to derive the right and bottom margins from
		// the left and top ones.
		this.getWindowManager().getDefaultDisplay().getMetrics(mDMScreen);

		mStandPoint = new GPSPoint(0, 0, 2);

		editor = KApplication.sharedPreferences.edit();

		// Ties this latitude and longitude to bitmap pixel (2626, 2215) at zoom index 0. All GPS
		// placement is measured from this point.
		mStandPoint.setLng(110.27259063720703);
		mStandPoint.setLat(31.44364356994629);
		mStandPoint.setPicX(2626);
		mStandPoint.setPicY(2215);
		// 工作图片基准点默认的参数设置
		mStandPointPICX = 2626;
		mStandPointPICY = 2215;
		mDMapRate = 4.608f;

	}

	protected void initListener() {

		mIBVoice.setOnClickListener(this);

		m_btnZoomIn.setOnClickListener(this);
		m_btnZoomOut.setOnClickListener(this);
		mMapCurrentPositionButton.setOnClickListener(this);

		if (isLogicMap) {
			mMapCurrentPositionButton.setVisibility(View.INVISIBLE);
		}

		// Message types this callback doesn't handle return false, so Handler falls back to its
		// own handleMessage.
		mhandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				boolean breturn = true;
				switch (msg.what) {
				case 999:
					String communityId = (String) msg.obj;
					break;
				case MSG_VOICE_REFREASH:
					break;
				case MSG_MYLOCATION_REFREASH:
					// Recomputes the current marker's margins from its new latitude and longitude,
					// then applies them to its button.
					calculatePointLocation(mCurrentPoint);
					mRLPOILayout.updateViewLayout(
							mCurrentPoint.getButton(),
							mCurrentPoint.getLp());
					break;
				// 隐藏POI图层
				case HandPaintedMapViewE.MSG_HIDE_POI:
					mRLPOILayout.setVisibility(View.INVISIBLE);
					break;
				// 地图变化后更新POI位置并显示
				case HandPaintedMapViewE.MSG_UPDATE_POI:
					// updateMapParams must run before updatePOIView so placement uses the new zoom
					// scale, rate and offset.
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
		mHPMVView.setHandle(mhandler);
	}

	protected void initItems() {
		// The overlay layout must be found before initPop and initPOIData, because both add views
		// to it.
		mRLPOILayout = (RelativeLayout) this.findViewById(R.id.rl_mainmap);
		m_btnZoomIn = (ImageButton) this.findViewById(R.id.map_zoomin);
		m_btnZoomOut = (ImageButton) this.findViewById(R.id.map_zoomout);
		mMapCurrentPositionButton = (ImageButton) this
				.findViewById(R.id.map_current_position);

		mIBVoice = (ImageButton) this.findViewById(R.id.map_voice);
		// Voice defaults to on when the preference has never been written.
		if (KApplication.sharedPreferences.getBoolean("autovoice", true)) {
			mIBVoice.setImageResource(R.drawable.icon_voice_on);

		} else {
			mIBVoice.setImageResource(R.drawable.icon_voice_off);
		}
		mHPMVView = (HandPaintedMapViewE) this.findViewById(R.id.hpmv_main);
		// The rate is set into the view before updateMapParams reads it back.
		mHPMVView.setMapRate(mDMapRate);
		initPop();
		updateMapParams();

		initPOIData();
		updatePOIView();

	}

	public static final String MAP_FILEPATH_HUAQINGCHI = "Map/lt_huaqingchi/";

	@Override
	public void onClick(View v) {
		this.synchronizeClick();
		switch (v.getId()) {
		case R.id.map_zoomin:
			mHPMVView.ZoomInScale();

			break;
		case R.id.map_zoomout:
			mHPMVView.ZoomOutScale();

			break;
		// 定位到当前位置
		case R.id.map_current_position:
			setMyLocation();
			break;
		// 声音设置
		case R.id.map_voice:
			// Reads the stored flag, flips both the icon and the flag, and commit writes it before
			// the click handler returns.
			if (KApplication.sharedPreferences.getBoolean("autovoice",
					true)) {
				mIBVoice.setImageResource(R.drawable.icon_voice_off);
				editor.putBoolean("autovoice", false);

			} else {
				mIBVoice.setImageResource(R.drawable.icon_voice_on);
				editor.putBoolean("autovoice", true);
			}
			editor.commit();
			break;

		}
		this.unsynchronizeClick();
	}

	// 点击后弹出的布局图层，包括标题和图标
	public void initPop() {
		// The popup is inflated without a parent, then added hidden to the overlay at the end of
		// this method.
		mPOINameLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.poi_name, null);
		popLp = new RelativeLayout.LayoutParams(popW, popH);

		mLLPOINameLayout = (RelativeLayout) mPOINameLayout
				.findViewById(R.id.ll_poiname_info);
		mPOINameTextView = (MarqueeTextView) mPOINameLayout
				.findViewById(R.id.poi_name_text);

		// The empty listener makes the info area clickable, so taps on it are consumed there.
		mLLPOINameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mPOINameLayout.setVisibility(View.INVISIBLE); // 初始化时不显示POI名称
		mRLPOILayout.addView(mPOINameLayout); // 布局相对布局里
	}

	// 更新点击弹出的POI数据的情况处理位置
	public void updatePopLayout() {

		mPOINameLayout.setVisibility(View.VISIBLE);
		mPOINameLayout.bringToFront();
		// 根据点击点的位置重新设置弹出层的边距
		popLp.leftMargin = mClickPoint.getLp().leftMargin
				- mPOINameLayout.getWidth() / 2 + bw / 2;
		popLp.rightMargin = mDMScreen.widthPixels - popLp.leftMargin
				- mPOINameLayout.getWidth();
		popLp.topMargin = mClickPoint.getLp().topMargin
				- mPOINameLayout.getHeight();
		popLp.bottomMargin = mDMScreen.heightPixels - popLp.topMargin
				- mPOINameLayout.getHeight();

		mRLPOILayout.updateViewLayout(mPOINameLayout, popLp);

	}

	/**
	 * 地图任何区域的经纬度、位图象素和屏幕象素的转换，只能计算在一个点的同方向的象素差值！！！不然不准！！！
	 * 
	 * @param p
	 */
	public void calculateDiffLocation(GPSPoint p) {
		// Works in reverse of calculatePointLocation. It treats p's current margins as the desired
		// screen place, computes p's bitmap position from GPS, and solves for the offset. py
		// shares p's latitude and the reference longitude, so its distance is the north-south
		// separation; px gives the east-west one.
		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(), 2);
		double distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(), 2);
		double distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;

		double tx, ty;

		// The sign of the coordinate difference picks the direction: east moves right, and south
		// moves down because screen y grows downward.
		if (p.getLng() - mStandPoint.getLng() > 0) {
			tx = distancex + mStandPoint.getStartX();
		} else {
			tx = (-distancex) + mStandPoint.getStartX();
		}
		if (p.getLat() - mStandPoint.getLat() < 0) {
			ty = distancey + mStandPoint.getStartY();
		} else {
			ty = (-distancey) + mStandPoint.getStartY();
		}

		// The current marker's anchor is its centre; any other marker's anchor is its bottom
		// centre.
		if (p == mCurrentPoint) {
			mFDiffX = (float) (p.getLp().leftMargin - tx + pw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + ph / 2);
		} else {
			mFDiffX = (float) (p.getLp().leftMargin - tx + bw / 2);
			mFDiffY = (float) (p.getLp().topMargin - ty + bh);
		}
		p.setStartX(tx);
		p.setStartY(ty);
		mHPMVView.setDiffY(mFDiffX, mFDiffY);

	}

	/**
	 * 初始化数据
	 */
	private void initPOIData() {
		// 确保当前位置按钮居底图层
		mCurrentPoint = new GPSPoint(mStandPoint.getLat(),
				mStandPoint.getLng(), 2);
		mCurrentPoint.setButton(new ImageButton(this));
		mCurrentPoint.getButton().setBackgroundResource(
				R.drawable.icon_map_center);
		mCurrentPoint.getButton().setVisibility(View.GONE);
		mCurrentPoint.setLp(new RelativeLayout.LayoutParams(pw, ph));
		mCurrentPoint.setLat(0);
		mCurrentPoint.setLng(0);
		mRLPOILayout.addView(mCurrentPoint.getButton(), mCurrentPoint.getLp());

		List<SceneSpot> spotList = new ArrayList<SceneSpot>();

		for (SceneSpot spot : spotList) {

		}

	}

	/**
	 * 根据基准点的值计算当前地图显示值。
	 */
	public void pointLocation() {
		// 基准点和屏幕中心点重合
		mStandPoint.setStartX(mStandPoint.getPicX() * mDScale);
		mStandPoint.setStartY(mStandPoint.getPicY() * mDScale);
		mStandPoint.getLp().leftMargin = (int) (mStandPoint.getStartX()
				+ mFDiffX - (bw / 2f));
		mStandPoint.getLp().rightMargin = mDMScreen.widthPixels
				- mStandPoint.getLp().leftMargin - bw;
		mStandPoint.getLp().topMargin = (int) (mStandPoint.getStartY()
				+ mFDiffY - (bh));
		mStandPoint.getLp().bottomMargin = mDMScreen.heightPixels
				- mStandPoint.getLp().topMargin - bh / 2;

		calculatePointLocation(mCurrentPoint);
		for (int i = 0, len = mLSIBViewSpot.size(); i < len; i++) {
			GPSPoint p = mLSIBViewSpot.get(i).first;
			// A picX of −1 marks a POI placed from GPS; any other POI uses its scaled pixel
			// coordinates. Example: picX 1000, mDScale 0.5, mFDiffX 100 gives startX 500 and
			// leftMargin 500 + 100 − 27 = 573.
			if (p.getPicX() == -1) {
				calculatePointLocation(p);
			} else {
				p.setStartX(p.getPicX() * mDScale);
				p.setStartY(p.getPicY() * mDScale);
				p.getLp().leftMargin = (int) (p.getStartX() + mFDiffX - (bw / 2));
				p.getLp().rightMargin = mDMScreen.widthPixels
						- p.getLp().leftMargin - bw;
				p.getLp().topMargin = (int) (p.getStartY() + mFDiffY - (bh));
				p.getLp().bottomMargin = mDMScreen.heightPixels
						- p.getLp().topMargin - bh / 2;
			}
		}
	}

	/**
	 * 根据基准点的值计算当前地图显示值。
	 */
	public void updatePOIView() {
		// Recomputes every margin first, then applies them. The popup is repositioned only once a
		// marker has been clicked.
		pointLocation();
		mRLPOILayout.updateViewLayout(mCurrentPoint.getButton(),
				mCurrentPoint.getLp());
		// 更新POI点位置并显示
		for (int i = 0, len = mLSIBViewSpot.size(); i < len; i++) {
			GPSPoint p = mLSIBViewSpot.get(i).first;
			mRLPOILayout.updateViewLayout(p.getButton(), p.getLp());
			p.getButton().setVisibility(View.VISIBLE);
		}

		if (mPOINameLayout != null && mClickPoint != null) {
			updatePopLayout();
		}

	}

	/**
	 * 地图任何区域的经纬度、位图象素和屏幕象素的转换，只能计算在一个点的同方向的象素差值！！！不然不准！！！
	 */
	public void calculatePointLocation(GPSPoint p) {

		GPSPoint py = new GPSPoint(p.getLat(), mStandPoint.getLng(), 2);
		// Example: a north-south distance of 46.08 at rate 4.608 gives 10 px. A point south of the
		// reference then gets ty = reference startY + 10.
		double distancey = GPSUtil.distance(py, mStandPoint) / mDMapRate;
		GPSPoint px = new GPSPoint(mStandPoint.getLat(), p.getLng(), 2);
		double distancex = GPSUtil.distance(px, mStandPoint) / mDMapRate;

		double tx, ty;

		if (p.getLng() - mStandPoint.getLng() > 0) {
			tx = distancex + mStandPoint.getStartX();
		} else {
			tx = (-distancex) + mStandPoint.getStartX();
		}

		if (p.getLat() - mStandPoint.getLat() < 0) {
			ty = distancey + mStandPoint.getStartY();
		} else {
			ty = (-distancey) + mStandPoint.getStartY();
		}
		if (p == mCurrentPoint) {
			// Screen margin = offset + bitmap position − anchor. The right and bottom margins are
			// derived from the left and top ones.
			p.getLp().leftMargin = (int) (mFDiffX + tx - pw / 2);
			p.getLp().rightMargin = mDMScreen.widthPixels - p.getLp().leftMargin
					- pw;
			p.getLp().topMargin = (int) (mFDiffY + ty - ph / 2);
			p.getLp().bottomMargin = mDMScreen.heightPixels
					- p.getLp().topMargin - ph / 2;
		} else {
			p.getLp().leftMargin = (int) (mFDiffX + tx - bw / 2);
			p.getLp().rightMargin = mDMScreen.widthPixels - p.getLp().leftMargin
					- bw;
			p.getLp().topMargin = (int) (mFDiffY + ty - bh);
			p.getLp().bottomMargin = mDMScreen.heightPixels
					- p.getLp().topMargin - bh / 2;
		}
		p.setStartX(tx);
		p.setStartY(ty);

	}

	/**
	 * 更新地图参数，在放大或缩小、滑屏后更新，但不包括滑屏时的mFDiffX和mFDiffY值
	 */
	private void updateMapParams() {
		// Each zoom index halves the bitmap coordinates: at index 1, 2626 becomes 1313 and 2215
		// becomes 1107.5.
		mStandPoint.setPicX(mStandPointPICX
				/ Math.pow(2, mHPMVView.getMapZIndex()));
		mStandPoint.setPicY(mStandPointPICY
				/ Math.pow(2, mHPMVView.getMapZIndex()));

		mDScale = mHPMVView.getMapScale();
		mDMapRate = mHPMVView.getMapRate();
		// The offset is copied from the view, so pans made inside the view carry into marker
		// placement.
		mFDiffX = mHPMVView.getDiffX();
		mFDiffY = mHPMVView.getDiffY();
	}

	private void setMyLocation() {
		// Refuses, with a toast, when the current marker's bitmap position lies outside the open
		// range (0, picX) by (0, picY) of the map view.
		if (mCurrentPoint.getStartX() <= 0 || mCurrentPoint.getStartY() <= 0
				|| mCurrentPoint.getStartX() >= mHPMVView.getPicX()
				|| mCurrentPoint.getStartY() >= mHPMVView.getPicY()) {
			MakeToast("");
			return;
		}
		// 把当前位置点放到屏幕中心，再据此计算地图偏移
		mCurrentPoint.getLp().leftMargin = mDMScreen.widthPixels / 2 - pw / 2;
		mCurrentPoint.getLp().rightMargin = mDMScreen.widthPixels
				- mCurrentPoint.getLp().leftMargin - pw;
		mCurrentPoint.getLp().topMargin = mDMScreen.heightPixels / 2 - ph / 2;
		mCurrentPoint.getLp().bottomMargin = mDMScreen.heightPixels
				- mCurrentPoint.getLp().topMargin - ph / 2;
		calculateDiffLocation(mCurrentPoint);
	}

	/**
	 * 接收定位刷新广播，更新当前位置
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("galnovik.action.navicn.broadcast.refreshlocator")) {
				// The coordinates are stored and toasted even on a logic map; only the marker
				// refresh is skipped there. That refresh goes through the Handler, which
				// repositions the button.
				mCurrentPoint
						.setLat(KApplication.currentCoordinate
								.getdLatitude());
				mCurrentPoint
						.setLng(KApplication.currentCoordinate
								.getdLongitude());
				MakeToast("当前位置:"+
						KApplication.currentCoordinate
								.getdLatitude()
								+ ","
								+ KApplication.currentCoordinate
										.getdLongitude());
				
				if (!isLogicMap) {
					mhandler.sendEmptyMessage(MSG_MYLOCATION_REFREASH);
				}
			}

		}

	};
	
	@Override
	protected void AfterMusicOn() {
		// Replaces the voice spot list with a new empty one on each call.
		mLSVoiceViewSpot = new ArrayList<BroadcastSpot>();

	}

}

/*
 * Shows a scenic area's map image with tappable markers for its spots and panorama points, plus a
 * list of the spots that can be toggled. onCreate reads the area and map path from the launching
 * intent and loads the area's spots and panorama points from mDB. Each point with a valid map
 * position becomes a Marker carrying a SpotPopWindow, and the markers go to HandMapView. Tapping a
 * marker toggles its popup, and tapping the popup opens a detail screen chosen by the data's type.
 * Picking a list row centers the map on that spot's marker and hides the list.
 */
package com.galnovik.wireless.wuhan.module.handmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Coordinate;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.main_en.ENScenicspotDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.WebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicguide.ScenicspotListAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.OverallViewPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicspotDetailActivity;
import com.galnovik.wireless.wuhan.util.GPSUtil;
import com.galnovik.wireless.wuhan.util.TypeUtil;
import com.galnovik.wireless.wuhan.widget.MarqueeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HandMapActivity extends BaseActivity implements View.OnClickListener {
	private ScenicArea mSceneArea = null;
	private HandMapView mapView;
	private ScenicspotListAdapter scenicspotListAdapter;
	private ListView lv_scenicspot_list;
	private RelativeLayout rl_scenicspot_list;

	/**
	 * These static lists are shared by every instance of this screen and outlive it. onCreate
	 * replaces spotList and overallList, and clears spotListforDisplay before refilling it.
	 */
	public static ArrayList<ScenicPort> spotList = new ArrayList<ScenicPort>();
	
	public static ArrayList<ScenicPort> spotListforDisplay = new ArrayList<ScenicPort>();

	private static ArrayList<OverallViewPort> overallList = new ArrayList<OverallViewPort>();
	
	/**
	 * Holds the map image path from the intent's path extra; it is also static.
	 */
	public static String MAP_PATH_NAME = "";
	/**
	 * Holds the distance from the current position to the area, which is displayed below as meters
	 * or kilometers.
	 */
	double distance;
	/**
	 * Holds all valid markers: spot markers first in spotList order, then panorama markers. The
	 * first spotListforDisplay.size() entries line up with the list rows.
	 */
	ArrayList<Marker> markers;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.loadTag(this.getClass());
		
		// The intent must carry a ScenicArea extra, because its name and coordinates are used
		// without a null check.
		mSceneArea = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		MAP_PATH_NAME = getIntent().getStringExtra("path");
		
		setContentView(R.layout.activity_handmap);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.scenic_spot_tour);
		lv_scenicspot_list = (ListView) findViewById(R.id.lv_scenicspot_list);
		rl_scenicspot_list = (RelativeLayout) findViewById(R.id.rl_scenicspot_list);
		mQ.id(R.id.rl_scenicspot_list).clicked(this);
		mQ.id(R.id.rl_scenicspots).clicked(this);
		
		mQ.id(R.id.tv_scenic_name).text(mSceneArea.getName());

		// Coordinates are passed longitude first, then latitude, both parsed from the area's
		// strings.
		distance = GPSUtil.distance(KApplication.currentCoordinate, new Coordinate(TypeUtil.parseDouble(mSceneArea.s_Longitude),TypeUtil.parseDouble(mSceneArea.s_Latitude)));
		DecimalFormat df = new DecimalFormat("#.0");
		// Values above 1000 are shown in km with one decimal, so 1530 becomes 1.5km; otherwise 850
		// shows as 850.0m.
		if (distance > 1000) {

			mQ.id(R.id.tv_scenic_distance).text(df.format(distance / 1000) + "km");
		} else {
			mQ.id(R.id.tv_scenic_distance).text(df.format(distance) + "m");
		}
		mapView = (HandMapView) findViewById(R.id.handmap);
		mapView.setMapImage(ImageSource.uri(MAP_PATH_NAME));
		
		spotList = mDB.getScenicPortByAreaId(mSceneArea.s_ID);
		overallList = mDB.getOverallViewByAreaId(mSceneArea.s_ID);
		
		// This static list is only appended to below, so without the clear, reopening the screen
		// would duplicate rows.
		spotListforDisplay.clear();
		Log.e("HandMapManager", "initPOIData==========================overallList.size():"+overallList.size());
		Log.e("HandMapManager", "initPOIData==========================spotList.size():"+spotList.size());
		markers = new ArrayList<Marker>();
		Marker mMarker;
		// A spot whose pixel position fails isValid gets no marker and no list row, which keeps
		// markers and spotListforDisplay index-aligned.
		for (ScenicPort spot : spotList) {
			mMarker = new Marker(BitmapFactory.decodeResource(getResources(),R.drawable.poi_jingdian),new PointF(TypeUtil.parseFloat(spot.s_pixelW), TypeUtil.parseFloat(spot.s_pixelH)));
			if (mMarker.isValid()) {
				final PopWindow pop = new SpotPopWindow(this, R.layout.poi_name, spot).onCreate();
				mMarker.setData(spot);
				mMarker.setPopWindow(pop);
				// This final copy lets the anonymous listener capture the marker from this loop
				// pass.
				final Marker f_mMarker = mMarker;
				mMarker.setListener(new Marker.Listener() {
					public void onClick(PointF point) {
						mapView.showOrHideWindow(f_mMarker);
					}
				});
				Debug.E("onCreate===================x:%f///y:%f",TypeUtil.parseFloat(spot.s_pixelW), TypeUtil.parseFloat(spot.s_pixelH));
				markers.add(mMarker);
				spotListforDisplay.add(spot);
			}
		}

		// Panorama points get markers and popups but no list row, so their markers are appended
		// after all spot markers.
		for (OverallViewPort overall : overallList) {
			mMarker = new Marker(BitmapFactory.decodeResource(getResources(),R.drawable.poi_qjt),new PointF(TypeUtil.parseFloat(overall.s_pixelW), TypeUtil.parseFloat(overall.s_pixelH)));
			if (mMarker.isValid()) {
				final PopWindow pop = new SpotPopWindow(this, R.layout.poi_name, overall).onCreate();
				mMarker.setData(overall);
				mMarker.setPopWindow(pop);
				final Marker f_mMarker = mMarker;
				mMarker.setListener(new Marker.Listener() {
					public void onClick(PointF point) {
						mapView.showOrHideWindow(f_mMarker);
					}
				});
				Debug.E("onCreate===================x:%f///y:%f",TypeUtil.parseFloat(overall.s_pixelW), TypeUtil.parseFloat(overall.s_pixelH));
				markers.add(mMarker);
			}
		}
		Debug.E("onCreate====================markers.size():%d",markers.size());
		mapView.setMarker(markers);
		View v = View.inflate(HandMapActivity.this, R.layout.listview_head,null);
		TextView tv_jingqu_name = (TextView)v.findViewById(R.id.tv_jingqu_name);
		tv_jingqu_name.setText(mSceneArea.getName());
		// The header is added as non-selectable, which shifts adapter positions by one.
		lv_scenicspot_list.addHeaderView(v,null,false);
		
		rl_scenicspot_list = (RelativeLayout) findViewById(R.id.rl_scenicspot_list);
		scenicspotListAdapter = new ScenicspotListAdapter(HandMapActivity.this, spotListforDisplay, 1);
		lv_scenicspot_list.setAdapter(scenicspotListAdapter);
		lv_scenicspot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Subtracting one removes the header offset: row position 3 is spotListforDisplay
				// index 2, and its marker is markers.get(2) because spot markers were added first
				// and in the same order.
				mapView.requestFocusMarker(markers.get(position - 1));
				rl_scenicspot_list.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Builds a marker's popup, which shows the data's name and opens the matching detail screen
	 * when tapped.
	 */
	private final class SpotPopWindow extends PopWindow {

		RelativeLayout mLLPOINameLayout;

		MarqueeTextView mPOINameTextView;

		public SpotPopWindow(Context context, int resource, Object object) {
			super(context, resource);
			// _data drives both the shown name and the click target, so it has to be set before
			// onCreate runs.
			_data = object;
		}

		protected SpotPopWindow(Context context, int resource) {
			super(context, resource);
		}

		/**
		 * Binds views from the inflated _view and returns this, so the popup can be constructed
		 * and bound in one expression.
		 */
		SpotPopWindow onCreate() {
			mLLPOINameLayout = (RelativeLayout) _view.findViewById(R.id.ll_poiname_info);
			mPOINameTextView = (MarqueeTextView) _view.findViewById(R.id.poi_name_text);
			mLLPOINameLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent =null;
					// Dispatches by data type: an area opens its detail screen, a panorama opens a
					// web page at a fixed base address plus s_Url, and anything else opens as a
					// ScenicPort detail.
					if (_data != null) {
						if (_data instanceof ScenicArea) {
							intent = new Intent(HandMapActivity.this,ScenicDetailActivity.class);
							intent.putExtra("ScenicArea",(ScenicArea) _data);

						} else if (_data instanceof OverallViewPort) {
							intent = new Intent(HandMapActivity.this,
									WebActivity.class);
							intent.putExtra("URL",
									"http://app.tourguide.example:8088/"
											+ ((OverallViewPort) _data).s_Url);
						} else {
							// Both en and fr use the English detail screen, and any other language
							// uses the default one.
							if(KApplication.language.equals("en")){
								intent =new Intent(HandMapActivity.this,ENScenicspotDetailActivity.class);
							}else if(KApplication.language.equals("fr")){
								intent =new Intent(HandMapActivity.this,ENScenicspotDetailActivity.class);
							}else{
								intent =new Intent(HandMapActivity.this,ScenicspotDetailActivity.class);
							}
							intent.putExtra("ScenicDetail",(ScenicPort) _data);
						}
						startActivity(intent);
					}
				}
			});

			// Any _data that is neither a ScenicArea nor an OverallViewPort is cast to ScenicPort.
			if (_data instanceof ScenicArea){
				mPOINameTextView.setText(((ScenicArea) _data).getName());
			}else if (_data instanceof OverallViewPort){
				mPOINameTextView.setText(((OverallViewPort) _data).getName());
			}else{
				mPOINameTextView.setText(((ScenicPort) _data).getName());
			}
			return this;
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Tapping the list's own container hides it, while the rl_scenicspots control toggles it.
		case R.id.rl_scenicspot_list:
			rl_scenicspot_list.setVisibility(View.GONE);
			break;
		case R.id.rl_scenicspots:
			if (rl_scenicspot_list.getVisibility() == View.GONE) {
				rl_scenicspot_list.setVisibility(View.VISIBLE);
			} else
				rl_scenicspot_list.setVisibility(View.GONE);
			break;
		case R.id.Navigateleft:
			finish();
			break;

		}
	}
	
	@Override
	public void finish() {
		super.finish();
		mapView.onDestroy();
	}
}

package com.galnovik.wireless.wuhan.module.map;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路规划: a route on the AMap map between two points, searched with the AMap route service.
 * type 0: from the current position to the "ScenicArea" extra. type 2: from "StartScenicArea" to
 * "EndScenicArea", travelling by "way" (1 walking, 2 bus, 3 driving, as Route.getVehicle()). The
 * walk / bus / car buttons search again with another way. Scenic coordinates are Baidu ones and
 * pass through MapUtil.bd_decrypt_2 first; the current position is the AMap (Gaode) fix.
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener, AMapLocationListener {

	private static final int WAY_WALK = 1;
	private static final int WAY_BUS = 2;
	private static final int WAY_DRIVE = 3;
	/** City the bus search runs in. */
	private static final String BUS_CITY = "武汉";

	private MapView mapView;
	private AMap aMap;
	private RouteSearch routeSearch;
	private LocationManagerProxy mAMapLocationManager;

	private ImageView iv_walk, iv_bus, iv_car;

	private int type;
	private int way = WAY_DRIVE;
	/** Gaode coordinates; startPoint stays null in type 0 until a position is known. */
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;
	private String startName = "我的位置";
	private String endName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_main);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		((MyQuery) mQ.id(R.id.Navigateleft)).visibility(View.VISIBLE).clicked(this);
		((MyQuery) mQ.id(R.id.NavigateTitle)).text("线路规划");
		iv_walk = (ImageView) findViewById(R.id.iv_walk);
		iv_bus = (ImageView) findViewById(R.id.iv_bus);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		iv_walk.setOnClickListener(this);
		iv_bus.setOnClickListener(this);
		iv_car.setOnClickListener(this);

		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			ScenicArea start = (ScenicArea) getIntent().getSerializableExtra("StartScenicArea");
			ScenicArea end = (ScenicArea) getIntent().getSerializableExtra("EndScenicArea");
			startPoint = toGaode(start);
			startName = start.getName();
			endPoint = toGaode(end);
			endName = end.getName();
			way = getIntent().getIntExtra("way", WAY_DRIVE);
		} else {
			ScenicArea area = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
			endPoint = toGaode(area);
			endName = area.getName();
			// MainTabActivity keeps the last AMap fix here; 0,0 means none yet.
			if (KApplication.aMapCoordinategaode.getdLatitude() != 0
					&& KApplication.aMapCoordinategaode.getdLongitude() != 0) {
				startPoint = new LatLonPoint(KApplication.aMapCoordinategaode.getdLatitude(),
						KApplication.aMapCoordinategaode.getdLongitude());
			}
		}
		chooseWay(way);

		try {
			// The served search SDK refuses every query until the app has recorded that its privacy
			// terms were shown and agreed; this app has no separate consent step for the route service.
			ServiceSettings.updatePrivacyShow(this, true, true);
			ServiceSettings.updatePrivacyAgree(this, true);
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
		} catch (AMapException e) {
			e.printStackTrace();
		}

		showPoints();
		if (startPoint != null) {
			searchRoute();
		} else {
			MakeToast(getString(R.string.localing));
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 10, this);
		}
	}

	/** Baidu coordinates of a scenic area as a Gaode point. */
	private LatLonPoint toGaode(ScenicArea area) {
		return MapUtil.bd_decrypt_2(new LatLonPoint(TypeUtil.parseDouble(area.s_Latitude),
				TypeUtil.parseDouble(area.s_Longitude)));
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	/**
	 * Shows the chosen way on the three buttons. A way other than walking or bus is driving.
	 */
	private void chooseWay(int w) {
		if (w != WAY_WALK && w != WAY_BUS) {
			w = WAY_DRIVE;
		}
		way = w;
		iv_walk.setImageResource(way == WAY_WALK ? R.drawable.walk_on_route : R.drawable.walk_off_route);
		iv_bus.setImageResource(way == WAY_BUS ? R.drawable.bus_on_route : R.drawable.bus_off_route);
		iv_car.setImageResource(way == WAY_DRIVE ? R.drawable.car_on_route : R.drawable.car_off_route);
	}

	/**
	 * Clears the map and marks start and end, then frames them.
	 */
	private void showPoints() {
		aMap.clear();
		aMap.addMarker(new MarkerOptions().position(toLatLng(endPoint)).title(endName)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
		if (startPoint != null) {
			aMap.addMarker(new MarkerOptions().position(toLatLng(startPoint)).title(startName)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
					.include(toLatLng(startPoint)).include(toLatLng(endPoint)).build(), 60));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(endPoint), 15));
		}
	}

	private void searchRoute() {
		if (routeSearch == null) {
			MakeToast(getString(R.string.path_planning_error));
			return;
		}
		showDialog(getString(R.string.searching));
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		switch (way) {
		case WAY_WALK:
			routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo,
					RouteSearch.WalkDefault));
			break;
		case WAY_BUS:
			routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo,
					RouteSearch.BusDefault, BUS_CITY, 0));
			break;
		default:
			routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo,
					RouteSearch.DrivingDefault, null, null, ""));
			break;
		}
	}

	/**
	 * Draws the line from start through the route's points to end and frames it.
	 */
	private void drawRoute(List<LatLng> line) {
		showPoints();
		line.add(0, toLatLng(startPoint));
		line.add(toLatLng(endPoint));
		aMap.addPolyline(new PolylineOptions().addAll(line)
				.color(getResources().getColor(R.color.route_line)).width(10));
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng ll : line) {
			b.include(ll);
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 60));
	}

	private static void addPoints(List<LatLng> line, List<LatLonPoint> points) {
		if (points != null) {
			for (LatLonPoint p : points) {
				line.add(toLatLng(p));
			}
		}
	}

	/**
	 * True when the search answered with at least one path; otherwise tells the user why not.
	 */
	private boolean hasPaths(int rCode, Object result, List<?> paths) {
		dismissDialog();
		if (rCode != AMapException.CODE_AMAP_SUCCESS) {
			MakeToast(getString(R.string.path_planning_error));
			return false;
		}
		if (result == null || paths == null || paths.isEmpty()) {
			MakeToast(getString(R.string.notfound_path));
			return false;
		}
		return true;
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (hasPaths(rCode, result, result == null ? null : result.getPaths())) {
			List<LatLng> line = new ArrayList<LatLng>();
			for (DriveStep step : result.getPaths().get(0).getSteps()) {
				addPoints(line, step.getPolyline());
			}
			drawRoute(line);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		if (hasPaths(rCode, result, result == null ? null : result.getPaths())) {
			List<LatLng> line = new ArrayList<LatLng>();
			for (WalkStep step : result.getPaths().get(0).getSteps()) {
				addPoints(line, step.getPolyline());
			}
			drawRoute(line);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		if (hasPaths(rCode, result, result == null ? null : result.getPaths())) {
			List<LatLng> line = new ArrayList<LatLng>();
			BusPath path = result.getPaths().get(0);
			// Each step walks to a stop, then rides a line.
			for (BusStep step : path.getSteps()) {
				if (step.getWalk() != null && step.getWalk().getSteps() != null) {
					for (WalkStep walk : step.getWalk().getSteps()) {
						addPoints(line, walk.getPolyline());
					}
				}
				if (step.getBusLine() != null) {
					addPoints(line, step.getBusLine().getPolyline());
				}
			}
			drawRoute(line);
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.iv_walk:
			changeWay(WAY_WALK);
			break;
		case R.id.iv_bus:
			changeWay(WAY_BUS);
			break;
		case R.id.iv_car:
			changeWay(WAY_DRIVE);
			break;
		default:
			break;
		}
	}

	private void changeWay(int w) {
		if (w == way) {
			return;
		}
		chooseWay(w);
		showPoints();
		// Without a position yet, the search starts when the fix arrives.
		if (startPoint != null) {
			searchRoute();
		}
	}

	/**
	 * 定位回调: the first usable fix becomes the start, and the search runs.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			stopLocation();
			startPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
			showPoints();
			searchRoute();
		} else {
			MakeToast(getString(R.string.location_failure));
		}
	}

	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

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
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
		mapView.onDestroy();
	}
}

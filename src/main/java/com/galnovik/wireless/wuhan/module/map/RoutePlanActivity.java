package com.galnovik.wireless.wuhan.module.map;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.TypeUtil;

/**
 * 线路规划: a route on the Baidu map between two points, searched with the Baidu route service
 * (MKSearch), as PublicMapActivity does. type 0: from the current position to the "ScenicArea"
 * extra. type 2: from "StartScenicArea" to "EndScenicArea", travelling by "way" (1 walking, 2 bus,
 * 3 driving, as Route.getVehicle()). The walk / bus / car buttons search again with another way.
 * Scenic coordinates are Baidu ones and are used as they are; the current position is
 * KApplication.aMapCoordinate (the AMap fix in Baidu coordinates), or a fix asked for here.
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener,
		MKSearchListener, AMapLocationListener {

	private static final int WAY_WALK = 1;
	private static final int WAY_BUS = 2;
	private static final int WAY_DRIVE = 3;
	/** City the bus search runs in. */
	private static final String BUS_CITY = "武汉";

	private MapView mapView;
	private MKSearch mkSearch;
	private LocationManagerProxy mAMapLocationManager;

	private ImageView iv_walk, iv_bus, iv_car;

	private int type;
	private int way = WAY_DRIVE;
	/** Baidu coordinates; startPoint stays null in type 0 until a position is known. */
	private GeoPoint startPoint;
	private GeoPoint endPoint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One BMapManager is shared through KApplication, as in PublicMapActivity.
		if (KApplication.mBMapMan == null) {
			KApplication.mBMapMan = new BMapManager(getApplication());
			KApplication.mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}
		setContentView(R.layout.route_plan_main);
		mapView = (MapView) findViewById(R.id.map);
		mapView.setBuiltInZoomControls(true);

		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("线路规划");
		iv_walk = (ImageView) findViewById(R.id.iv_walk);
		iv_bus = (ImageView) findViewById(R.id.iv_bus);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		iv_walk.setOnClickListener(this);
		iv_bus.setOnClickListener(this);
		iv_car.setOnClickListener(this);

		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			startPoint = toGeoPoint((ScenicArea) getIntent().getSerializableExtra("StartScenicArea"));
			endPoint = toGeoPoint((ScenicArea) getIntent().getSerializableExtra("EndScenicArea"));
			way = getIntent().getIntExtra("way", WAY_DRIVE);
		} else {
			endPoint = toGeoPoint((ScenicArea) getIntent().getSerializableExtra("ScenicArea"));
			// MainTabActivity keeps the last AMap fix here; 0,0 means none yet.
			if (KApplication.aMapCoordinate.getdLatitude() != 0
					&& KApplication.aMapCoordinate.getdLongitude() != 0) {
				startPoint = new GeoPoint((int) (KApplication.aMapCoordinate.getdLatitude() * 1e6),
						(int) (KApplication.aMapCoordinate.getdLongitude() * 1e6));
			}
		}
		chooseWay(way);

		mkSearch = new MKSearch();
		mkSearch.init(KApplication.mBMapMan, this);

		showPoints();
		if (startPoint != null) {
			searchRoute();
		} else {
			MakeToast(getString(R.string.localing));
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 10, this);
		}
	}

	/** Baidu coordinates of a scenic area as a point. */
	private static GeoPoint toGeoPoint(ScenicArea area) {
		return new GeoPoint((int) (TypeUtil.parseDouble(area.s_Latitude) * 1e6),
				(int) (TypeUtil.parseDouble(area.s_Longitude) * 1e6));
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
	 * Clears the map and marks start and end, centred between them.
	 */
	private void showPoints() {
		mapView.getOverlays().clear();
		ItemizedOverlay<OverlayItem> end = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.amap_end), mapView);
		end.addItem(new OverlayItem(endPoint, "", ""));
		mapView.getOverlays().add(end);
		GeoPoint centre = endPoint;
		if (startPoint != null) {
			ItemizedOverlay<OverlayItem> start = new ItemizedOverlay<OverlayItem>(
					getResources().getDrawable(R.drawable.amap_start), mapView);
			start.addItem(new OverlayItem(startPoint, "", ""));
			mapView.getOverlays().add(start);
			centre = new GeoPoint((startPoint.getLatitudeE6() + endPoint.getLatitudeE6()) / 2,
					(startPoint.getLongitudeE6() + endPoint.getLongitudeE6()) / 2);
		}
		mapView.getController().setZoom(14);
		mapView.getController().animateTo(centre);
		mapView.refresh();
	}

	private void searchRoute() {
		showDialog(getString(R.string.searching));
		MKPlanNode start = new MKPlanNode();
		start.pt = startPoint;
		MKPlanNode end = new MKPlanNode();
		end.pt = endPoint;
		int ret;
		switch (way) {
		case WAY_WALK:
			ret = mkSearch.walkingSearch(null, start, null, end);
			break;
		case WAY_BUS:
			ret = mkSearch.transitSearch(BUS_CITY, start, end);
			break;
		default:
			mkSearch.setDrivingPolicy(0);
			ret = mkSearch.drivingSearch(null, start, null, end);
			break;
		}
		if (ret != 0) {
			dismissDialog();
			MakeToast(getString(R.string.path_planning_error));
		}
	}

	/**
	 * Draws the route over the marks; a null result tells the user no route was found.
	 */
	private void drawRoute(MKRoute route) {
		dismissDialog();
		if (route == null) {
			MakeToast(getString(R.string.notfound_path));
			return;
		}
		showPoints();
		RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
		routeOverlay.setData(route);
		mapView.getOverlays().add(routeOverlay);
		mapView.refresh();
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		drawRoute(result == null || iError != 0 || result.getNumPlan() == 0 ? null : result.getPlan(0).getRoute(0));
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		drawRoute(result == null || iError != 0 || result.getNumPlan() == 0 ? null : result.getPlan(0).getRoute(0));
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		if (result == null || iError != 0 || result.getNumPlan() == 0) {
			drawRoute(null);
			return;
		}
		dismissDialog();
		showPoints();
		TransitOverlay transitOverlay = new TransitOverlay(this, mapView);
		transitOverlay.setData(result.getPlan(0));
		mapView.getOverlays().add(transitOverlay);
		mapView.refresh();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int iError) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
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
	 * 定位回调: the first usable fix (AMap coordinates, turned into Baidu ones) becomes the start,
	 * and the search runs.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			stopLocation();
			LatLng bd = MapUtil.bd_encrypt(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
			startPoint = new GeoPoint((int) (bd.latitude * 1e6), (int) (bd.longitude * 1e6));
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
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
		mapView.destroy();
	}
}

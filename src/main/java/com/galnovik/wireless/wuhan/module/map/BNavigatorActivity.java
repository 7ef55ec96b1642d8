/*
 * Reads start and end points from the intent extras and builds a map in code, centred on the start
 * at zoom 16 with the end marked by its name. It then asks the Baidu search service for a driving
 * route between the two points. The answer comes back through onGetDrivingRouteResult, which draws
 * the first route or shows a toast. Every other search callback is empty. The map view's lifecycle
 * follows the activity through onResume, onPause and onDestroy.
 */
package com.galnovik.wireless.wuhan.module.map;

import android.os.Bundle;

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
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

/**
 * 导航界面: hosts the navigation that BaiduNaviManager.launchNavigator hands to
 * PublicMapActivity, which puts its Bundle (start, end in Baidu degrees) into this intent. The
 * map shows the end point and the driving route from the start; back ends the navigation.
 */
public class BNavigatorActivity extends BaseActivity implements MKSearchListener {

	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// Extras hold degrees, but GeoPoint takes integer microdegrees, so a latitude of 30.5
		// becomes 30500000. The cast drops anything below a microdegree.
		GeoPoint start = new GeoPoint((int) (b.getDouble(BaiduNaviManager.KEY_START_LATITUDE) * 1e6),
				(int) (b.getDouble(BaiduNaviManager.KEY_START_LONGITUDE) * 1e6));
		GeoPoint end = new GeoPoint((int) (b.getDouble(BaiduNaviManager.KEY_END_LATITUDE) * 1e6),
				(int) (b.getDouble(BaiduNaviManager.KEY_END_LONGITUDE) * 1e6));

		// The navigation view is made in code, as the navigation SDK does.
		mMapView = new MapView(this);
		setContentView(mMapView);
		mMapView.setBuiltInZoomControls(true);
		MapController controller = mMapView.getController();
		controller.setZoom(16);
		controller.animateTo(start);

		// The end point alone gets a marker, titled with KEY_END_NAME and given an empty snippet;
		// the start is only where the map centres.
		ItemizedOverlay<OverlayItem> iol = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.my_position_little), mMapView);
		iol.addItem(new OverlayItem(end, b.getString(BaiduNaviManager.KEY_END_NAME), ""));
		mMapView.getOverlays().add(iol);
		// refresh redraws the map so the overlay just added appears.
		mMapView.refresh();

		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = start;
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = end;
		MKSearch search = new MKSearch();
		// The search uses the BMapManager held in KApplication.mBMapMan, and its results arrive on
		// this activity's MKSearchListener methods.
		search.init(KApplication.mBMapMan, this);
		// Both nodes are given as points only, with no city names.
		search.drivingSearch(null, startNode, null, endNode);
	}

	@Override
	protected void onResume() {
		// The map view is resumed and paused together with the activity, and in onDestroy it is
		// destroyed before super.onDestroy runs.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		// A null result, a non-zero error code or a result with no plans all count as a failed
		// search.
		if (result == null || iError != 0 || result.getNumPlan() == 0) {
			MakeToast("路线规划失败！");
		} else {
			RouteOverlay routeOverlay = new RouteOverlay(this, mMapView);
			// Only the first route of the first plan is drawn, layered above the end marker.
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
		}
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
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}
}

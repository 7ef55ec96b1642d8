/*
 * Shows a map of city districts with a labelled bubble marker for each, plus a panel that either
 * introduces the selected district or lists its scenic spots page by page. On create, a worker
 * thread downloads a text file of districts. A delayed handler message then parses it into Area
 * objects, adds one marker per area and selects the first. Selecting a marker redraws all bubbles,
 * fills the intro panel, resets paging and requests page 0 of that district's scenic list.
 * initAreaCity accepts only the reply matching the current page and region and hands it to
 * updatedata, which appends rows; pulling up in the list panel requests the next page.
 */
package com.galnovik.wireless.wuhan.module.mainpage.cityguide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Area;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.ListViewUtil;
import com.galnovik.wireless.wuhan.widget.CustomerScrollView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshScrollView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapGuideActivity extends BaseActivity implements View.OnClickListener,AMap.OnMarkerClickListener{
	/**
	 * Shared paint for marker labels, set up once in the static block: white, anti-aliased, 14
	 * scaled by screen density.
	 */
	private static Paint PAINT = new Paint();
	private double lo;
	private double la;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private ScrollView sv_1;
	private PullToRefreshScrollView sv_2;
	private ImageView iv_1;
	private ImageView iv_2;
	private TextView tv_num_1;
	private TextView tv_num_2;
	private TextView tv_introduce;
	private ListView lv_scenic;
	private CityScenicListAdapter cityScenicListAdapter;
	private ArrayList<Area> dataList1=new ArrayList<Area>();
	private ArrayList<ScenicArea> dataList2=new ArrayList<ScenicArea>();
	private MapView mapView;
	private AMap aMap;
	/**
	 * True while the intro text is expanded to unlimited lines, false while it is capped at 8.
	 */
	private boolean isOpened1=false;
	/**
	 * 1 while the intro panel ll_1 is shown with pull disabled, 0 while the list panel ll_2 is
	 * shown with pull-up paging enabled.
	 */
	private int state=1;
	String[] area;//区域列表
	String sourcePath = "http://app.mapguide.example/mapsource/quyu.txt";
	
	private LatLng centerLl;//地图中心点坐标
	ArrayList<Marker> markerList=new ArrayList<Marker>();
	/**
	 * Raw downloaded district text; the worker thread writes it before posting message 0, and the
	 * handler reads it.
	 */
	private String quyu="";
	
	/**
	 * Zero-based page index; raised before a next-page request and lowered again on failure, so it
	 * always names the last page actually loaded.
	 */
	private int pIndex = 0;// 第几页
	private int pSize = 10;// 每页显示个数
	
	private String regionName="";//区域名称
	private String ScenicSum="";//景区总数
	static {
		PAINT.setColor(Color.WHITE);
		PAINT.setTextSize(KApplication.density * 14);
		PAINT.setAntiAlias(true);//去除画笔的锯齿效果 
		PAINT.setFilterBitmap(true);//对位图进行滤波处理
	}
	
	/**
	 * Advances one page and requests it for the current region; the reply is routed to
	 * initAreaCity, which appends rather than replaces.
	 */
	private void upToMore() {
		pIndex++;
		sendRequest(UrlSource.getAreaCityList(lo, la, pIndex, pSize, regionName), null,
				"initAreaCity");
	}
	/**
	 * Message 0 arrives one second after the download finishes, message 1 one second after a
	 * pull-up.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.e("readHtmlFile===================", quyu + "");
				if (!TextUtils.isEmpty(quyu)) {
					// Entries are separated by "&&" and fields by "##" in the order name, title,
					// detail, "lat,lng", region; for example "A##T##D##30.5,114.3##R" yields
					// latitude 30.5 and longitude 114.3. Text without "&&" adds no areas.
					if(quyu.contains("&&")){
						area=quyu.split("&&");
					for (int i = 0; i < area.length; i++) {
						if(area[i].contains("##")){
							String[] s=area[i].split("##");
							Area ss=new Area();
							ss.setName(s[0]);
							// The fourth field puts latitude first, so index 1 is the longitude
							// and index 0 the latitude.
							ss.setLongitude(Double.parseDouble(s[3].split(",")[1]));
							ss.setLatitude(Double.parseDouble(s[3].split(",")[0]));
							ss.setTitle(s[1]);
							ss.setDetail(s[2]);
							ss.setRegion(s[4]);
							dataList1.add(ss);
						}
					}
					}
					for (int i = 0; i < dataList1.size(); i++) {
						Marker m=new Marker((MarkerOptions) null);
						// Positions go through MapUtil.bd_decrypt like the camera centre, and
						// markers are added in dataList1 order, so markerList index i belongs to
						// area i, which onMarkerClick relies on.
						m= aMap.addMarker(new MarkerOptions()
						.position(MapUtil.bd_decrypt(new LatLng(
								dataList1.get(i).getLatitude(),dataList1.get(i).getLongitude())))
						.icon(BitmapDescriptorFactory
						.fromBitmap(createBitmap(0, dataList1.get(i).getName()))));
						m.setObject(dataList1.get(i));
						markerList.add(m);
					}
					// Selecting the first marker straight away loads the first district's intro
					// and list without a tap.
					if(markerList.size()>0){
						onMarkerClick(markerList.get(0));
					}
				}
				break;
			case 1:
				upToMore();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_map_daolan);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs every lifecycle callback forwarded, here and in onResume, onPause,
		// onSaveInstanceState and onDestroy.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		lo = KApplication.aMapCoordinate.getdLongitude();
		la = KApplication.aMapCoordinate.getdLatitude();
		
		// The network read runs off the main thread, and only the result is handed back through
		// mHandler.
		new Thread() {
			public void run() {
				quyu = readHtmlFile(sourcePath);
				mHandler.sendEmptyMessageDelayed(0, 1000);
			};
		}.start();
		// init must precede setUpMap and moveCamera, since both use aMap, which init fetches.
		init();
		initTitle();
		setUpMap();
		// The camera starts at a fixed centre at zoom 11, run through the same bd_decrypt
		// conversion as the markers.
		centerLl=MapUtil.bd_decrypt(new LatLng(30.498721, 114.293778));
		aMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(centerLl, 11.0f));
	}
	
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("地图导览");
		mQ.id(R.id.jianjie_open).clicked(this);
		mQ.id(R.id.ll_btn).clicked(this);
		ll_1=(LinearLayout) findViewById(R.id.ll_1);
		ll_2=(LinearLayout) findViewById(R.id.ll_2);
		ll_1.setVisibility(View.VISIBLE);
		ll_2.setVisibility(View.GONE);
		sv_2=(PullToRefreshScrollView) findViewById(R.id.sv_2);
		 // Pulling is disabled while the intro panel shows and is enabled only when ll_btn
		 // switches to the list.
		 sv_2.setMode(PullToRefreshBase.Mode.DISABLED);
		sv_2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CustomerScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<CustomerScrollView> refreshView) {

					}

					// Pull-up posts message 1 with a one-second delay, which leads to upToMore.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<CustomerScrollView> refreshView) {
						// 向上翻页
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
				});
		iv_1=(ImageView) findViewById(R.id.iv_1);
		iv_2=(ImageView) findViewById(R.id.iv_2);
		tv_num_1=(TextView) findViewById(R.id.tv_num_1);
		tv_num_2=(TextView) findViewById(R.id.tv_num_2);
		tv_introduce=(TextView) findViewById(R.id.tv_introduce);
		lv_scenic=(ListView) findViewById(R.id.lv_scenic);
		cityScenicListAdapter = new CityScenicListAdapter(this, dataList2);
		lv_scenic.setAdapter(cityScenicListAdapter);
		// Sizes the list to its current rows, which is none at this point.
		getListHeight(lv_scenic);
	}
	
	   /**
	    * Sets the ListView's height to the sum of its rows' measured heights plus dividers, so
	    * every row shows inside the outer scroll view; for example, 3 rows of 100 px with 2 px
	    * dividers give 300 + 2 × 2 = 304.
	    */
	   private void getListHeight(ListView mListView) {

			/** 获取Adapter对象 */
			ListAdapter adapter = mListView.getAdapter();
			int count = adapter.getCount();
			/** 定义总高度变量 */
			int totalHeight = 0;
			for (int i = 0; i < count; i++) {
				/** 计算所有子项的高度和 */

				/** 获取listView对应的item子项view */
				ViewGroup listItem = (ViewGroup) adapter.getView(i, null, mListView);
				// Passing 0 for both specs measures unconstrained, so each row reports its natural
				// size.
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			// 根据item子项之间的间隔计算其总高度
			totalHeight += Math.max(0, count - 1) * mListView.getDividerHeight();
			// 获取listView属性
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			// 将高度赋值给listView
			params.height = totalHeight;
			// 设置listView属性
			mListView.setLayoutParams(params);

		}
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
	}
	/**
	 * Fetches the map from the MapView only once.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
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
		// Drops pending delayed messages so that neither the marker build nor a page request runs
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jianjie_open:
			// Toggles the intro text between 8 lines and unlimited, updating the label and arrow
			// icon to match.
			if (isOpened1) {
			mQ.id(R.id.open_or_close).text("更多介绍");
			tv_introduce.setMaxLines(8);
			mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
			isOpened1 = false;
		} else {
			 mQ.id(R.id.open_or_close).text("收起详情");
			tv_introduce.setMaxLines(Integer.MAX_VALUE);
			mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_up);
			isOpened1 = true;
		}
			break;
		case R.id.ll_btn:
			// Swaps between the intro and list panels and keeps the pull mode in step with the
			// panel shown.
			if (state == 0) {
				state = 1;
				sv_2.setMode(PullToRefreshBase.Mode.DISABLED);
				ll_1.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.GONE);
				iv_1.setVisibility(View.VISIBLE);
				tv_num_1.setVisibility(View.VISIBLE);
				iv_2.setVisibility(View.GONE);
			}else {
				state = 0;
				sv_2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				ll_1.setVisibility(View.GONE);
				ll_2.setVisibility(View.VISIBLE);
				iv_1.setVisibility(View.GONE);
				tv_num_1.setVisibility(View.GONE);
				iv_2.setVisibility(View.VISIBLE);
				Log.e("MapGuideActivity", "updatedata===================sv2 getHeight:" + sv_2.getHeight());
				Log.e("MapGuideActivity", "updatedata===================lv_scenic getHeight:" + lv_scenic.getHeight());
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker m) {
		// The object is the Area attached when the marker was built.
		Area a=(Area) m.getObject();
			// Every bubble is reset to the unselected image first, then only the tapped marker
			// gets the selected one.
			for (int i = 0; i < dataList1.size(); i++) {
				markerList.get(i).setIcon(BitmapDescriptorFactory
						.fromBitmap(createBitmap(0, dataList1.get(i).getName())));
				}
			mQ.id(R.id.tv_name_area).text(a.getName()+"共有");
			mQ.id(R.id.tv_introduce).text(a.getDetail());
			m.setIcon(BitmapDescriptorFactory
					.fromBitmap(createBitmap(1, a.getName())));
			// Forces the intro panel with collapsed text, the same state ll_btn produces when
			// leaving the list.
			state = 1;
			sv_2.setMode(PullToRefreshBase.Mode.DISABLED);
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			iv_1.setVisibility(View.VISIBLE);
			tv_num_1.setVisibility(View.VISIBLE);
			iv_2.setVisibility(View.GONE);
			mQ.id(R.id.open_or_close).text("更多介绍");
			tv_introduce.setMaxLines(8);
			mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
			isOpened1 = false;
			regionName=a.getRegion();
			mQ.id(R.id.tv_jianjie).text(a.getTitle());
			mQ.id(R.id.tv_name_1).text(a.getName());
			// Clearing the rows and resetting the page before requesting the new region keeps
			// districts' lists from mixing.
			dataList2.clear();
			cityScenicListAdapter.notifyDataSetChanged();
			pIndex = 0;
			sendRequestWithDialog(UrlSource.getAreaCityList(lo, la, pIndex, pSize, regionName), null,
					"initAreaCity");
		// Returning false does not consume the click, leaving the map's default marker handling in
		// place.
		return false;
	}
	
	/**
	 * Ignores any reply whose URL differs from one rebuilt from the current page and region, such
	 * as a late page for a district no longer selected. Result 1 appends rows, 0 rolls the page
	 * back and shows a toast, and a null result is treated as a network failure.
	 */
	public void initAreaCity(String url, JSONObject result, AjaxStatus stat) {
		if (!url.equals(UrlSource.getAreaCityList(lo, la, pIndex, pSize, regionName))) {
			return;
		}
		if (result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					JSONObject jsonobject = result.getJSONObject("ReturnValue");
					updatedata(jsonobject);
					break;
				case 0:
					if (pIndex > 0) {
						pIndex--;
					}
					MakeToast("获取失败");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs whatever the outcome, so the pull indicator always stops.
				sv_2.onRefreshComplete();
			}
		} else {
			if (pIndex > 0) {
				pIndex--;
			}
			MakeToast("网络不给力");
			sv_2.onRefreshComplete();
		}

	}

	/**
	 * Writes the total count to three labels, then appends one ScenicArea per element of "result".
	 * An empty array past page 0 means the end of the list and only shows a toast; an empty first
	 * page appends nothing. A missing Distance becomes "0" through optInt.
	 */
	public synchronized void updatedata(JSONObject jsonObject)
			throws JSONException {
		ScenicSum=jsonObject.optString("ScenicSum");
		tv_num_1.setText(ScenicSum);
		tv_num_2.setText(ScenicSum);
		mQ.id(R.id.tv_name_num).text(ScenicSum+"个景区");
		ListViewUtil.getListHeight(lv_scenic);

		JSONArray jsonArray = jsonObject.optJSONArray("result");
		if (jsonArray.length() == 0 && pIndex != 0) {
			MakeToast(getString(R.string.up_to_end));
		}else{
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				ScenicArea childItem = new ScenicArea();
				childItem.s_ID = childobject.optString("ID");
				childItem.s_CnName = childobject.optString("CnName");
				childItem.s_Distance = childobject.optInt("Distance")+"";
				childItem.s_ScenicStar = childobject.optString("ScenicStar");
				childItem.s_UrlReduce = childobject.optString("UrlReduce");
				dataList2.add(childItem);
			}
			Log.e("MapGuideActivity", "updatedata===================size:" + dataList2.size());
			cityScenicListAdapter.notifyDataSetChanged();
			ListViewUtil.getListHeight(lv_scenic);
			Log.e("MapGuideActivity", "updatedata===================sv2 getHeight:" + sv_2.getHeight());
			Log.e("MapGuideActivity", "updatedata===================lv_scenic getHeight:" + lv_scenic.getHeight());
			sv_2.onRefreshComplete();
		}
	}

	/**
	 * Reads the URL line by line and joins the lines without separators. On any error it returns
	 * whatever was read so far, possibly an empty string, which the handler treats as nothing to
	 * show.
	 */
	public String readHtmlFile(String sourcePath) {
		StringBuffer ret = new StringBuffer();
		BufferedReader in = null;
		try {
			URL url = new URL(sourcePath);
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			String line = null;
			int lineNum = 0;
			while ((line = in.readLine()) != null) {
				lineNum++;
				String line2 = new String(line.getBytes(), "UTF-8");
				ret.append(line2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("ret================================", ret + "");
		return ret.toString();
	}
	
	/**
	 * Flag 0 uses the unselected bubble and any other value the selected one. The resource is
	 * drawn onto a mutable ARGB copy so that the label can be painted over it.
	 */
	private Bitmap createBitmap(int flag, String s_text) {

		Bitmap bitmap;
		if (flag == 0) {// 未点中
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.city_bubble_1);
			} else {// 点中
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.city_bubble_2);
		}
		Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(),
		bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// 原图放入画布
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(bitmap, 0, 0, null);

		Rect rect = new Rect();
		//获取字体长度
		PAINT.getTextBounds(s_text, 0, s_text.length(), rect);
		Log.e("MapGuideActivity", String.format("createBitmap=============width:%d/height:%d", rect.width(),rect.height()));
		
		// Centres the text horizontally and places the baseline so the text box sits mid-height, 5
		// px higher; for example, a 120×60 bubble and 80×20 text give x = 20 and y = 20 + 20 − 5 =
		// 35.
		canvas.drawText(s_text, (bitmap.getWidth() - rect.width()) / 2, rect.height() + (bitmap.getHeight() - rect.height()) / 2 - 5, PAINT);

		return bm;
	}
}

/*
 * Shows places near one position on an AMap 2D map, in six categories picked from a top icon bar
 * or a two-column filter panel. The position comes from a ScenicArea in the intent when the "type"
 * extra is 1; otherwise it comes from KApplication's stored coordinate and then from live location
 * fixes. doRequest sends the nearby query for one category. initScenicCircumList accepts only the
 * reply that matches the current x, y, r and zhouBiantype, updatedata refills that category's
 * list, and initpoi redraws its markers. A separate subtype request fills the lists behind the
 * right filter column, and tapping a marker's info window opens a detail screen found by the
 * item's id.
 */
package com.galnovik.wireless.wuhan.module.main_en;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.FoodDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.HotelDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.ScenicDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.ShopDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.YuleDetailCityActivity;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.map.Entertainment;
import com.galnovik.wireless.wuhan.module.mainpage.map.Hotel;
import com.galnovik.wireless.wuhan.module.mainpage.map.PublicResource;
import com.galnovik.wireless.wuhan.module.mainpage.map.Restaurant;
import com.galnovik.wireless.wuhan.module.mainpage.map.Scenic;
import com.galnovik.wireless.wuhan.module.mainpage.map.Shop;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own location source, location listener and map click handler. Most state
 * lives in fields shared by these callbacks and the two list click handlers. Every category switch
 * must therefore keep p, zhouBiantype, cur_index_l and the right list in step.
 */
public class ENMyZhoubianActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapLoadedListener, LocationSource,
		AMapLocationListener,AMap.OnMapClickListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener{
	/**
	 * Found in onCreate. Its lifecycle calls are forwarded from onCreate, onResume, onPause,
	 * onSaveInstanceState and onDestroy.
	 */
	private MapView mapView;
	/**
	 * Taken from mapView in init. Every marker and camera move goes through it, and aMap.clear
	 * removes all markers, including the location marker, before each redraw.
	 */
	private AMap aMap;	
	/**
	 * Set by activate and nulled by deactivate. While it is null, onLocationChanged does not pass
	 * fixes to the map and shows the location failure message instead.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Camera target used when the map finishes loading. In onCreate it is x and y passed through
	 * MapUtil.bd_decrypt, the same conversion that every marker position goes through.
	 */
	private LatLng centerLl;
	/**
	 * Created in activate only when null, and destroyed and nulled in deactivate, so each activate
	 * after a pause builds a fresh manager.
	 */
	private LocationManagerProxy mAMapLocationManager;

	private String scenicZhoubianUrl = "";//周边风景区查询url
	/**
	 * Kept so that initSubTypeList can recognise its own reply by comparing URLs.
	 */
	private String subTypeUrl="";
	/**
	 * Passed as the third argument of every UrlSource.getUserCircumList call. initScenicCircumList
	 * rebuilds the URL with it, so if it changes between a request and its reply, that reply is
	 * dropped.
	 */
	private int r = 1000;
	/**
	 * x and y are the coordinates the nearby query is built from. onLocationChanged overwrites
	 * both with each new fix after MapUtil.bd_encrypt, and any change makes replies to earlier
	 * requests fail the URL check.
	 */
	private double x;//经度
	private double y;//纬度
	private String scenicAreaId = "";// 风景区查询的id
	/**
	 * Read from the intent extra "type", which defaults to 0. Only 1 selects scenic-area mode in
	 * onCreate, and only 0 turns on the location layer in init, so any other value gets neither.
	 */
	private int type;// 是个人中心进来还是景区周边进来
	private ScenicArea area;

	/**
	 * Must always match p: 7 goes with p 0, 2 with p 1, 3 with p 2, 4 with p 3, 5 with p 4, and 1
	 * with p 5. updatedata fills a list chosen by zhouBiantype but initpoi draws the list chosen
	 * by p, so a mismatch redraws a list that was not refreshed. The starting value 7 is what lets
	 * the scenic-area request from onCreate pass the reply check.
	 */
	private int zhouBiantype = 7;// 1-公共服务，2-餐馆，3-酒店，4-购物，5-娱乐，7-景区

	// 各个页的数据集合
	private ArrayList<PublicResource> pbList = new ArrayList<PublicResource>();
	/**
	 * Each list holds the last accepted reply for one category, and updatedata clears it before
	 * storing the next. The right-column filter reads the list for cur_index_l as it is, without a
	 * new request.
	 */
	private ArrayList<Hotel> hList = new ArrayList<Hotel>();
	private ArrayList<Entertainment> eList = new ArrayList<Entertainment>();
	private ArrayList<Restaurant> rList = new ArrayList<Restaurant>();
	private ArrayList<Shop> sList = new ArrayList<Shop>();
	private ArrayList<Scenic> scList = new ArrayList<Scenic>();
	
	/**
	 * Filled once from the subtype reply and shown after the "全部" row in the right column. A row's
	 * text is compared with each item's subtypename to choose which markers to draw, so both must
	 * use the exact same strings.
	 */
	private ArrayList<RightEntity> scenicTypeList =new ArrayList<RightEntity>();
	private ArrayList<RightEntity> restaurantTypeList =new ArrayList<RightEntity>();
	private ArrayList<RightEntity> hotelTypeList =new ArrayList<RightEntity>();
	private ArrayList<RightEntity> shopTypeList =new ArrayList<RightEntity>();
	private ArrayList<RightEntity> entertainmentTypeList =new ArrayList<RightEntity>();
	private ArrayList<RightEntity> publicResourceTypeList =new ArrayList<RightEntity>();
	/**
	 * Top-bar icons. chooseType switches them between their on and off images.
	 */
	private ImageView iv_jingqu;
	private ImageView iv_jiudian;
	private ImageView iv_canguan;
	private ImageView iv_shop;
	private ImageView iv_yule;
	private ImageView iv_public;
	/**
	 * l_list is the category column and r_list the subtype column of the filter panel
	 * ll_second_menu.
	 */
	private ListView l_list;
	private ListView r_list;

	/**
	 * The row order here is the p order: position 0 is scenic spots and position 5 is public
	 * services, matching typeListFor and initpoi.
	 */
	private String[] l_string = { "景区", "美食", "酒店", "购物", "娱乐", "生活" };
	private ArrayAdapter<String> l_adapter = null;
	/**
	 * cur_index_l is the selected category row and cur_index_r the selected subtype row. Both
	 * start at 0, and the row click handlers act only when the tapped row differs from the stored
	 * one.
	 */
	private int cur_index_l = 0;
	private int cur_index_r = 0;

	/**
	 * Backing list of r_adapter, which holds the same object. The right column changes by editing
	 * this list and calling notifyDataSetChanged. After every rebuild, index 0 is re.
	 */
	private ArrayList<RightEntity> r_d_list = new ArrayList<ENMyZhoubianActivity.RightEntity>();
	private RightAdapter r_adapter = null;
	private LinearLayout ll_shaixuan;
	private LinearLayout ll_second_menu;
	private int p = 0;// 0-景区 1-美食 2-酒店 3-购物 4-娱乐 5-生活

	/** 标记是否第一次点击主菜单 */
	private boolean isMenuFirst = true;

	/**
	 * The shared "全部" row that starts every rebuilt right list; choosing it reloads the whole
	 * category instead of filtering. The same object is reused in each rebuild, so its select flag
	 * is changed in place.
	 */
	private RightEntity re = new RightEntity();

	/**
	 * The order of steps matters. x and y must be set before the URLs are built, mapView.onCreate
	 * must run before init reads the map from it, and init must run before listeners are attached
	 * to aMap.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenearea_zhoubian_en);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {// 景区
			area = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
			// Longitude and latitude arrive as strings. A missing or non-numeric value makes
			// Double.parseDouble throw, which ends onCreate.
			x = Double.parseDouble(area.s_Longitude);
			y = Double.parseDouble(area.s_Latitude);
			scenicAreaId = area.s_ID;
		} else {// 我的周边
			// In my-surroundings mode the starting point is the coordinate held by KApplication.
			// Live fixes replace it later in onLocationChanged.
			x = KApplication.aMapCoordinate.getdLongitude();
			y = KApplication.aMapCoordinate.getdLatitude();
		}

		centerLl = MapUtil.bd_decrypt(new LatLng(y, x));

		scenicZhoubianUrl = UrlSource.getUserCircumList(x, y, r, zhouBiantype);
		 subTypeUrl=UrlSource.getSubTypeList();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		initTitle();
		initView();
		init();
		aMap.setOnMapLoadedListener(this);// 设置地图加载的监听
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		// 从景区详情进来直接显示从景区
		if (type == 1) {
			// Only scenic-area mode sends a request at once, with code 7, which matches the
			// starting zhouBiantype. My-surroundings mode waits for the first location fix, whose
			// handler sends the request.
			doRequest(7);
		}
		// Subtypes are fetched in both modes. Until that reply arrives, the type lists are empty
		// and the right column shows only the "全部" row.
		sendRequestWithDialog(subTypeUrl, null, "initSubTypeList");

	}
	
	/**
	 * Sends the nearby query for the given category code at the current x, y and r. The reply is
	 * parsed only if this code equals zhouBiantype when the reply arrives, because
	 * initScenicCircumList rebuilds the URL from zhouBiantype. For example, doRequest(2) while
	 * zhouBiantype is 7 gets a reply that is silently dropped.
	 */
	public void doRequest(int type){
		sendRequestWithDialog(UrlSource.getUserCircumList(x, y, r, type), null, "initScenicCircumList");
	}


	public void initScenicCircumList(String url, JSONObject result,
			AjaxStatus stat) {
		// Only a response whose URL equals the request built from the current x, y, r and
		// zhouBiantype is parsed. A reply for a category the user has already left, or one
		// requested before x and y changed, fails this test and is dropped without a message. This
		// is why zhouBiantype must be set before doRequest is called.
		if (url.equals(UrlSource.getUserCircumList(x, y, r, zhouBiantype))
				&& result != null) {
			/** 获取各个环节中数据解析出来 */
			try {
				/** 解析数据 */
				int resultCode = result.getInt("Result");

				// Result 1 carries the rows and 0 shows a failure message; any other code does
				// nothing. A parse error is only printed, and the lists stay as far as updatedata
				// got.
				switch (resultCode) {
				case 1:
					/** 刷新当前数据： */
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				case 0:
					MakeToast(getResources().getString(R.string.get_failure));
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (url.equals(UrlSource.getUserCircumList(x, y, r, zhouBiantype))) {
			// The URL matched but no JSON body arrived, so the request itself failed.
			MakeToast(getResources().getString(R.string.network_error));
		}

	}

	/**
	 * synchronized on the activity, as updatesubType is, so the two parsers never run at the same
	 * time on this instance.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		// The list chosen by zhouBiantype is emptied and the rows are appended to it. A row lacking
		// any field, or with a non-integer mi, throws and stops the loop; the earlier rows are kept
		// and initpoi is not called.
		if (zhouBiantype == 1) {
			pbList.clear();
		} else if (zhouBiantype == 2) {
			rList.clear();
		} else if (zhouBiantype == 3) {
			hList.clear();
		} else if (zhouBiantype == 4) {
			sList.clear();
		} else if (zhouBiantype == 5) {
			eList.clear();
		} else if (zhouBiantype == 7) {
			scList.clear();
		}
		// An empty array leaves the category list empty. initpoi then clears the map and draws
		// only the location marker.
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);

			if (zhouBiantype == 1) {// 公共服务
				PublicResource childItem = new PublicResource();
				childItem.id = childobject.getString("id");
				childItem.name = childobject.getString("name");// 获取
				childItem.type = childobject.getString("type");// 获取
				childItem.typename = childobject.getString("typename");// 获取
				childItem.subtype = childobject.getString("subtype");// 获取
				childItem.subtypename = childobject.getString("subtypename");// 获取
				childItem.Longitude = childobject.getString("Longitude");// 获取
				childItem.Latitude = childobject.getString("Latitude");// 获取
				childItem.mi = childobject.getInt("mi");
				pbList.add(childItem);
			} else if (zhouBiantype == 2) {// 餐馆
				Restaurant childItem = new Restaurant();
				childItem.id = childobject.getString("id");
				childItem.name = childobject.getString("name");// 获取
				childItem.type = childobject.getString("type");// 获取
				childItem.typename = childobject.getString("typename");// 获取
				childItem.subtype = childobject.getString("subtype");// 获取
				childItem.subtypename = childobject.getString("subtypename");// 获取
				childItem.Longitude = childobject.getString("Longitude");// 获取
				childItem.Latitude = childobject.getString("Latitude");// 获取
				childItem.mi = childobject.getInt("mi");
				rList.add(childItem);
			} else if (zhouBiantype == 3) {// 酒店
				Hotel childItem = new Hotel();
				childItem.id = childobject.getString("id");
				childItem.name = childobject.getString("name");// 获取
				childItem.type = childobject.getString("type");// 获取
				childItem.typename = childobject.getString("typename");// 获取
				childItem.subtype = childobject.getString("subtype");// 获取
				childItem.subtypename = childobject.getString("subtypename");// 获取
				childItem.Longitude = childobject.getString("Longitude");// 获取
				childItem.Latitude = childobject.getString("Latitude");// 获取
				childItem.mi = childobject.getInt("mi");
				hList.add(childItem);
			} else if (zhouBiantype == 4) {// 购物
				Shop childItem = new Shop();
				childItem.id = childobject.getString("id");
				childItem.name = childobject.getString("name");// 获取
				childItem.type = childobject.getString("type");// 获取
				childItem.typename = childobject.getString("typename");// 获取
				childItem.subtype = childobject.getString("subtype");// 获取
				childItem.subtypename = childobject.getString("subtypename");// 获取
				childItem.Longitude = childobject.getString("Longitude");// 获取
				childItem.Latitude = childobject.getString("Latitude");// 获取
				childItem.mi = childobject.getInt("mi");
				sList.add(childItem);
			} else if (zhouBiantype == 5) {// 娱乐
				Entertainment childItem = new Entertainment();
				childItem.id = childobject.getString("id");
				childItem.name = childobject.getString("name");// 获取
				childItem.type = childobject.getString("type");// 获取
				childItem.typename = childobject.getString("typename");// 获取
				childItem.subtype = childobject.getString("subtype");// 获取
				childItem.subtypename = childobject.getString("subtypename");// 获取
				childItem.Longitude = childobject.getString("Longitude");// 获取
				childItem.Latitude = childobject.getString("Latitude");// 获取
				childItem.mi = childobject.getInt("mi");
				eList.add(childItem);
			} else if (zhouBiantype == 7) {// 景区
				Scenic childItem = new Scenic();
				childItem.id = childobject.getString("id");
				childItem.name = childobject.getString("name");// 获取
				childItem.type = childobject.getString("type");// 获取
				childItem.typename = childobject.getString("typename");// 获取
				childItem.subtype = childobject.getString("subtype");// 获取
				childItem.subtypename = childobject.getString("subtypename");// 获取
				childItem.Longitude = childobject.getString("Longitude");// 获取
				childItem.Latitude = childobject.getString("Latitude");// 获取
				childItem.mi = childobject.getInt("mi");
				scList.add(childItem);
			}
		}

		// Markers are drawn by p, not by zhouBiantype. With the pairing kept, p 1 draws rList,
		// which zhouBiantype 2 has just refilled.
		initpoi(p);
	}

	  /**
	   * Handles the reply to subTypeUrl. Unlike initScenicCircumList, it shows the network error
	   * message for any reply whose URL differs or whose body is missing.
	   */
	  public void initSubTypeList(String url, JSONObject result, AjaxStatus stat) {
	  if (url.equals(subTypeUrl) && result != null) {
	  /**获取各个环节中数据解析出来*/
	  try {
	  /**解析数据*/
	  int resultCode = result.getInt( "Result");

	  // Result 1 fills the type lists, 0 shows a failure message, and any other code does nothing.
	  // Exceptions are only printed.
	  switch (resultCode) {
	  case 1:
	  /**刷新当前数据：*/
	  updatesubType(result.getJSONObject("ReturnValue"));
	  break;
	  case 0:
	  MakeToast(getResources().getString(R.string.get_failure));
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
	   * All six arrays are read before any list is touched, so a reply that lacks one of them
	   * changes nothing. Rows are appended without clearing the lists, and onCreate sends this
	   * request once. A row without Text or Value throws part-way and leaves the later lists
	   * unfilled, in the order public, scenic, restaurant, hotel, shop, entertainment.
	   */
	  public synchronized void updatesubType(JSONObject jsonObject) throws JSONException {         
		  JSONArray sc_jsonArray=jsonObject.getJSONArray("scenicType");
		  JSONArray pb_jsonArray=jsonObject.getJSONArray("publicResourceType");
		  JSONArray r_jsonArray=jsonObject.getJSONArray("restaurantType");
		  JSONArray h_jsonArray=jsonObject.getJSONArray("hotelType");
		  JSONArray s_jsonArray=jsonObject.getJSONArray("shopType");
		  JSONArray e_jsonArray=jsonObject.getJSONArray("entertainmentType");
	  
	  //公共服务
	  for (int j = 0; j < pb_jsonArray.length(); j++) {

	  JSONObject childobject = pb_jsonArray.getJSONObject(j);
	  RightEntity childItem = new RightEntity();// 创建childItem
	  // text is what the right column shows and what marker filtering compares with subtypename.
	  childItem.text = childobject.getString("Text");// 获取
	  childItem.value = childobject.getString("Value");// 获取
	  
	  publicResourceTypeList.add(childItem);// 加入List<childItem>
	  }
	  Log.e("publicResourceTypeList", publicResourceTypeList.size()+"");
	  
	  //景区
	  for (int j = 0; j < sc_jsonArray.length(); j++) {

	  JSONObject childobject = sc_jsonArray.getJSONObject(j);
	  RightEntity childItem = new RightEntity();// 创建childItem
	  childItem.text = childobject.getString("Text");// 获取
	  childItem.value = childobject.getString("Value");// 获取
	  
	  scenicTypeList.add(childItem);// 加入List<childItem>
	  }
	  Log.e("scenicTypeList", scenicTypeList.size()+"");
	  
	  //餐饮
	  for (int j = 0; j < r_jsonArray.length(); j++) {

	  JSONObject childobject = r_jsonArray.getJSONObject(j);
	  RightEntity childItem = new RightEntity();// 创建childItem
	  childItem.text = childobject.getString("Text");// 获取
	  childItem.value = childobject.getString("Value");// 获取
	  
	  restaurantTypeList.add(childItem);// 加入List<childItem>
	  }
	  Log.e("restaurantTypeList", restaurantTypeList.size()+"");
	  
	  //酒店
	  for (int j = 0; j < h_jsonArray.length(); j++) {

	  JSONObject childobject = h_jsonArray.getJSONObject(j);
	  RightEntity childItem = new RightEntity();// 创建childItem
	  childItem.text = childobject.getString("Text");// 获取
	  childItem.value = childobject.getString("Value");// 获取
	  
	  hotelTypeList.add(childItem);// 加入List<childItem>
	  }
	  Log.e("hotelTypeList", hotelTypeList.size()+"");
	  
	  //购物
	  for (int j = 0; j < s_jsonArray.length(); j++) {

	  JSONObject childobject = s_jsonArray.getJSONObject(j);
	  RightEntity childItem = new RightEntity();// 创建childItem
	  childItem.text = childobject.getString("Text");// 获取
	  childItem.value = childobject.getString("Value");// 获取
	  
	  shopTypeList.add(childItem);// 加入List<childItem>
	  }
	  Log.e("shopTypeList", shopTypeList.size()+"");
	  
	  //娱乐
	  for (int j = 0; j < e_jsonArray.length(); j++) {

	  JSONObject childobject = e_jsonArray.getJSONObject(j);
	  RightEntity childItem = new RightEntity();// 创建childItem
	  childItem.text = childobject.getString("Text");// 获取
	  childItem.value = childobject.getString("Value");// 获取
	  
	  entertainmentTypeList.add(childItem);// 加入List<childItem>
	  }
	  Log.e("entertainmentTypeList", entertainmentTypeList.size()+"");
	  
	  }

	/**
	 * Picks the title by mode and KApplication.language. "en" and "fr" get their own strings and
	 * any other value gets the Chinese text. The back arrow is shown and sent to onClick, which
	 * finishes the activity.
	 */
	private void initTitle() {
		
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		if (type==1) {
			if (KApplication.language.equals("en")) {
				mQ.id(R.id.NavigateTitle).text("Scenic spots around");
			}else if (KApplication.language.equals("fr")) {
				mQ.id(R.id.NavigateTitle).text("Les sites");
			}else {
				mQ.id(R.id.NavigateTitle).text("景区周边");
			}
		}else {
			if (KApplication.language.equals("en")) {
				mQ.id(R.id.NavigateTitle).text("My surrounding");
			}else if (KApplication.language.equals("fr")) {
				mQ.id(R.id.NavigateTitle).text("Je les");
			}else {
				mQ.id(R.id.NavigateTitle).text("我的周边");
			}
		}
		
	}

	/**
	 * Wires the top icons and the filter panel, then builds both list columns. re is filled in
	 * first because both row handlers place it at index 0 of the right list.
	 */
	private void initView() {

		re.text="全部";
		re.value="全部";
		re.select=false;
		mQ.id(R.id.ll_jingqu).clicked(this);
		mQ.id(R.id.ll_jiudian).clicked(this);
		mQ.id(R.id.ll_canguan).clicked(this);
		mQ.id(R.id.ll_shop).clicked(this);
		mQ.id(R.id.ll_yule).clicked(this);
		mQ.id(R.id.ll_public).clicked(this);
		iv_jingqu = (ImageView) findViewById(R.id.iv_jingqu);
		iv_jiudian = (ImageView) findViewById(R.id.iv_jiudian);
		iv_canguan = (ImageView) findViewById(R.id.iv_canguan);
		iv_shop = (ImageView) findViewById(R.id.iv_shop);
		iv_yule = (ImageView) findViewById(R.id.iv_yule);
		iv_public = (ImageView) findViewById(R.id.iv_public);

		// Tapping ll_shaixuan toggles the filter panel; tapping the panel's own background hides
		// it.
		ll_shaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
		ll_shaixuan.setOnClickListener(this);
		ll_second_menu = (LinearLayout) findViewById(R.id.ll_second_menu);
		ll_second_menu.setOnClickListener(this);
		l_list = (ListView) findViewById(R.id.list_left);
		r_list = (ListView) findViewById(R.id.list_right);

		l_adapter = new ArrayAdapter<String>(this,
				R.layout.listitem_zhoubian_left, R.id.tv_name,
				Arrays.asList(l_string));
		l_list.setAdapter(l_adapter);

		r_adapter = new RightAdapter(r_d_list);
		r_list.setAdapter(r_adapter);

		l_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Tapping the category already selected does nothing. Otherwise the row is
				// highlighted and the right list is rebuilt as "全部" plus that category's subtypes.
				// p and zhouBiantype are set as a pair before doRequest, and the header text names
				// the category.
				if (cur_index_l != position) {
					cur_index_l = position;
					refreshLeftList(position);
					r_d_list.clear();
					r_d_list.add(re);
					// For example, position 1 sets p to 1 and zhouBiantype to 2, requests
					// restaurants and lists restaurantTypeList. The reply then draws every
					// restaurant with food_poi.
					if (position == 0) {
						cur_index_r = 0;
				    	p = 0;
				    	zhouBiantype = 7;
				    	
				    	doRequest(zhouBiantype);
				    	r_d_list.addAll(scenicTypeList);
				    	mQ.id(R.id.Navigaterighttext).text("景区");

						
					}
					if (position == 1) {
						cur_index_r = 0;
				    	p = 1;
				    	zhouBiantype = 2;
				    	
				    	
				    	doRequest(zhouBiantype);
				    	r_d_list.addAll(restaurantTypeList);
				    	mQ.id(R.id.Navigaterighttext).text("美食");

						
					}
					if (position == 2) {
						cur_index_r = 0;
				    	p = 2;
				    	zhouBiantype = 3;
				    	
				    	
				    	doRequest(zhouBiantype);
				    	r_d_list.addAll(hotelTypeList);
				    	mQ.id(R.id.Navigaterighttext).text("酒店");

						
					}
					if (position == 3) {
						cur_index_r = 0;
				    	p = 3;
				    	zhouBiantype = 4;
				    	
				    	
				    	doRequest(zhouBiantype);
				    	r_d_list.addAll(shopTypeList);
				    	mQ.id(R.id.Navigaterighttext).text("购物");

						
					}
					if (position == 4) {
						cur_index_r = 0;
				    	p = 4;
				    	zhouBiantype = 5;
				    	
				    	
				    	doRequest(zhouBiantype);
				    	r_d_list.addAll(entertainmentTypeList);
				    	mQ.id(R.id.Navigaterighttext).text("娱乐");

						
					}
					if (position == 5) {
						cur_index_r = 0;
				    	p = 5;
				    	zhouBiantype = 1;
				    	
				    	
				    	doRequest(zhouBiantype);
				    	r_d_list.addAll(publicResourceTypeList);
				    	mQ.id(R.id.Navigaterighttext).text("生活");

						
					}
					// Selects re, the first row. Since cur_index_r was reset to 0, the highlighted
					// row and the stored index now agree.
					selectAllForList(r_d_list);
					Log.e("position", position+"");
					Log.e("r_d_list", r_d_list.size()+"");
					
					r_adapter.notifyDataSetChanged();

				}
			}
		});
		r_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Only a different subtype row acts. So tapping "全部" straight after a category
				// change is ignored; the category change has already requested the whole category.
				if (cur_index_r != position) {
					cur_index_r = position;
					// Clearing the map also removes the location marker, so the last good fix is
					// handed to the map again to redraw it.
					aMap.clear();
					if (amapLocation_1!=null && mListener!=null) {
						mListener.onLocationChanged(amapLocation_1);
					}
					// Exactly one row ends up selected: the tapped one.
					for (int i = 0; i < r_d_list.size(); i++) {
						RightEntity r = r_d_list.get(i);
						if (i == position) {
							r.select = true;
						} else {
							r.select = false;
						}
					}
					Log.e("-----------", r_d_list.get(position).text);
					if (aMap != null) {
						// 景区
						if (cur_index_l == 0) {

							for (int i = 0; i < scList.size(); i++) {
								Scenic sc = scList.get(i);
								if (sc.subtypename
										.equals(r_d_list.get(position).text)) {
									Marker marker = aMap
											.addMarker(new MarkerOptions()
													.position(
															MapUtil.bd_decrypt(new LatLng(
																	TypeUtil.parseDouble(sc.Latitude),TypeUtil.parseDouble(sc.Longitude))))
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.scenic_poi))
													.title(sc.name));
									// The item is stored on the marker so that onInfoWindowClick
									// can find its class and id.
									marker.setObject(sc);
								}
							}
							if ("全部".equals(r_d_list.get(position).text)) {
								// Code 7 is what zhouBiantype holds whenever cur_index_l is 0, so
								// the reply passes the URL check. The other branches use the same
								// pairing.
								doRequest(7);
							}
						} else if (cur_index_l == 1) {
							for (int i = 0; i < rList.size(); i++) {
								Restaurant r = rList.get(i);
								if (r.subtypename
										.equals(r_d_list.get(position).text)) {
									Marker marker = aMap
											.addMarker(new MarkerOptions()
													.position(
															MapUtil.bd_decrypt(new LatLng(
																	TypeUtil.parseDouble(r.Latitude),TypeUtil.parseDouble(r.Longitude))))
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.food_poi))
													.title(r.name));
									marker.setObject(r);
								}
							}
							if ("全部".equals(r_d_list.get(position).text)) {
								doRequest(2);
							}
						} else if (cur_index_l == 2) {
							for (int i = 0; i < hList.size(); i++) {
								Hotel h = hList.get(i);
								if (h.subtypename
										.equals(r_d_list.get(position).text)) {
									Marker marker = aMap
											.addMarker(new MarkerOptions()
													.position(
															MapUtil.bd_decrypt(new LatLng(
																	TypeUtil.parseDouble(h.Latitude),TypeUtil.parseDouble(h.Longitude))))
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_poi))
													.title(h.name));
									marker.setObject(h);
								}
							}
							if ("全部".equals(r_d_list.get(position).text)) {
								doRequest(3);
							}
						} else if (cur_index_l == 3) {
							for (int i = 0; i < sList.size(); i++) {
								Shop s = sList.get(i);
								if (s.subtypename
										.equals(r_d_list.get(position).text)) {
									Marker marker = aMap
											.addMarker(new MarkerOptions()
													.position(
															MapUtil.bd_decrypt(new LatLng(
																	TypeUtil.parseDouble(s.Latitude),TypeUtil.parseDouble(s.Longitude))))
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.store_poi))
													.title(s.name));
									marker.setObject(s);
								}
							}
							if ("全部".equals(r_d_list.get(position).text)) {
								doRequest(4);
							}
						} else if (cur_index_l == 4) {
							for (int i = 0; i < eList.size(); i++) {
								Entertainment e = eList.get(i);
								if (e.subtypename
										.equals(r_d_list.get(position).text)) {
									Marker marker = aMap
											.addMarker(new MarkerOptions()
													.position(
															MapUtil.bd_decrypt(new LatLng(
																	TypeUtil.parseDouble(e.Latitude),TypeUtil.parseDouble(e.Longitude))))
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.entertainment_poi))
													.title(e.name));
									marker.setObject(e);
								}
							}
							if ("全部".equals(r_d_list.get(position).text)) {
								doRequest(5);
							}
						} else if (cur_index_l == 5) {
							for (int i = 0; i < pbList.size(); i++) {
								PublicResource pb = pbList.get(i);
								if (pb.subtypename
										.equals(r_d_list.get(position).text)) {
									Marker marker ;
								// Public services choose the icon by subtypename, with the same
								// table initpoi uses. Any name other than the seven listed gets
								// service_poi.
								if (pb.subtypename.equals("停车场")) {
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.tcc_icon))
											.title(pb.name));
										marker.setObject(pb);
								} else if (pb.subtypename.equals("医院")) {
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.yy_icon))
											.title(pb.name));
									marker.setObject(pb);
								}else if (pb.subtypename.equals("公交站")) {
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.gjz_icon))
											.title(pb.name));
									marker.setObject(pb);
								}else if (pb.subtypename.equals("银行")) {
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.yh_icon))
											.title(pb.name));
									marker.setObject(pb);
								}else if (pb.subtypename.equals("厕所")) {
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.cs_icon))
											.title(pb.name));
									marker.setObject(pb);
								}else if (pb.subtypename.equals("邮局")) {
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.yj_icon))
											.title(pb.name));
									marker.setObject(pb);
								}else if (pb.subtypename.equals("加油站")) {
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.jyz_icon))
											.title(pb.name));
									marker.setObject(pb);
								}else{
									marker =aMap.addMarker(new MarkerOptions().position(
											MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.service_poi))
											.title(pb.name));
									marker.setObject(pb);
								}
										
								}
							}
							if ("全部".equals(r_d_list.get(position).text)) {
								doRequest(1);
							}
						}
					}
					// The panel closes once a subtype is chosen, which leaves the filtered markers
					// in view.
					r_adapter.notifyDataSetChanged();
					ll_second_menu.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Paints the chosen row white and the others light grey. getChildAt counts row views that are
	 * attached, not adapter positions, so the colour lands on the right row only while the first
	 * row is on screen. A list that has not been laid out yet has no children to paint.
	 */
	private void refreshLeftList(int position) {
		int count = l_list.getChildCount();  
		for (int i=0; i<count; i++) {  
		    View v = l_list.getChildAt(i);  
		    if (i == position) {  
		        v.setBackgroundColor(Color.parseColor("#ffffff"));  
		    } else {  
		        v.setBackgroundColor(Color.parseColor("#e7edf0"));  
		    }  
		}
	}
	
	/**
	 * Renders r_d_list. It keeps the same list object that the activity edits, so it only needs
	 * notifyDataSetChanged after each change.
	 */
	class RightAdapter extends BaseAdapter {
		private ArrayList<RightEntity> entitys = new ArrayList<ENMyZhoubianActivity.RightEntity>();

		public RightAdapter(ArrayList<RightEntity> entitys) {
			this.entitys = entitys;
		}

		@Override
		public int getCount() {
			return entitys.size();
		}

		@Override
		public Object getItem(int position) {
			return entitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RightEntity entity = entitys.get(position);
			ViewHolder holder;
			// Rows are reused through the ViewHolder kept in the view's tag. Both the text colour
			// and the icon visibility are therefore set on every bind, so no state carries over
			// from the row's previous use.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.listitem_zhoubian_right, parent, false);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.ivSel = (ImageView) convertView.findViewById(R.id.iv_sel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(entity.text);
			if (entity.select) {
				holder.tvName.setTextColor(Color.parseColor("#ff6600"));
				holder.ivSel.setVisibility(View.VISIBLE);
			} else {
				holder.tvName.setTextColor(Color.parseColor("#000000"));
				holder.ivSel.setVisibility(View.GONE);
			}
		
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			ImageView ivSel;
		}

	}

	/**
	 * Only my-surroundings mode (type 0) gets the location layer. In scenic-area mode no fixes
	 * arrive, and x and y stay at the area's position.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		if (type == 0) {
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// With this activity set as the location source, the map hands it the listener through
		// activate and takes it back through deactivate.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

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
		// Location updates stop on every pause. The manager is rebuilt only when the map calls
		// activate again.
		deactivate();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	/**
	 * Keeps the map's listener and, if no manager exists, starts updates from the "lbs" provider.
	 * The minimum gap between updates is 60 * 1000 ms and 10 m. Fixes arrive in
	 * onLocationChanged(AMapLocation).
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, 10,
					ENMyZhoubianActivity.this);
		}

	}

	/**
	 * Nulling mListener first means a fix delivered afterwards is treated as a failure in
	 * onLocationChanged. With no manager present, the call only clears the listener.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;

	}

	@Override
	public void onClick(View v) {
		// The top buttons set p and zhouBiantype together before sending the request. They also
		// move cur_index_l and the right list to the same category.
		switch (v.getId()) {
		// chooseType numbers the icons 1 to 6 in bar order, which is not the p order: restaurants
		// are icon 3 but p 1, and scenic spots are icon 1 but p 0. resetRightList must get p,
		// because p indexes the left list and typeListFor. Unlike the left column, the top bar
		// sends a request even when its category is already selected.
		case R.id.ll_canguan:
			chooseType(3);
	    	p = 1;
	    	resetRightList(p);
	    	zhouBiantype = 2;
	    	
	    	
	    	doRequest(zhouBiantype);
			
			break;
		case R.id.ll_jingqu:
			chooseType(1);
	    	p = 0;
	    	resetRightList(p);
	    	zhouBiantype = 7;
	    	
	    	
	    	doRequest(zhouBiantype);
			
			break;
		case R.id.ll_jiudian:
			chooseType(2);
	    	p = 2;
	    	resetRightList(p);
	    	zhouBiantype = 3;
	    	
	    	
	    	doRequest(zhouBiantype);
			break;
		case R.id.ll_shop:
			chooseType(4);
	    	p = 3;
	    	resetRightList(p);
	    	zhouBiantype = 4;
	    	
	    	
	    	doRequest(zhouBiantype);
			break;
		case R.id.ll_yule:
			chooseType(5);
	    	p = 4;
	    	resetRightList(p);
	    	zhouBiantype = 5;
	    	
	    	
	    	doRequest(zhouBiantype);
			break;
		case R.id.ll_public:
			chooseType(6);
	    	p = 5;
	    	resetRightList(p);
	    	zhouBiantype = 1;	    	
	    	doRequest(zhouBiantype);
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_shaixuan:
			if (ll_second_menu.getVisibility() == View.GONE) {
				ll_second_menu.setVisibility(View.VISIBLE);
				if (isMenuFirst) {
					// The panel has only just been made visible, so the left ListView has no child
					// views yet and refreshLeftList would find none. The 100 ms delay lets it lay
					// out first. isMenuFirst limits this to one run.
					mHandler.sendEmptyMessageDelayed(1, 100);
					isMenuFirst = false;
				}
			} else {
				ll_second_menu.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_second_menu:
			ll_second_menu.setVisibility(View.GONE);
			break;
		}
	}

 

	/**
	 * One row of the right column. text is shown and compared with subtypename, value comes from
	 * the reply's Value field, and select drives the highlight in RightAdapter.
	 */
	class RightEntity {
		public String text;
		public String value;
		public boolean select;
	}

	/**
	 * Created on the thread that builds the activity, so the delayed message from onClick runs
	 * there and can touch views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.e("==============", "refreshLeftList");
				// This fills the right list with "全部" plus the subtypes of left row cur_index_l.
				refreshLeftList(cur_index_l);
				r_d_list.clear();
				r_d_list.add(re);
				r_d_list.addAll(typeListFor(cur_index_l));
				selectAllForList(r_d_list);
				r_adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Redraws the map for category p. It clears the map, restores the location marker from the
	 * last good fix, then adds one marker per item with the category's icon and the item stored on
	 * the marker. A p outside 0 to 5 leaves only the location marker.
	 */
	private void initpoi(int p) {// 0-景区 1-美食 2-酒店 3-购物 4-娱乐 5-生活
		aMap.clear();
		if (amapLocation_1!=null && mListener!=null) {
		mListener.onLocationChanged(amapLocation_1);
		}
		switch (p) {
		case 0:
			if (aMap != null) {
				for (int i = 0; i < scList.size(); i++) {
					Scenic sc = scList.get(i);
					Marker marker = aMap
							.addMarker(new MarkerOptions()
									.position(
											MapUtil.bd_decrypt(new LatLng(
													TypeUtil.parseDouble(sc.Latitude),TypeUtil.parseDouble(sc.Longitude))))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.scenic_poi))
									.title(sc.name));

					marker.setObject(sc);
				}
			}
			break;
		// Public services use icons chosen by subtypename; every other category uses a single
		// icon.
		case 5:
			if (aMap != null) {
				for (int i = 0; i < pbList.size(); i++) {
					PublicResource pb = pbList.get(i);
					Marker marker;
					if (pb.subtypename.equals("停车场")) {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.tcc_icon))
										.title(pb.name));
						marker.setObject(pb);
					} else if (pb.subtypename.equals("医院")) {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.yy_icon))
										.title(pb.name));
						marker.setObject(pb);
					} else if (pb.subtypename.equals("公交站")) {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.gjz_icon))
										.title(pb.name));
						marker.setObject(pb);
					} else if (pb.subtypename.equals("银行")) {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.yh_icon))
										.title(pb.name));
						marker.setObject(pb);
					} else if (pb.subtypename.equals("厕所")) {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.cs_icon))
										.title(pb.name));
						marker.setObject(pb);
					} else if (pb.subtypename.equals("邮局")) {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.yj_icon))
										.title(pb.name));
						marker.setObject(pb);
					} else if (pb.subtypename.equals("加油站")) {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.jyz_icon))
										.title(pb.name));
						marker.setObject(pb);
					} else {
						marker = aMap
								.addMarker(new MarkerOptions()
										.position(
												MapUtil.bd_decrypt(new LatLng(
														TypeUtil.parseDouble(pb.Latitude),TypeUtil.parseDouble(pb.Longitude))))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.service_poi))
										.title(pb.name));
						marker.setObject(pb);
					}
				}
			}
			break;
		case 1:
			if (aMap != null) {
				for (int i = 0; i < rList.size(); i++) {
					Restaurant r = rList.get(i);
					Marker marker = aMap
							.addMarker(new MarkerOptions()
									.position(
											MapUtil.bd_decrypt(new LatLng(
													TypeUtil.parseDouble(r.Latitude),TypeUtil.parseDouble(r.Longitude))))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.food_poi))
									.title(r.name));

					marker.setObject(r);
				}
			}
			break;
		case 2:
			if (aMap != null) {
				for (int i = 0; i < hList.size(); i++) {
					Hotel h = hList.get(i);
					Marker marker = aMap
							.addMarker(new MarkerOptions()
									.position(
											MapUtil.bd_decrypt(new LatLng(
													TypeUtil.parseDouble(h.Latitude),TypeUtil.parseDouble(h.Longitude))))
                                               .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_poi))
                                               .title(h.name));

					marker.setObject(h);
				}
			}
			break;
		case 3:
			if (aMap != null) {
				for (int i = 0; i < sList.size(); i++) {
					Shop s = sList.get(i);
					Marker marker = aMap
							.addMarker(new MarkerOptions()
									.position(
											MapUtil.bd_decrypt(new LatLng(
													TypeUtil.parseDouble(s.Latitude),TypeUtil.parseDouble(s.Longitude))))
                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_poi))
                           .title(s.name));
					marker.setObject(s);
				}
			}
			break;
		case 4:
			if (aMap != null) {
				for (int i = 0; i < eList.size(); i++) {
					Entertainment e = eList.get(i);
					Marker marker = aMap
							.addMarker(new MarkerOptions()
									.position(
											MapUtil.bd_decrypt(new LatLng(
													TypeUtil.parseDouble(e.Latitude),TypeUtil.parseDouble(e.Longitude))))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.entertainment_poi))
							.title(e.name));

					marker.setObject(e);
				}
			}
			break;
		}
	}

	/**
	 * Selects only the first row, which is re in every rebuilt list. An empty list is left as it
	 * is.
	 */
	private void selectAllForList(ArrayList<RightEntity> reList) {
		for (int i = 0; i < reList.size(); i++) {
			reList.get(i).select = false;
		}
		if (reList.size() != 0) {
			reList.get(0).select = true;
		}

	}

	/**
	 * Maps a p index to its subtype list; 0 and any unknown index give scenicTypeList. It returns
	 * the live list, and callers add its rows into r_d_list.
	 */
	private ArrayList<RightEntity> typeListFor(int index) {
		switch (index) {
		case 1:
			return restaurantTypeList;
		case 2:
			return hotelTypeList;
		case 3:
			return shopTypeList;
		case 4:
			return entertainmentTypeList;
		case 5:
			return publicResourceTypeList;
		default:
			return scenicTypeList;
		}
	}

	/**
	 * Points the filter panel at a category. It stores the category as cur_index_l, resets
	 * cur_index_r, repaints the left column and rebuilds the right one with "全部" selected. The top
	 * bar calls it so the panel matches the chosen category.
	 */
	private void resetRightList(int index) {
		cur_index_l = index;
		cur_index_r = 0;
		refreshLeftList(index);
		r_d_list.clear();
		r_d_list.add(re);
		r_d_list.addAll(typeListFor(index));
		selectAllForList(r_d_list);
		r_adapter.notifyDataSetChanged();
	}

	/**
	 * Centres the camera on centerLl at zoom 15 once the map is ready.
	 */
	@Override
	public void onMapLoaded() {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLl, 15));

	}

	/**
	 * Only an error code of 0 counts as a fix. A null fix, a null listener or any other code shows
	 * the location failure message.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				// The fix is kept so that redraws after aMap.clear can restore the location
				// marker.
				amapLocation_1=amapLocation;
				mListener.onLocationChanged(amapLocation);
				x = amapLocation.getLongitude();
				y = amapLocation.getLatitude();
				// The camera uses the fix's own coordinates. x and y are then replaced by their
				// MapUtil.bd_encrypt form, the form the query and the reply check are built from.
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(y, x), 15));
				centerLl = MapUtil.bd_encrypt(new LatLng(y, x));
				x = centerLl.longitude;
				y = centerLl.latitude;
				// Each accepted fix reloads the selected category's data around the new position.
				doRequest(zhouBiantype);
			} else {
				MakeToast(getResources().getString(R.string.location_failure));
			}
		} else {
			MakeToast(getResources().getString(R.string.location_failure));
		}

	}
	/**
	 * Last accepted fix. It is null until the first one arrives, and until then redraws after
	 * aMap.clear draw no location marker.
	 */
	AMapLocation amapLocation_1=null;

	/**
	 * Left empty; this activity takes its fixes through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	/**
	 * Tapping empty map closes the info window of the marker tapped last.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		if (currentMarker!=null) {
			currentMarker.hideInfoWindow();
		}
	}
	/**
	 * Remembered so onMapClick can hide its info window. It stays set after aMap.clear removes the
	 * marker.
	 */
	private Marker currentMarker=null;
	/**
	 * Returning false keeps the map's default marker handling, such as opening the info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		currentMarker=marker;
		return false;
	}
	
	
	/**
	 * Turns every top icon off, then turns on the one for i, numbered 1 to 6 in bar order. Any
	 * other i leaves all icons off.
	 */
	public void chooseType(int i){
		iv_jingqu.setImageResource(R.drawable.jingqu_off);
		iv_jiudian.setImageResource(R.drawable.jiudian_off);
		iv_canguan.setImageResource(R.drawable.canguan_off);
		iv_shop.setImageResource(R.drawable.shop_off);
		iv_yule.setImageResource(R.drawable.yule_off);
		iv_public.setImageResource(R.drawable.public_off);
		switch (i) {
		case 1:
			iv_jingqu.setImageResource(R.drawable.jingqu_on);
			break;

		case 2:
			iv_jiudian.setImageResource(R.drawable.jiudian_on);
			break;
		case 3:
			iv_canguan.setImageResource(R.drawable.canguan_on);
			break;
		case 4:
			iv_shop.setImageResource(R.drawable.shop_on);
			break;
		case 5:
			iv_yule.setImageResource(R.drawable.yule_on);
			break;
		case 6:
			iv_public.setImageResource(R.drawable.public_on);
			break;

	
		}
	}

	/**
	 * Opens the detail screen for the item stored on the marker, passing a new entity that carries
	 * only its id. The instanceof checks test the map package classes imported above, while the
	 * extras are the separate entity package classes. Restaurants, shops and entertainment all
	 * send an entity Shop under "Shop". PublicResource markers match no branch and open nothing.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.getObject() instanceof Scenic) {
			ScenicArea sa =new ScenicArea();  
			sa.setS_ID(((Scenic)marker.getObject()).getId());
			startActivity(new Intent(this,ScenicDetailCityActivity.class).putExtra("ScenicArea",sa));
		}else if (marker.getObject() instanceof Hotel) {
			com.galnovik.wireless.wuhan.entity.Hotel h = new com.galnovik.wireless.wuhan.entity.Hotel();
			h.setId(((Hotel)marker.getObject()).getId());
			startActivity(new Intent(this,HotelDetailCityActivity.class).putExtra("Hotel",h));

		}else if (marker.getObject() instanceof Restaurant) {
			com.galnovik.wireless.wuhan.entity.Shop s = new com.galnovik.wireless.wuhan.entity.Shop();
			s.setId(((Restaurant)marker.getObject()).getId());

			startActivity(new Intent(this,FoodDetailCityActivity.class).putExtra("Shop",s));

		}else if (marker.getObject() instanceof Shop) {
			com.galnovik.wireless.wuhan.entity.Shop s =new com.galnovik.wireless.wuhan.entity.Shop();
			s.setId(((Shop)marker.getObject()).getId());

			startActivity(new Intent(this,ShopDetailCityActivity.class).putExtra("Shop",s));

		}else if (marker.getObject() instanceof Entertainment) {
			com.galnovik.wireless.wuhan.entity.Shop s =new com.galnovik.wireless.wuhan.entity.Shop();
			s.setId(((Entertainment)marker.getObject()).getId());
			startActivity(new Intent(this,YuleDetailCityActivity.class).putExtra("Shop",s));

		}
		
	}




}

/*
 * Shows places around a point on an AMap 2D map in six categories chosen from a two-level menu,
 * and opens a detail screen from a marker's info window. onCreate fixes the point and requests the
 * scenic places and the sub-type lists. Replies return through the callbacks named in
 * sendRequestWithDialog; updatedata refills the current category's list and initpoi redraws its
 * markers. The left menu switches category by setting p and zhouBiantype together and reloading,
 * while the right menu filters loaded markers by sub-type name. With a "type" extra of 0, each
 * location fix moves the point and reloads the current category.
 */
package com.galnovik.wireless.wuhan.module.mainpage.map;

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
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZhoubianActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMapLoadedListener, LocationSource,
        AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener {

    // 周边
    private ScenicArea area;
    /**
     * x holds a longitude and y a latitude, in the form the circum URL takes; onCreate sets them
     * once and onLocationChanged replaces them on every accepted fix, so later requests and the
     * reply check use the newest pair.
     */
    private double x;
    private double y;
    private String scenicZhoubianUrl = "";
    /**
     * Kept so initSubTypeList can compare a reply's URL against it; the sub-type URL takes no
     * position, so it never changes after onCreate.
     */
    private String subTypeUrl = "";
    /**
     * Fixed at 1000 and never reassigned; it goes into every circum URL, both when a request is
     * built in doRequest and when initScenicCircumList rebuilds the URL to match a reply.
     */
    private int r = 1000;
    private String scenicAreaId = "";
    // poi搜索
    private LatLng centerLl;
    /**
     * One list per category, each cleared and refilled by updatedata only when its zhouBiantype is
     * current; initpoi and the right-menu filter read them, and the entries themselves become
     * marker objects, which onInfoWindowClick later tells apart by class.
     */
    private ArrayList<PublicResource> pbList = new ArrayList<PublicResource>();
    private ArrayList<Hotel> hList = new ArrayList<Hotel>();
    private ArrayList<Entertainment> eList = new ArrayList<Entertainment>();
    private ArrayList<Restaurant> rList = new ArrayList<Restaurant>();
    private ArrayList<Shop> sList = new ArrayList<Shop>();
    private ArrayList<Scenic> scList = new ArrayList<Scenic>();
    /**
     * Always changed together with p in the left-menu handler: left row 0 gives 7, 1 gives 2, 2
     * gives 3, 3 gives 4, 4 gives 5 and 5 gives 1, so updatedata fills the list that initpoi(p)
     * then draws.
     */
    private int zhouBiantype = 7;// 根据不同的数据类型来设置不同的边显示
                                 // (7景点、2餐饮、3酒店、4购物、5娱乐、1公共资源
    private ArrayList<RightEntity> scenicTypeList = new ArrayList<RightEntity>();
    /**
     * Sub-type rows for each category, appended by updatesubType from the one sub-type request
     * made in onCreate; the left-menu handler copies one of them into r_d_list behind the shared
     * 全部 row.
     */
    private ArrayList<RightEntity> restaurantTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> hotelTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> shopTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> entertainmentTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> publicResourceTypeList = new ArrayList<RightEntity>();
    /**
     * Tapping this bar shows or hides ll_second_menu, the panel holding both menu lists; see
     * onClick.
     */
    private LinearLayout ll_shaixuan;
    private ListView l_list;
    private ListView r_list;
    private LinearLayout ll_second_menu;
    /**
     * Left-menu labels; a row's index becomes cur_index_l and p, picks the sub-type list copied
     * into the right menu and the initpoi case, e.g. index 2 (酒店) means hotelTypeList and hList.
     */
    private String[] l_string = {"景区", "美食", "酒店", "购物", "娱乐", "生活"};
    private ArrayAdapter<String> l_adapter = null;
    /**
     * Currently selected left and right rows; a click on the row already selected is ignored,
     * which is why switching category resets cur_index_r to 0, the 全部 row the rebuilt right menu
     * starts on.
     */
    private int cur_index_l = 0;
    private int cur_index_r = 0;
    /**
     * The same list object is handed to RightAdapter, so any add, clear or select change here
     * appears in the right menu after notifyDataSetChanged.
     */
    private ArrayList<RightEntity> r_d_list = new ArrayList<RightEntity>();
    private RightAdapter r_adapter = null;
    /**
     * Left-menu index (0..5) of the category on the map and the switch key of initpoi; unlike
     * zhouBiantype it follows the menu order, so updatedata must use p, not the type code, when
     * redrawing.
     */
    private int p = 0;
    /**
     * Makes onClick post the delayed first fill of the right menu only the first time the panel
     * opens; later openings reuse whatever r_d_list already holds.
     */
    private boolean isMenuFirst = true;
    /**
     * The single 全部 row placed first in every right-menu list; the same object is reused across
     * categories, so its select flag is reset each time selectAllForList runs.
     */
    private RightEntity re = new RightEntity();

    // 外部传入的类型：1为景区周边，其他为我的周边
    private int type;
    /**
     * Last marker tapped, kept so a tap on empty map can hide its info window.
     */
    private Marker currentMarker = null;
    private MapView mapView;
    private AMap aMap;
    /**
     * Given by the map in activate and set to null in deactivate; onLocationChanged only accepts
     * fixes while it is set, and initpoi and the right-menu filter use it to redraw the location
     * layer.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created in activate only when null and destroyed in deactivate, so at most one update
     * request is active at a time.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Latest accepted fix; after every aMap.clear() it is passed to mListener again so the
     * location layer comes back with the new markers.
     */
    AMapLocation lastLocation = null;

    /**
     * Built on the main thread during construction, so its messages run on the UI thread; message
     * 1 is posted by onClick 100 ms after the panel first opens.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Log.e("==============", "refreshLeftList");
                // Highlights the first left row, matching cur_index_l of 0 at startup.
                refreshLeftList(0);
                // Fills the right menu with 全部 followed by the scenic sub-types, matching the
                // scenic category loaded in onCreate; if the sub-type reply has not arrived yet,
                // only 全部 is shown.
                r_d_list.add(re);
                r_d_list.addAll(scenicTypeList);
                selectAllForList(r_d_list);
                r_adapter.notifyDataSetChanged();
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenearea_zhoubian);
        // A value of 0 (also the default) sets up location tracking in init; 1 centers on the
        // passed ScenicArea; any other value centers on the stored coordinate without location
        // tracking.
        type = getIntent().getIntExtra("type", 0);// 默认为0
        if (type == 1) {
            area = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
            // The area's longitude and latitude strings must parse as numbers, because
            // Double.parseDouble throws NumberFormatException otherwise and the screen cannot
            // finish onCreate.
            x = Double.parseDouble(area.s_Longitude);
            y = Double.parseDouble(area.s_Latitude);
            scenicAreaId = area.s_ID;
        } else {
            x = KApplication.aMapCoordinate.getdLongitude();
            y = KApplication.aMapCoordinate.getdLatitude();
        }
        // centerLl is the map position for onMapLoaded and goes through bd_decrypt, while x and y
        // stay as given because the circum URL takes the values before that conversion; markers
        // are placed after the same conversion of server coordinates.
        centerLl = MapUtil.bd_decrypt(new LatLng(y, x));
        scenicZhoubianUrl = UrlSource.getUserCircumList(x, y, r, zhouBiantype);
        subTypeUrl = UrlSource.getSubTypeList();
        mapView = (MapView) findViewById(R.id.map);
        // Has to run before init, which takes the AMap object from this view.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initTitle();
        initView();
        // init must precede the four listener calls below, since they dereference aMap, which init
        // assigns.
        init();
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // 请求数据
        doRequest(7);
        // The sub-type reply fills the six right-menu lists; until it arrives the right menu can
        // show only the 全部 row.
        sendRequestWithDialog(subTypeUrl, null, "initSubTypeList");
    }

    /**
     * The parameter hides the field of the same name and only it goes into the URL, so every
     * caller sets the field to the same code first; otherwise initScenicCircumList, which rebuilds
     * the URL from the field, would drop the reply.
     */
    public void doRequest(int zhouBiantype) {
        sendRequestWithDialog(
                UrlSource.getUserCircumList(x, y, r, zhouBiantype), null,
                "initScenicCircumList");
    }

    public void initScenicCircumList(String url, JSONObject result,
            AjaxStatus stat) {
        // Only a reply whose URL equals the one built from the current x, y, r and zhouBiantype is
        // parsed. A reply for a category or position the user has since left fails this test and
        // is dropped without a message.
        if (url.equals(UrlSource.getUserCircumList(x, y, r, zhouBiantype))
                && result != null) {
            try {
                // Result 0 shows a failure toast and 1 parses ReturnValue; any other code does
                // nothing, and a parse error is only printed, leaving the list as far as
                // updatedata got.
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                case 0:
                    MakeToast("获取失败");
                    break;
                case 1:
                    updatedata(result.getJSONArray("ReturnValue"));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.equals(UrlSource.getUserCircumList(x, y, r, zhouBiantype))) {
            // Reached only for a null result on the current URL; a null result for an older URL is
            // dropped without a toast.
            MakeToast("网络不给力");
        }
    }

    /**
     * Replaces the list for the current zhouBiantype with one row per JSON element, then redraws
     * the markers, so a reload (a location fix, "全部") draws each place once. A missing key or a
     * non-integer "mi" throws JSONException partway through the loop; rows already read stay in
     * the list and initpoi is not reached. A type code outside 1, 2, 3, 4, 5 and 7 adds nothing.
     */
    public synchronized void updatedata(JSONArray jsonArray)
            throws JSONException {
        // Indexed by zhouBiantype - 1: code 1 is pbList, 2 rList, 3 hList, 4 sList, 5 eList and 7
        // scList; slot 6 is null, so a code of 6 clears nothing, and the range test keeps other
        // codes from indexing outside the array.
        ArrayList<?>[] lists = { pbList, rList, hList, sList, eList, null, scList };
        if (zhouBiantype >= 1 && zhouBiantype <= 7 && lists[zhouBiantype - 1] != null) {
            lists[zhouBiantype - 1].clear();
        }
        // An empty ReturnValue leaves the cleared list empty, so initpoi then shows only the
        // location layer.
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject childobject = jsonArray.getJSONObject(j);
            // All six branches read the same nine keys in the same order and differ only in the
            // item class and target list; "mi" is read with getInt, so a non-integer value throws
            // here.
            if (zhouBiantype == 1) {// 公共资源
                PublicResource childItem = new PublicResource();
                childItem.id = childobject.getString("id");
                childItem.name = childobject.getString("name");
                childItem.type = childobject.getString("type");
                childItem.typename = childobject.getString("typename");
                childItem.subtype = childobject.getString("subtype");
                childItem.subtypename = childobject.getString("subtypename");
                childItem.Longitude = childobject.getString("Longitude");
                childItem.Latitude = childobject.getString("Latitude");
                childItem.mi = childobject.getInt("mi");
                pbList.add(childItem);
            } else if (zhouBiantype == 2) {// 餐饮
                Restaurant childItem = new Restaurant();
                childItem.id = childobject.getString("id");
                childItem.name = childobject.getString("name");
                childItem.type = childobject.getString("type");
                childItem.typename = childobject.getString("typename");
                childItem.subtype = childobject.getString("subtype");
                childItem.subtypename = childobject.getString("subtypename");
                childItem.Longitude = childobject.getString("Longitude");
                childItem.Latitude = childobject.getString("Latitude");
                childItem.mi = childobject.getInt("mi");
                rList.add(childItem);
            } else if (zhouBiantype == 3) {// 酒店
                Hotel childItem = new Hotel();
                childItem.id = childobject.getString("id");
                childItem.name = childobject.getString("name");
                childItem.type = childobject.getString("type");
                childItem.typename = childobject.getString("typename");
                childItem.subtype = childobject.getString("subtype");
                childItem.subtypename = childobject.getString("subtypename");
                childItem.Longitude = childobject.getString("Longitude");
                childItem.Latitude = childobject.getString("Latitude");
                childItem.mi = childobject.getInt("mi");
                hList.add(childItem);
            } else if (zhouBiantype == 4) {// 购物
                Shop childItem = new Shop();
                childItem.id = childobject.getString("id");
                childItem.name = childobject.getString("name");
                childItem.type = childobject.getString("type");
                childItem.typename = childobject.getString("typename");
                childItem.subtype = childobject.getString("subtype");
                childItem.subtypename = childobject.getString("subtypename");
                childItem.Longitude = childobject.getString("Longitude");
                childItem.Latitude = childobject.getString("Latitude");
                childItem.mi = childobject.getInt("mi");
                sList.add(childItem);
            } else if (zhouBiantype == 5) {// 娱乐
                Entertainment childItem = new Entertainment();
                childItem.id = childobject.getString("id");
                childItem.name = childobject.getString("name");
                childItem.type = childobject.getString("type");
                childItem.typename = childobject.getString("typename");
                childItem.subtype = childobject.getString("subtype");
                childItem.subtypename = childobject.getString("subtypename");
                childItem.Longitude = childobject.getString("Longitude");
                childItem.Latitude = childobject.getString("Latitude");
                childItem.mi = childobject.getInt("mi");
                eList.add(childItem);
            } else if (zhouBiantype == 7) {// 景点
                Scenic childItem = new Scenic();
                childItem.id = childobject.getString("id");
                childItem.name = childobject.getString("name");
                childItem.type = childobject.getString("type");
                childItem.typename = childobject.getString("typename");
                childItem.subtype = childobject.getString("subtype");
                childItem.subtypename = childobject.getString("subtypename");
                childItem.Longitude = childobject.getString("Longitude");
                childItem.Latitude = childobject.getString("Latitude");
                childItem.mi = childobject.getInt("mi");
                scList.add(childItem);
            }
        }
        // Redraws by p, not zhouBiantype; the left-menu handler sets both together, so p selects
        // the list just filled, e.g. zhouBiantype 2 fills rList and p 1 draws rList.
        initpoi(p);
    }

    public void initSubTypeList(String url, JSONObject result, AjaxStatus stat) {
        if (url.equals(subTypeUrl) && result != null) {
            try {
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                case 0:
                    MakeToast("获取失败");
                    break;
                case 1:
                    updatesubType(result.getJSONObject("ReturnValue"));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unlike initScenicCircumList, any reply that fails the URL match or has a null result
            // shows the network toast.
            MakeToast("网络不给力");
        }

    }

    /**
     * All six arrays are fetched before any loop, so a missing key throws before any list changes;
     * a bad element in a later loop leaves earlier lists filled. Rows are appended and never
     * cleared, so a second successful reply would add every row again.
     */
    public synchronized void updatesubType(JSONObject jsonObject)
            throws JSONException {
        JSONArray sc_jsonArray = jsonObject.getJSONArray("scenicType");
        JSONArray pb_jsonArray = jsonObject.getJSONArray("publicResourceType");
        JSONArray r_jsonArray = jsonObject.getJSONArray("restaurantType");
        JSONArray h_jsonArray = jsonObject.getJSONArray("hotelType");
        JSONArray s_jsonArray = jsonObject.getJSONArray("shopType");
        JSONArray e_jsonArray = jsonObject.getJSONArray("entertainmentType");
        for (int j = 0; j < pb_jsonArray.length(); j++) {
            JSONObject childobject = pb_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            // Text is both the label shown in the right menu and the string the right-menu filter
            // compares with each place's subtypename.
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            publicResourceTypeList.add(childItem);
        }
        Log.e("publicResourceTypeList",
                publicResourceTypeList.size() + "");
        for (int j = 0; j < sc_jsonArray.length(); j++) {
            JSONObject childobject = sc_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            scenicTypeList.add(childItem);
        }
        Log.e("scenicTypeList", scenicTypeList.size() + "");
        for (int j = 0; j < r_jsonArray.length(); j++) {
            JSONObject childobject = r_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            restaurantTypeList.add(childItem);
        }
        Log.e("restaurantTypeList", restaurantTypeList.size() + "");
        for (int j = 0; j < h_jsonArray.length(); j++) {
            JSONObject childobject = h_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            hotelTypeList.add(childItem);
        }
        Log.e("hotelTypeList", hotelTypeList.size() + "");
        for (int j = 0; j < s_jsonArray.length(); j++) {
            JSONObject childobject = s_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            shopTypeList.add(childItem);
        }
        Log.e("shopTypeList", shopTypeList.size() + "");
        for (int j = 0; j < e_jsonArray.length(); j++) {
            JSONObject childobject = e_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            entertainmentTypeList.add(childItem);
        }
        Log.e("entertainmentTypeList",
                entertainmentTypeList.size() + "");
    }

    /**
     * The title depends on type (1 versus any other value) and on KApplication.language: "en" and
     * "fr" get fixed English and French strings, any other value the Chinese one.
     */
    private void initTitle() {
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        if (type == 1) {
            if (KApplication.language.equals("en")) {
                mQ.id(R.id.NavigateTitle)
                        .text("Scenic spots around");
            } else if (KApplication.language.equals("fr")) {
                mQ.id(R.id.NavigateTitle).text("Les sites");
            } else {
                mQ.id(R.id.NavigateTitle).text("景区周边");
            }
        } else {
            if (KApplication.language.equals("en")) {
                mQ.id(R.id.NavigateTitle).text("My surrounding");
            } else if (KApplication.language.equals("fr")) {
                mQ.id(R.id.NavigateTitle).text("Je les");
            } else {
                mQ.id(R.id.NavigateTitle).text("我的周边");
            }
        }
    }

    /**
     * Builds both menus and their click handlers; the handlers use aMap, which init assigns right
     * after this call, so they work once onCreate has finished.
     */
    private void initView() {
        // The 全部 row's text is what the right-menu handler tests to decide that the whole category
        // must be reloaded rather than filtered.
        re.text = "全部";
        re.value = "全部";
        re.select = false;

        ll_shaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
        ll_shaixuan.setOnClickListener(this);
        ll_second_menu = (LinearLayout) findViewById(R.id.ll_second_menu);
        ll_second_menu.setOnClickListener(this);
        l_list = (ListView) findViewById(R.id.list_left);
        r_list = (ListView) findViewById(R.id.list_right);
        // Left rows come straight from l_string, so list positions 0..5 are the category indexes
        // used by p, cur_index_l and initpoi.
        l_adapter = new ArrayAdapter<String>(this,
                R.layout.listitem_zhoubian_left, R.id.tv_name,
                Arrays.asList(l_string));
        l_list.setAdapter(l_adapter);

        // The adapter keeps r_d_list itself, so the handlers below change the right menu by
        // editing r_d_list and calling notifyDataSetChanged.
        r_adapter = new RightAdapter(r_d_list);
        r_list.setAdapter(r_adapter);
        l_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Clicking the current category does nothing; otherwise the map reloads for the
                // new category, the right menu is rebuilt from 全部 plus that category's sub-types,
                // and 全部 is selected.
                if (cur_index_l != position) {
                    cur_index_l = position;
                    refreshLeftList(position);
                    r_d_list.clear();
                    // 右键都先添加“全部”
                    r_d_list.add(re);
                    // Each branch sets cur_index_r to 0, p to the position and zhouBiantype to its
                    // code before doRequest, so the reply passes the URL check; e.g. position 1
                    // gives p 1, code 2, restaurantTypeList and the header text 美食.
                    if (position == 0) {
                        cur_index_r = 0;
                        p = 0;
                        zhouBiantype = 7;
                        doRequest(7);
                        r_d_list.addAll(scenicTypeList);
                        mQ.id(R.id.Navigaterighttext)
                                .text("景区");
                    }
                    if (position == 1) {
                        cur_index_r = 0;
                        p = 1;
                        zhouBiantype = 2;
                        doRequest(2);
                        r_d_list.addAll(restaurantTypeList);
                        mQ.id(R.id.Navigaterighttext)
                                .text("美食");
                    }
                    if (position == 2) {
                        cur_index_r = 0;
                        p = 2;
                        zhouBiantype = 3;
                        doRequest(3);
                        r_d_list.addAll(hotelTypeList);
                        mQ.id(R.id.Navigaterighttext)
                                .text("酒店");
                    }
                    if (position == 3) {
                        cur_index_r = 0;
                        p = 3;
                        zhouBiantype = 4;
                        doRequest(4);
                        r_d_list.addAll(shopTypeList);
                        mQ.id(R.id.Navigaterighttext)
                                .text("购物");
                    }
                    if (position == 4) {
                        cur_index_r = 0;
                        p = 4;
                        zhouBiantype = 5;
                        doRequest(5);
                        r_d_list.addAll(entertainmentTypeList);
                        mQ.id(R.id.Navigaterighttext)
                                .text("娱乐");
                    }
                    // The last row maps to code 1 and pbList, which initpoi draws in case 5 with
                    // icons chosen by sub-type name.
                    if (position == 5) {
                        cur_index_r = 0;
                        p = 5;
                        zhouBiantype = 1;
                        doRequest(1);
                        r_d_list.addAll(publicResourceTypeList);
                        mQ.id(R.id.Navigaterighttext)
                                .text("生活");
                    }
                    // Marks row 0, the 全部 row, as selected so the check mark agrees with
                    // cur_index_r being 0.
                    selectAllForList(r_d_list);
                    Log.e("position", position + "");
                    Log.e("r_d_list", r_d_list.size() + "");
                    r_adapter.notifyDataSetChanged();

                }
            }
        });

        r_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Picking a sub-type uses only data already loaded: the map is cleared and markers
                // are added back just for entries whose subtypename equals the chosen row's text,
                // compared by display text, not by value.
                if (cur_index_r != position) {
                    cur_index_r = position;
                    // clear removes every overlay, so the last fix is passed to mListener again to
                    // restore the location layer before markers are added.
                    aMap.clear();
                    if (lastLocation != null && mListener != null) {
                        mListener.onLocationChanged(lastLocation);
                    }
                    // Exactly one row, the clicked one, ends up selected, which drives its orange
                    // text and check image in RightAdapter.
                    for (int i = 0; i < r_d_list.size(); i++) {
                        RightEntity r = r_d_list.get(i);
                        if (i == position) {
                            r.select = true;
                        } else {
                            r.select = false;
                        }
                    }
                    Log.e("-----------", r_d_list.get(position).text);
                    // 重新加载标注
                    if (aMap != null) {
                        // 景区
                        if (cur_index_l == 0) {
                            // Example: under 景区, picking a row with text X draws only scList
                            // entries whose subtypename is X; for the 全部 row no entry matches
                            // unless its subtypename is 全部, so the map stays without markers until
                            // the reload below returns.
                            for (int i = 0; i < scList.size(); i++) {
                                Scenic sc = scList.get(i);
                                if (sc.subtypename.equals(r_d_list
                                        .get(position).text)) {
                                    Marker m = aMap
                                            .addMarker(new MarkerOptions()
                                                    .position(
                                                            MapUtil.bd_decrypt(new LatLng(
                                                                    TypeUtil.parseDouble(sc.Latitude),
                                                                    TypeUtil.parseDouble(sc.Longitude))))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.scenic_poi))
                                                    .title(sc.name));
                                    m.setObject(sc);
                                }
                            }
                            // Reloads the whole category; the reply passes through updatedata,
                            // which redraws every marker of the list through initpoi(p).
                            if ("全部".equals(r_d_list.get(position).text)) {
                                doRequest(7);
                            }
                        } else if (cur_index_l == 1) {
                            // Same pattern as the scenic branch, with rList, the food icon and
                            // reload code 2; the three branches below follow it with their own
                            // list, icon and code.
                            for (int i = 0; i < rList.size(); i++) {
                                Restaurant r = rList.get(i);
                                if (r.subtypename.equals(r_d_list
                                        .get(position).text)) {
                                    Marker m = aMap
                                            .addMarker(new MarkerOptions()
                                                    .position(
                                                            MapUtil.bd_decrypt(new LatLng(
                                                                    TypeUtil.parseDouble(r.Latitude),
                                                                    TypeUtil.parseDouble(r.Longitude))))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.food_poi))
                                                    .title(r.name));
                                    m.setObject(r);
                                }
                            }
                            if ("全部".equals(r_d_list.get(position).text)) {
                                doRequest(2);
                            }
                        } else if (cur_index_l == 2) {
                            for (int i = 0; i < hList.size(); i++) {
                                Hotel h = hList.get(i);
                                if (h.subtypename.equals(r_d_list
                                        .get(position).text)) {
                                    Marker m = aMap
                                            .addMarker(new MarkerOptions()
                                                    .position(
                                                            MapUtil.bd_decrypt(new LatLng(
                                                                    TypeUtil.parseDouble(h.Latitude),
                                                                    TypeUtil.parseDouble(h.Longitude))))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_poi))
                                                    .title(h.name));
                                    m.setObject(h);
                                }
                            }
                            if ("全部".equals(r_d_list.get(position).text)) {
                                doRequest(3);
                            }
                        } else if (cur_index_l == 3) {
                            for (int i = 0; i < sList.size(); i++) {
                                Shop s = sList.get(i);
                                if (s.subtypename.equals(r_d_list
                                        .get(position).text)) {
                                    Marker m = aMap
                                            .addMarker(new MarkerOptions()
                                                    .position(
                                                            MapUtil.bd_decrypt(new LatLng(
                                                                    TypeUtil.parseDouble(s.Latitude),
                                                                    TypeUtil.parseDouble(s.Longitude))))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_poi))
                                                    .title(s.name));
                                    m.setObject(s);
                                }
                            }
                            if ("全部".equals(r_d_list.get(position).text)) {
                                doRequest(4);
                            }
                        } else if (cur_index_l == 4) {
                            for (int i = 0; i < eList.size(); i++) {
                                Entertainment e = eList.get(i);
                                if (e.subtypename.equals(r_d_list
                                        .get(position).text)) {
                                    Marker m = aMap
                                            .addMarker(new MarkerOptions()
                                                    .position(
                                                            MapUtil.bd_decrypt(new LatLng(
                                                            TypeUtil.parseDouble(e.Latitude),
                                                            TypeUtil.parseDouble(e.Longitude))))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.entertainment_poi))
                                                    .title(e.name));
                                    m.setObject(e);
                                }
                            }
                            if ("全部".equals(r_d_list.get(position).text)) {
                                doRequest(5);
                            }
                        } else if (cur_index_l == 5) {
                            // Public resources pick an icon by subtypename: 停车场, 医院, 公交站, 银行, 厕所,
                            // 邮局 and 加油站 each have their own, any other name gets service_poi;
                            // initpoi case 5 uses the same chain.
                            for (int i = 0; i < pbList.size(); i++) {
                                PublicResource pb = pbList.get(i);
                                if (pb.subtypename.equals(r_d_list
                                        .get(position).text)) {
                                    if (pb.subtypename.equals("停车场")) {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.tcc_icon))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    } else if (pb.subtypename.equals("医院")) {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.yy_icon))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    } else if (pb.subtypename.equals("公交站")) {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gjz_icon))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    } else if (pb.subtypename.equals("银行")) {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.yh_icon))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    } else if (pb.subtypename.equals("厕所")) {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.cs_icon))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    } else if (pb.subtypename.equals("邮局")) {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.yj_icon))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    } else if (pb.subtypename.equals("加油站")) {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.jyz_icon))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    } else {
                                        Marker m = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(
                                                                MapUtil.bd_decrypt(new LatLng(
                                                                        TypeUtil.parseDouble(pb.Latitude),
                                                                        TypeUtil.parseDouble(pb.Longitude))))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.service_poi))
                                                        .title(pb.name));
                                        m.setObject(pb);
                                    }

                                }
                            }
                            // Code 1 is the public-resource type, matching the 生活 row's
                            // zhouBiantype.
                            if ("全部".equals(r_d_list.get(position).text)) {
                                doRequest(1);
                            }
                        }
                    }
                    // Refreshes the check marks, then closes the panel; a left-menu click leaves
                    // it open so a sub-type can be picked next.
                    r_adapter.notifyDataSetChanged();
                    ll_second_menu.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Colors child views by child index, which equals the adapter position only while the list
     * shows its first row at the top; before the list is laid out it has no children and nothing
     * is colored, hence the delayed first call from onClick.
     */
    private void refreshLeftList(int position) {
        int count = l_list.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = l_list.getChildAt(i);
            if (i == position) {
                v.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                v.setBackgroundColor(Color.parseColor("#e7edf0"));
            }
        }
    }

    /**
     * aMap is taken once from the view; location is set up only for type 0, so in scenic-area mode
     * x and y never move from the area's coordinates.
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
     * Registering this activity as the location source makes the map call activate and deactivate,
     * and enabling the location layer is what starts that call.
     */
    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 此方法必须重写
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();// 此方法必须重写
        // Stops location updates on every pause by the same path the map uses, so no fixes arrive
        // while the screen is hidden.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 此方法必须重写
    }

    /**
     * Stores the listener on every call but starts updates only when no manager exists, so
     * repeated calls never add a second request.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // Provider string "lbs", with a 60 000 ms (60 * 1000) time interval and a 10 m
            // distance, results going to onLocationChanged(AMapLocation) of this activity.
            mAMapLocationManager.requestLocationData(
                    "lbs", 60 * 1000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix take the failure branch of
        // onLocationChanged instead of moving the map.
        mListener = null;
        if (mAMapLocationManager != null) {
            // The manager is destroyed and nulled, so the next activate builds a fresh one and
            // requests updates again.
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; ll_shaixuan toggles the panel; a tap on the panel's
        // own container closes it.
        switch (v.getId()) {
        case R.id.Navigateleft:
            finish();
            break;
        case R.id.ll_shaixuan:
            if (ll_second_menu.getVisibility() == View.GONE) {
                ll_second_menu.setVisibility(View.VISIBLE);
                if (isMenuFirst) {
                    // The 100 ms delay gives the just-shown left list time to create its row
                    // views, since refreshLeftList colors only existing children.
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
     * Clears the map, restores the location layer, then adds one marker per entry of the list
     * chosen by index 0..5; any other index leaves only the location layer. Each marker carries
     * its entry through setObject, which onInfoWindowClick reads.
     */
    private void initpoi(int index) {
        aMap.clear();
        if (lastLocation != null && mListener != null) {
            mListener.onLocationChanged(lastLocation);
        }
        switch (index) {
        case 0:
            // 获取景区数据
            if (aMap != null) {
                for (int i = 0; i < scList.size(); i++) {
                    Scenic sc = scList.get(i);
                    // Server coordinates are strings read through TypeUtil.parseDouble, then
                    // passed through bd_decrypt, the same conversion onCreate applies to the start
                    // point, so markers and center agree.
                    Marker m = aMap.addMarker(new MarkerOptions()
                            .position(
                                    MapUtil.bd_decrypt(new LatLng(
                                            TypeUtil.parseDouble(sc.Latitude),
                                            TypeUtil.parseDouble(sc.Longitude))))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.scenic_poi))
                            .title(sc.name));
                    m.setObject(sc);
                }
            }
            break;
        case 1:
            // 获取餐饮数据
            if (aMap != null) {
                for (int i = 0; i < rList.size(); i++) {
                    Restaurant r = rList.get(i);
                    Marker m = aMap.addMarker(new MarkerOptions()
                            .position(
                                    MapUtil.bd_decrypt(new LatLng(TypeUtil
                                            .parseDouble(r.Latitude), TypeUtil
                                            .parseDouble(r.Longitude))))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.food_poi))
                            .title(r.name));
                    m.setObject(r);
                }
            }
            break;
        case 2:
            // 获取酒店数据
            if (aMap != null) {
                for (int i = 0; i < hList.size(); i++) {
                    Hotel h = hList.get(i);
                    Marker m = aMap.addMarker(new MarkerOptions()
                            .position(
                                    MapUtil.bd_decrypt(new LatLng(TypeUtil
                                            .parseDouble(h.Latitude), TypeUtil
                                            .parseDouble(h.Longitude))))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.hotel_poi))
                            .title(h.name));
                    m.setObject(h);
                }
            }
            break;
        case 3:
            // 获取购物数据
            if (aMap != null) {
                for (int i = 0; i < sList.size(); i++) {
                    Shop s = sList.get(i);
                    Marker m = aMap.addMarker(new MarkerOptions()
                            .position(
                                    MapUtil.bd_decrypt(new LatLng(TypeUtil
                                            .parseDouble(s.Latitude), TypeUtil
                                            .parseDouble(s.Longitude))))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.store_poi))
                            .title(s.name));
                    m.setObject(s);
                }
            }
            break;
        case 4:
            // 获取娱乐数据
            if (aMap != null) {
                for (int i = 0; i < eList.size(); i++) {
                    Entertainment e = eList.get(i);
                    Marker m = aMap.addMarker(new MarkerOptions()
                            .position(
                                    MapUtil.bd_decrypt(new LatLng(TypeUtil
                                            .parseDouble(e.Latitude), TypeUtil
                                            .parseDouble(e.Longitude))))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.entertainment_poi))
                            .title(e.name));
                    m.setObject(e);
                }
            }
            break;
        case 5:
            // 获取公共资源数据
            if (aMap != null) {
                // Unlike the other cases, the icon depends on each entry's subtypename, so one
                // public-resource reply can show several icon kinds at once.
                for (int i = 0; i < pbList.size(); i++) {
                    PublicResource pb = pbList.get(i);
                    if (pb.subtypename.equals("停车场")) {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.tcc_icon))
                                .title(pb.name));
                        m.setObject(pb);
                    } else if (pb.subtypename.equals("医院")) {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.yy_icon))
                                .title(pb.name));
                        m.setObject(pb);
                    } else if (pb.subtypename.equals("公交站")) {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.gjz_icon))
                                .title(pb.name));
                        m.setObject(pb);
                    } else if (pb.subtypename.equals("银行")) {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.yh_icon))
                                .title(pb.name));
                        m.setObject(pb);
                    } else if (pb.subtypename.equals("厕所")) {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.cs_icon))
                                .title(pb.name));
                        m.setObject(pb);
                    } else if (pb.subtypename.equals("邮局")) {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.yj_icon))
                                .title(pb.name));
                        m.setObject(pb);
                    } else if (pb.subtypename.equals("加油站")) {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.jyz_icon))
                                .title(pb.name));
                        m.setObject(pb);
                    } else {
                        Marker m = aMap.addMarker(new MarkerOptions()
                                .position(
                                        MapUtil.bd_decrypt(new LatLng(TypeUtil
                                                .parseDouble(pb.Latitude),
                                                TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.service_poi))
                                .title(pb.name));
                        m.setObject(pb);
                    }
                }
            }
            break;
        }

    }

    /**
     * Right-menu adapter over r_d_list, held by reference; each row shows the entity's text, and a
     * selected row also shows orange text and the check image.
     */
    class RightAdapter extends BaseAdapter {

        private ArrayList<RightEntity> entitys = new ArrayList<RightEntity>();

        /**
         * The argument replaces the list created in the field initializer, so the adapter and the
         * activity edit the same list.
         */
        public RightAdapter(ArrayList<RightEntity> entitys) {
            this.entitys = entitys;
        }

        public int getCount() {
            return entitys.size();
        }

        public Object getItem(int position) {
            return entitys.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder tag; both the text color and the check
         * visibility are set on every bind, because a recycled view still carries the previous
         * row's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            RightEntity entity = entitys.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.listitem_zhoubian_right, parent, false);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.ivSel = (ImageView) convertView
                        .findViewById(R.id.iv_sel);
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
     * One right-menu row: text is shown and matched against subtypename, value holds the
     * sub-type's "Value" field, and select marks the chosen row.
     */
    class RightEntity {
        public String text;
        public String value;
        public boolean select;
    }

    /**
     * 地图加载完成后移动到中心点
     */
    @Override
    public void onMapLoaded() {
        // Zoom level 15 around centerLl; for type 0 a later location fix moves the camera again,
        // to the fix itself.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLl, 15));
    }

    /**
     * Clears every flag, then marks row 0 selected; an empty list is left unchanged, which the
     * size test guards so get(0) cannot throw.
     */
    private void selectAllForList(ArrayList<RightEntity> reList) {
        for (int i = 0; i < reList.size(); i++) {
            reList.get(i).select = false;
        }
        if (reList.size() != 0)
            reList.get(0).select = true;
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is accepted only while mListener is set and the fix carries error code 0; a null
        // fix, an error code or a fix after deactivate all show the failure toast.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getAMapException().getErrorCode() == 0) {
                lastLocation = amapLocation;
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                x = amapLocation.getLongitude();
                y = amapLocation.getLatitude();
                // The camera moves to the raw fix, while the request below uses the bd_encrypt
                // result, the same not-yet-decrypted form onCreate sends for its start point.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(y, x), 15));
                centerLl = MapUtil.bd_encrypt(new LatLng(y, x));
                x = centerLl.longitude;
                y = centerLl.latitude;
                // Each accepted fix reloads the selected category's data around the new position.
                doRequest(zhouBiantype);
            } else {
                MakeToast(this.getResources().getString(R.string.location_failure));
            }
        } else {
            MakeToast(this.getResources().getString(R.string.location_failure));
        }

    }

    /**
     * The four methods below are required by the listener interface and do nothing; fixes arrive
     * only through the AMapLocation overload above.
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
     * 对地图添加一个单击事件
     */
    @Override
    public void onMapClick(LatLng location) {
        // Only the last tapped marker is tracked, so tapping empty map hides just that one info
        // window.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default handling in place, which shows the marker's
        // info window.
        currentMarker = marker;
        return false;
    }

    /**
     * infoWindow点击事情回调函数
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only the id is copied into the entity passed to the detail screen. Restaurant and
        // Entertainment targets also receive a com.galnovik.wireless.wuhan.entity.Shop under the
        // "Shop" key. A PublicResource marker matches no branch, so clicking its info window opens
        // nothing.
        if (marker.getObject() instanceof Scenic) {
            // Each branch starts a new detail screen and leaves this one on the back stack, so
            // going back returns to the same map and menu state.
            ScenicArea sa = new ScenicArea();
            sa.setS_ID(((Scenic) marker.getObject()).getId());
            startActivity(new Intent(MyZhoubianActivity.this,
                    ScenicDetailCityActivity.class).putExtra("ScenicArea", sa));
        } else if (marker.getObject() instanceof Hotel) {
            com.galnovik.wireless.wuhan.entity.Hotel h = new com.galnovik.wireless.wuhan.entity.Hotel();
            h.setId(((Hotel) marker.getObject()).getId());
            startActivity(new Intent(MyZhoubianActivity.this,
                    HotelDetailCityActivity.class).putExtra("Hotel", h));
        } else if (marker.getObject() instanceof Restaurant) {
            com.galnovik.wireless.wuhan.entity.Shop s = new com.galnovik.wireless.wuhan.entity.Shop();
            s.setId(((Restaurant) marker.getObject()).getId());
            startActivity(new Intent(MyZhoubianActivity.this,
                    FoodDetailCityActivity.class).putExtra("Shop", s));
        } else if (marker.getObject() instanceof Shop) {
            com.galnovik.wireless.wuhan.entity.Shop s = new com.galnovik.wireless.wuhan.entity.Shop();
            s.setId(((Shop) marker.getObject()).getId());
            startActivity(new Intent(MyZhoubianActivity.this,
                    ShopDetailCityActivity.class).putExtra("Shop", s));
        } else if (marker.getObject() instanceof Entertainment) {
            com.galnovik.wireless.wuhan.entity.Shop s = new com.galnovik.wireless.wuhan.entity.Shop();
            s.setId(((Entertainment) marker.getObject()).getId());
            startActivity(new Intent(MyZhoubianActivity.this,
                    YuleDetailCityActivity.class).putExtra("Shop", s));
        }
    }

}

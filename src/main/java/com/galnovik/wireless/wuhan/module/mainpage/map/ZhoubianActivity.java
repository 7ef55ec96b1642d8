/*
 * Shows a map of places around a scenic area and lets the user filter them by category and then by
 * subcategory. onCreate reads the ScenicArea extra, computes the map centre and the request URLs,
 * wires the views and the map, then sends two requests. Their handlers parse the JSON into five
 * place lists and five subtype lists, all kept as activity fields. Picking a category in the left
 * list copies that category's subtypes into the right list's shared data and draws all its places
 * as markers. Picking a subtype redraws only the places whose subtypename matches it, and the
 * camera centres on the area once the map reports it has loaded.
 */
package com.galnovik.wireless.wuhan.module.mainpage.map;

import android.graphics.Color;
import android.os.Bundle;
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

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.gaodemap.MapUtil;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks on the back button and the filter bar through onClick, and centres the camera
 * through onMapLoaded once the map is ready.
 */
public class ZhoubianActivity extends BaseActivity implements View.OnClickListener,AMap.OnMapLoadedListener{
    /**
     * 网络加载数据url
     */
    private String scenicZhoubianUrl = "";
    private String subTypeUrl = "";
    /**
     * r and zhouBiantype are the second and third arguments to UrlSource.getScenicCircumList. They
     * must not change between doRequest and the response, because initScenicCircumList rebuilds
     * the URL from them and ignores any response whose URL differs.
     */
    private int r = 3000;
    private String scenicAreaId = "";
    private int zhouBiantype = 6;

    /**
     * Place lists, one per category, filled by updatedata. Each entry's subtypename is later
     * compared with a subtype's text to decide which markers to draw.
     */
    private ArrayList<PublicResource> pbList = new ArrayList<PublicResource>();
    private ArrayList<Hotel> hList = new ArrayList<Hotel>();
    private ArrayList<Entertainment> eList = new ArrayList<Entertainment>();
    private ArrayList<Restaurant> rList = new ArrayList<Restaurant>();
    private ArrayList<Shop> sList = new ArrayList<Shop>();

    /**
     * Subtype lists filled by updatesubType. Their RightEntity objects are shared by reference
     * with r_d_list, so a select flag set through the right list stays on the object held here.
     */
    private ArrayList<RightEntity> scenicTypeList = new ArrayList<RightEntity>();//景区
    private ArrayList<RightEntity> restaurantTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> hotelTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> shopTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> entertainmentTypeList = new ArrayList<RightEntity>();
    private ArrayList<RightEntity> publicResourceTypeList = new ArrayList<RightEntity>();

    /**
     * Read only by initTitle to choose the title text.
     */
    private int type = 0;//1 景区周边 其他 我的周边
    private MapView mapView;
    /**
     * Centre of the area after MapUtil.bd_decrypt; onMapLoaded moves the camera to it.
     */
    private LatLng centerLl;
    private AMap aMap;
    private ScenicArea area;

    private LinearLayout ll_shaixuan;
    private LinearLayout ll_second_menu;
    private ListView l_list;
    private ListView r_list;
    /**
     * The order of these labels fixes what each left-list position means: 0 restaurants, 1 hotels,
     * 2 shops, 3 entertainment, 4 public resources. Both click handlers and initpoi rely on this
     * mapping.
     */
    private String[] l_string = {"美食","酒店","购物","娱乐","生活"};
    private ArrayAdapter<String>l_adapter = null;
    /**
     * -1 means nothing is chosen yet. Each click handler ignores a tap on the position that is
     * already chosen.
     */
    private int cur_index_l = -1;
    private int cur_index_r = -1;

    /**
     * This is the same list object the RightAdapter reads. The left click handler therefore
     * refills it in place and calls notifyDataSetChanged instead of creating a new adapter.
     */
    private ArrayList<RightEntity> r_d_list = new ArrayList<RightEntity>();
    private RightAdapter r_adapter=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenearea_zhoubian);

        // Requires a ScenicArea extra whose latitude and longitude strings are numeric. A missing
        // extra, or text that Double.parseDouble rejects, makes onCreate throw.
        type = getIntent().getIntExtra("type",0);
        area = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
        scenicAreaId = area.s_ID;
        // Latitude goes first into LatLng. The point passes through MapUtil.bd_decrypt, the same
        // call applied to every marker position, so the centre and the markers are converted
        // alike.
        centerLl = MapUtil.bd_decrypt(new LatLng(Double.parseDouble(area.s_Latitude), Double.parseDouble(area.s_Longitude)));
        scenicZhoubianUrl = UrlSource.getScenicCircumList(scenicAreaId, r, zhouBiantype);
        subTypeUrl = UrlSource.getSubTypeList();
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        initTitle();
        initView();
        init();
        // Registered after init, so aMap has already been fetched from the map view.
        aMap.setOnMapLoadedListener(this);
        // Both requests start together, so their responses can arrive in either order. A tap made
        // before a response arrives works on empty lists.
        doRequest();
    }

    /**
     * get list data
     * */
    public void doRequest(){
        // The third argument names the handler method defined below. The URL is built from the
        // same fields that initScenicCircumList uses for its comparison.
        sendRequestWithDialog(UrlSource.getScenicCircumList(scenicAreaId, r, zhouBiantype),null,"initScenicCircumList");
        sendRequestWithDialog(subTypeUrl, null, "initSubTypeList");
    }

    /**
     * 周边信息
     * @param url
     * @param result
     * @param stat
     */
    public void initScenicCircumList(String url,JSONObject result,AjaxStatus stat){
        // Only a non-null response for this exact URL is parsed; anything else shows the network
        // toast. Result 0 shows a failure toast, 1 parses ReturnValue, and any other code does
        // nothing.
        if(url.equals(UrlSource.getScenicCircumList(scenicAreaId, r, zhouBiantype))&&result!=null){
            try{
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                    case 0:
                        MakeToast("获取失败");
                        break;
                    case 1:
                        updatedata(result.getJSONObject("ReturnValue"));

                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            MakeToast("网络不给力");
        }
    }

    /**
     * 解析
     * @param jsonObject
     * @throws JSONException
     */
    public synchronized void  updatedata(JSONObject jsonObject) throws JSONException {
        // All five place arrays are fetched first, so a missing array fails before any list
        // changes. Each array element becomes one object holding id, names, type fields,
        // coordinate strings and mi. Entries are appended and the lists are not cleared, so a
        // second call adds to the first call's entries.
        JSONArray pb_jsonArray = jsonObject.getJSONArray("PublicResource");

        JSONArray r_jsonArray = jsonObject.getJSONArray("Restaurant");

        JSONArray h_jsonArray = jsonObject.getJSONArray("Hotel");

        JSONArray s_jsonArray = jsonObject.getJSONArray("Shop");

        JSONArray e_jsonArray = jsonObject.getJSONArray("Entertainment");


        // Each of the five loops reads the same nine keys. getString and getInt throw when a key
        // is missing or has the wrong type, which stops the parse at that element.
        for (int j = 0; j < pb_jsonArray.length(); j++) {
            JSONObject childobject = pb_jsonArray.getJSONObject(j);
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
        }

        Log.e("pbList",pbList.size()+"");
        for (int j = 0; j < r_jsonArray.length(); j++) {
            JSONObject childobject = r_jsonArray.getJSONObject(j);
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
        }
        Log.e("rList",rList.size()+"");

        for (int j = 0; j < h_jsonArray.length(); j++) {
            JSONObject childobject = h_jsonArray.getJSONObject(j);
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
        }
        Log.e("hList",hList.size()+"");

        for (int j = 0; j < s_jsonArray.length(); j++) {
            JSONObject childobject = s_jsonArray.getJSONObject(j);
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
        }
        Log.e("sList",sList.size()+"");

        for (int j = 0; j < e_jsonArray.length(); j++) {
            JSONObject childobject = e_jsonArray.getJSONObject(j);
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
        }
        Log.e("eList",eList.size()+"");
    }

    /**
     * 使用类别
     * @param url
     * @param result
     * @param stat
     */
    public void initSubTypeList(String url,JSONObject result,AjaxStatus stat){
        // Applies the same checks as initScenicCircumList, but compares against subTypeUrl and
        // passes ReturnValue to updatesubType.
        if(url.equals(subTypeUrl)&&result!=null){
            try{
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                    case 0:
                        MakeToast("获取失败");
                        break;
                    case 1:
                        updatesubType(result.getJSONObject("ReturnValue"));

                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            MakeToast("网络不给力");
        }
    }

    /**
     * 解析
     * @param jsonObject
     * @throws JSONException
     */
    public synchronized void  updatesubType(JSONObject jsonObject) throws JSONException {
        // All six arrays are fetched before any loop runs, so a missing key leaves every subtype
        // list unchanged. Each element's Text becomes a right-list label, and that label is also
        // the string compared with each place's subtypename.
        JSONArray sc_jsonArray = jsonObject.getJSONArray("scenicType");

        JSONArray pb_jsonArray = jsonObject.getJSONArray("publicResourceType");

        JSONArray r_jsonArray = jsonObject.getJSONArray("restaurantType");

        JSONArray h_jsonArray = jsonObject.getJSONArray("hotelType");

        JSONArray s_jsonArray = jsonObject.getJSONArray("shopType");

        JSONArray e_jsonArray = jsonObject.getJSONArray("entertainmentType");

        for (int j = 0; j < pb_jsonArray.length(); j++) {
            JSONObject childobject = pb_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            publicResourceTypeList.add(childItem);
        }
        Log.e("publicResourceTypeList",publicResourceTypeList.size()+"");

        for (int j = 0; j < sc_jsonArray.length(); j++) {
            JSONObject childobject = sc_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            scenicTypeList.add(childItem);
        }
        Log.e("scenicTypeList", scenicTypeList.size()+"");

        for (int j = 0; j < r_jsonArray.length(); j++) {
            JSONObject childobject = r_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            restaurantTypeList.add(childItem);
        }
        Log.e("restaurantTypeList",restaurantTypeList.size()+"");

        for (int j = 0; j < h_jsonArray.length(); j++) {
            JSONObject childobject = h_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            hotelTypeList.add(childItem);
        }
        Log.e("hotelTypeList",hotelTypeList.size()+"");

        for (int j = 0; j < s_jsonArray.length(); j++) {
            JSONObject childobject = s_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            shopTypeList.add(childItem);
        }
        Log.e("shopTypeList",shopTypeList.size()+"");

        for (int j = 0; j < e_jsonArray.length(); j++) {
            JSONObject childobject = e_jsonArray.getJSONObject(j);
            RightEntity childItem = new RightEntity();
            childItem.text = childobject.getString("Text");
            childItem.value = childobject.getString("Value");
            entertainmentTypeList.add(childItem);
        }
        Log.e("entertainmentTypeList",entertainmentTypeList.size()+"");

    }

    private void initTitle(){
        // The left navigation button uses this activity as its click listener; onClick treats it
        // as the back action.
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
        // type 1 selects the first title. Any other value, including the default 0, selects the
        // second.
        if(type==1){
            mQ.id(R.id.NavigateTitle).text("景区周边");
        }else{
            mQ.id(R.id.NavigateTitle).text("我的周边");
        }
    }

    private void initView(){
        ll_shaixuan = (LinearLayout)findViewById(R.id.ll_shaixuan);
        // Tapping the filter bar toggles ll_second_menu in onClick.
        ll_shaixuan.setOnClickListener(this);
        ll_second_menu = (LinearLayout)findViewById(R.id.ll_second_menu);
        l_list = (ListView)findViewById(R.id.list_left);
        r_list = (ListView)findViewById(R.id.list_right);

        // Each label is placed into tv_name of a listitem_zhoubian_left row.
        l_adapter = new ArrayAdapter<String>(this, R.layout.listitem_zhoubian_left, R.id.tv_name, Arrays.asList(l_string));
        l_list.setAdapter(l_adapter);

        r_adapter = new RightAdapter(r_d_list);
        r_list.setAdapter(r_adapter);
        l_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A repeat tap on the chosen category does nothing, so the markers and the right
                // list stay as they are.
                if(cur_index_l != position) {
                    cur_index_l = position;
                    refreshLeftList(position);
                    // clear followed by addAll copies references to the subtype entities, not new
                    // objects. Each branch resets cur_index_r so that any subtype in the new list
                    // counts as a fresh choice, and it sets the Navigaterighttext label to the
                    // category's own label.
                    r_d_list.clear();
                    if (position == 0){
                        cur_index_r = -1;
                        r_d_list.addAll(restaurantTypeList);
                        mQ.id(R.id.Navigaterighttext).text("美食");
                    }
                    if (position == 1){
                        cur_index_r = -1;
                        r_d_list.addAll(hotelTypeList);
                        mQ.id(R.id.Navigaterighttext).text("酒店");
                    }
                    if (position == 2){
                        cur_index_r = -1;
                        r_d_list.addAll(shopTypeList);
                        mQ.id(R.id.Navigaterighttext).text("购物");
                    }
                    if (position == 3){
                        cur_index_r = -1;
                        r_d_list.addAll(entertainmentTypeList);
                        mQ.id(R.id.Navigaterighttext).text("娱乐");
                    }
                    if (position == 4){
                        cur_index_r = -1;
                        r_d_list.addAll(publicResourceTypeList);
                        mQ.id(R.id.Navigaterighttext).text("生活");
                    }

                    // initpoi clears the map and draws every place of this category before the
                    // right list is refreshed.
                    initpoi(position);
                    Log.e("position",position+"");
                    Log.e("r_d_list",r_d_list.size()+"");
                    r_adapter.notifyDataSetChanged();
                }
            }
        });

        r_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A repeat tap on the chosen subtype is ignored. For a new pick, the map is
                // cleared and only the tapped entity gets select true, so the adapter highlights
                // exactly one row. Markers are then drawn for places of the current category whose
                // subtypename equals the entity's text exactly. For example, with cur_index_l 1
                // and a tapped text that matches two hotels' subtypename, two hotel markers
                // appear.
                if(cur_index_r!=position) {
                    aMap.clear();
                    cur_index_r = position;
                    for (int i = 0; i < r_d_list.size(); i++) {
                        RightEntity r = r_d_list.get(i);
                        if (i == position) {
                            r.select = true;
                        } else {
                            r.select = false;
                        }
                    }
                    Log.e("-----------", r_d_list.get(position).text);

                    /**地图显示*/
                    if (aMap != null) {
                        // Each branch matches the same case in initpoi, using the same list and
                        // icon, but adds the subtypename filter.
                        if (cur_index_l==0) {
                            for (int i = 0; i < rList.size(); i++) {
                                Restaurant r = rList.get(i);
                                if (r.subtypename.equals(r_d_list.get(position).text)){
                                    aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(r.Latitude), TypeUtil.parseDouble(r.Longitude))))
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.food_poi))
                                            .title(r.name));
                                }

                            }
                        }else if (cur_index_l == 1) {
                            for (int i = 0; i < hList.size(); i++) {
                                Hotel h = hList.get(i);
                                if (h.subtypename.equals(r_d_list.get(position).text)){
                                    aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(h.Latitude), TypeUtil.parseDouble(h.Longitude))))
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_poi))
                                            .title(h.name));
                                }

                            }
                        }else if (cur_index_l==2){
                            for (int i = 0; i < sList.size(); i++) {
                                Shop s = sList.get(i);
                                if (s.subtypename.equals(r_d_list.get(position).text)){
                                    aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(s.Latitude), TypeUtil.parseDouble(s.Longitude))))
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_poi))
                                            .title(s.name));
                                }

                            }
                        }else if (cur_index_l==3){
                            for (int i = 0; i < eList.size(); i++) {
                                Entertainment e = eList.get(i);
                                if (e.subtypename.equals(r_d_list.get(position).text)){
                                    aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(e.Latitude), TypeUtil.parseDouble(e.Longitude))))
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.entertainment_poi))
                                            .title(e.name));
                                }

                            }
                        }else if (cur_index_l==4){
                            for (int i = 0; i < pbList.size(); i++) {
                                PublicResource pb = pbList.get(i);
                                if (pb.subtypename.equals(r_d_list.get(position).text)){
                                    aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.service_poi))
                                            .title(pb.name));
                                }

                            }
                        }
                    }
                    r_adapter.notifyDataSetChanged();
                    // After a pick the menu is hidden; tapping the filter bar opens it again.
                    ll_second_menu.setVisibility(View.GONE);
                }
            }
        });


    }

    private void refreshLeftList(int position) {
        // getChildCount counts only the row views currently laid out. Each child's index is
        // compared with the clicked position to decide between the highlight and the plain
        // background.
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

    private void init() {
        // The map is fetched only once; any later call keeps the same instance.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume, onPause, onSaveInstanceState and onDestroy are each forwarded to the MapView,
        // as the AMap MapView expects, so the map follows the activity's lifecycle.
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
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the filter bar are handled here; any other view id falls
        // through with no effect.
        switch (v.getId()){
            case R.id.Navigateleft://返回
                finish();
                break;
            case R.id.ll_shaixuan:
                // Toggles the second menu: GONE becomes VISIBLE, and any other state becomes GONE.
                if (ll_second_menu.getVisibility()==View.GONE){
                    ll_second_menu.setVisibility(View.VISIBLE);
                }else{
                    ll_second_menu.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /***
     *  右列表
     */
    class RightEntity{
        /**
         * text is both the displayed label and the key matched against subtypename. value stores
         * the server's Value. select drives the row highlight and is set only by the right-list
         * click handler.
         */
        public String text;
        public String value;
        public boolean select;
    }

    class RightAdapter extends BaseAdapter{

        /**
         * The adapter keeps a reference to the list it is given rather than a copy, so changes
         * made to r_d_list appear after notifyDataSetChanged.
         */
        private ArrayList<RightEntity> entitys= new ArrayList<RightEntity>();

        public RightAdapter(ArrayList<RightEntity> entitys){
            // Replaces the list created by the field initializer with the caller's list.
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
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RightEntity entity = entitys.get(position);
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder is
            // taken from the view's tag. Both paths then set the text, colour and icon visibility,
            // so a recycled row never keeps another row's selected look.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.listitem_zhoubian_right, parent, false);
                holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
                holder.ivSel = (ImageView)convertView.findViewById(R.id.iv_sel);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            holder.tvName.setText(entity.text);
            if (entity.select) {
                // A selected row gets the accent colour and a visible iv_sel; any other row gets
                // black text and a hidden iv_sel.
                holder.tvName.setTextColor(Color.parseColor("#ff6600"));
                holder.ivSel.setVisibility(View.VISIBLE);
            } else {
                holder.tvName.setTextColor(Color.parseColor("#000000"));
                holder.ivSel.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder{
            TextView tvName;
            ImageView ivSel;
        }
    }
    private void initpoi(int index) {
        // Clears the map first, then draws every place of category index with that category's icon
        // and the place name as the title. An index outside 0–4 leaves the map empty.
        aMap.clear();
        switch (index){

            case 0:
                if (aMap != null) {
                    for (int i = 0; i < rList.size(); i++) {
                        Restaurant r = rList.get(i);
                        // Coordinates are converted with MapUtil.bd_decrypt, as in onCreate, so
                        // markers line up with the centre point.
                        aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(r.Latitude), TypeUtil.parseDouble(r.Longitude))))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.food_poi))
                                .title(r.name));
                    }
                }

                break;
            case 1:
                if (aMap != null) {
                    for (int i = 0; i < hList.size(); i++) {
                        Hotel h = hList.get(i);
                        aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(h.Latitude), TypeUtil.parseDouble(h.Longitude))))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_poi))
                                .title(h.name));

                    }
                }
                break;
            case 2:

                if (aMap != null) {
                    for (int i = 0; i < sList.size(); i++) {
                        Shop s = sList.get(i);
                        aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(s.Latitude), TypeUtil.parseDouble(s.Longitude))))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_poi))
                                .title(s.name));

                    }
                }
                break;
            case 3:

                if (aMap != null) {
                    for (int i = 0; i < eList.size(); i++) {
                        Entertainment e = eList.get(i);
                        aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(e.Latitude), TypeUtil.parseDouble(e.Longitude))))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.entertainment_poi))
                                .title(e.name));
                    }
                }
                break;
            case 4:
                if (aMap != null) {
                    for (int i = 0; i < pbList.size(); i++) {
                        PublicResource pb = pbList.get(i);
                        aMap.addMarker(new MarkerOptions().position(MapUtil.bd_decrypt(new LatLng(TypeUtil.parseDouble(pb.Latitude), TypeUtil.parseDouble(pb.Longitude))))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.service_poi))
                                .title(pb.name));
                    }
                }
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        // Zoom level 12 around centerLl. This runs once the map reports it has loaded, using the
        // listener registered in onCreate.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLl, 12));
    }
}

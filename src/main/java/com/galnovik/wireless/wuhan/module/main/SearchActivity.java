/*
 * Runs one search screen over five categories. The user picks a type and types a query, and a tap
 * on the search button sends one request. Its JSON reply is parsed into the list for that type and
 * shown through the matching adapter. flag holds the current type and is shared by initType, the
 * request and the reply parser. Search terms are kept as history through mDB; the history appears
 * when the text field is tapped, and entries can be picked back into the field or deleted all at
 * once.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Hotel;
import com.galnovik.wireless.wuhan.entity.Shop;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.food.FoodListAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.hotel.HotelListAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout im_jq, im_jd, im_ms, im_gw,im_yl;
	private LinearLayout ll_choose_type, ll_check_type;
	private EditText et_content;
	private TextView tv_search;
	private ListView lv_list;
	private HotelListAdapter hotelListAdapter;
	private ScenicListAdapter scenicListAdapter;
	private FoodListAdapter foodListAdapter;
	private ListView lv_list_history;
	private SearchHistoryListAdapter searchHistoryListAdapter;
	
	private double la; // 纬度
	private double lo; // 经度
	/**
	 * Stays 0 in this class, so every search asks for the first page with a page size of 20.
	 */
	private int pIndex = 0;
	private int pSize = 20;
	
	//1.景点，2，酒店，3美食，4购物，5娱乐
	private int flag = 1;
	
	/**
	 * Result lists are cleared before each search and filled by updatedata; types 3, 4 and 5 share
	 * shopList.
	 */
	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();
	private ArrayList<Shop> shopList = new ArrayList<Shop>();
	private ArrayList<Hotel> hotelList = new ArrayList<Hotel>();
	private ArrayList<String> historys = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_all);
		// Coordinates are read once here and reused by every search this screen sends.
		lo = KApplication.aMapCoordinate.getdLongitude();
		la = KApplication.aMapCoordinate.getdLatitude();
		initView();
	}

	public void initView() {
		ll_choose_type = (LinearLayout) findViewById(R.id.ll_choose_type);
		im_jq = (LinearLayout) findViewById(R.id.ll_jq);
		im_jd = (LinearLayout) findViewById(R.id.ll_jd);
		im_ms = (LinearLayout) findViewById(R.id.ll_ms);
		im_gw = (LinearLayout) findViewById(R.id.ll_gw);
		im_yl = (LinearLayout) findViewById(R.id.ll_yl);
		im_jq.setOnClickListener(this);
		im_jd.setOnClickListener(this);
		im_ms.setOnClickListener(this);
		im_gw.setOnClickListener(this);
		im_yl.setOnClickListener(this);

		ll_check_type = (LinearLayout) findViewById(R.id.ll_check_type);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		ll_check_type.setOnClickListener(this);
		
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.ll_delete).clicked(this);
		
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list_history = (ListView) findViewById(R.id.lv_list_history);
		searchHistoryListAdapter = new SearchHistoryListAdapter(this, historys);
		lv_list_history.setAdapter(searchHistoryListAdapter);
		// Tapping the text field swaps the results list for the history panel and reloads the
		// history from the database; the delete button shows only when there is at least one
		// entry.
		et_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				historys.clear();
				lv_list.setVisibility(View.GONE);
				mQ.id(R.id.ll_history).visibility(View.VISIBLE);
				historys.addAll(mDB.getHistoryList());
				searchHistoryListAdapter.notifyDataSetChanged();
				if(historys.size() == 0){
					mQ.id(R.id.ll_delete).visibility(View.GONE);
				}else{
					mQ.id(R.id.ll_delete).visibility(View.VISIBLE);
				}
			}
		});
		
		lv_list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking an entry only fills the text field; the user still has to tap search.
				et_content.setText(historys.get(position));
			}
		});
		
		initType(flag);
	}

	/**
	 * Each call builds a fresh adapter over the shared list for the type, so rows already in that
	 * list stay visible; switching from 3 to 4, for example, shows the old shopList rows through
	 * the new adapter. The third FoodListAdapter argument differs per type and is passed through
	 * as given. An unknown type leaves the current adapter in place.
	 */
	public void initType(int flag) {
		switch (flag) {
		case 1:
			scenicListAdapter = new ScenicListAdapter(this, scenicAreaList);
			lv_list.setAdapter(scenicListAdapter);
			break;
			
		case 2:
			hotelListAdapter = new HotelListAdapter(this, hotelList);
			lv_list.setAdapter(hotelListAdapter);
			break;
			
		case 3:
			foodListAdapter = new FoodListAdapter(this, shopList, 2);
			lv_list.setAdapter(foodListAdapter);
			break;
			
		case 4:
			foodListAdapter = new FoodListAdapter(this, shopList, 4);
			lv_list.setAdapter(foodListAdapter);
			break;

		case 5:
			foodListAdapter = new FoodListAdapter(this, shopList, 5);
			lv_list.setAdapter(foodListAdapter);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reply handler for the search request, named as a string in the tv_search case. Result 0
	 * shows a failure toast, 1 parses ReturnValue, and any other code is ignored; a null result
	 * means no reply and shows a network toast.
	 */
	public void initCityListSearch(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result============initCityListSearch", result+"");
		if (result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					JSONArray jsonArray = result
							.getJSONArray("ReturnValue");
					updatedata(jsonArray);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	
	/**
	 * Appends one item per array element to the current type's list and then notifies that type's
	 * adapter. flag is read when the reply arrives, not when the request was sent. Distance is
	 * read as text for scenic areas but as an int for hotels and shops, and only type 4 reads
	 * CnIntro; a missing key throws JSONException and stops the loop.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		if(flag == 1){
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				ScenicArea childItem = new ScenicArea();
				childItem.s_ID = childobject.getString("ID");
				childItem.s_CnName = childobject.getString("CnName");
				childItem.s_Distance = childobject.getString("Distance");
				childItem.s_ScenicStar = childobject.getString("ScenicStar");
				childItem.s_UrlReduce = childobject.getString("UrlReduce");
				scenicAreaList.add(childItem);
			}
			scenicListAdapter.notifyDataSetChanged();
		}else if(flag == 2){
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Hotel childItem = new Hotel();
				childItem.setId(childobject.getString("ID"));
				childItem.setName(childobject.getString("CnName"));
				childItem.setDistance(childobject.getInt("Distance"));
				childItem.setStar(childobject.getString("HotelStart"));
				childItem.setUrlReduce(childobject.getString("UrlReduce"));
				childItem.setTelephone(childobject.getString("Telephone"));
				hotelList.add(childItem);
			}
			hotelListAdapter.notifyDataSetChanged();
		}else if(flag == 3){
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Shop childItem = new Shop();
				childItem.setId(childobject.getString("ID"));
				childItem.setName(childobject.getString("CnName"));
				childItem.setDistance(childobject.getInt("Distance"));
				childItem.setUrlReduce(childobject.getString("UrlReduce"));
				shopList.add(childItem);
			}
			foodListAdapter.notifyDataSetChanged();
		}else if(flag == 4){
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Shop childItem = new Shop();
				childItem.setId(childobject.getString("ID"));
				childItem.setName(childobject.getString("CnName"));
				childItem.setDistance(childobject.getInt("Distance"));
				childItem.setUrlReduce(childobject.getString("UrlReduce"));
				childItem.setIntro(childobject.getString("CnIntro"));
				shopList.add(childItem);
			}
			foodListAdapter.notifyDataSetChanged();
		}else if(flag == 5){
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Shop childItem = new Shop();
				childItem.setId(childobject.getString("ID"));
				childItem.setName(childobject.getString("CnName"));
				childItem.setDistance(childobject.getInt("Distance"));
				childItem.setUrlReduce(childobject.getString("UrlReduce"));
				shopList.add(childItem);
			}
			foodListAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The type bar toggles the chooser; each type entry sets flag, rebinds the list and closes
		// the chooser, without sending the search again.
		case R.id.ll_check_type:
			if (ll_choose_type.getVisibility() == View.GONE) {
				ll_choose_type.setVisibility(View.VISIBLE);
			} else {
				ll_choose_type.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_jq:
			flag = 1;
			initType(flag);
			ll_choose_type.setVisibility(View.GONE);
			mQ.id(R.id.tv_type).text("景区");
			break;
		case R.id.ll_jd:
			flag = 2;
			initType(flag);
			ll_choose_type.setVisibility(View.GONE);
			mQ.id(R.id.tv_type).text("酒店");
			break;
		case R.id.ll_ms:
			flag = 3;
			initType(flag);
			ll_choose_type.setVisibility(View.GONE);
			mQ.id(R.id.tv_type).text("美食");
			break;
		case R.id.ll_gw:
			flag = 4;
			initType(flag);
			ll_choose_type.setVisibility(View.GONE);
			mQ.id(R.id.tv_type).text("购物");
			break;
		case R.id.ll_yl:
			flag = 5;
			initType(flag);
			ll_choose_type.setVisibility(View.GONE);
			mQ.id(R.id.tv_type).text("娱乐");
			break;
			
		case R.id.Navigateleft:
			finish();
			break;
			
		case R.id.ll_delete:
			// Deletes the stored history, then reloads it so the panel and the delete button match
			// what the database now holds.
			mDB.deleteHistory();
			historys.clear();
			historys.addAll(mDB.getHistoryList());
			searchHistoryListAdapter.notifyDataSetChanged();
			if(historys.size() == 0){
				mQ.id(R.id.ll_delete).visibility(View.GONE);
			}else{
				mQ.id(R.id.ll_delete).visibility(View.VISIBLE);
			}
			break;
			
		case R.id.tv_search:
			// Blank or whitespace-only input is rejected with a toast.
			if(!et_content.getText().toString().trim().equals("")){
				lv_list.setVisibility(View.VISIBLE);
				// All three lists are cleared, not just the current type's, so a later type switch
				// starts empty until the next search.
				scenicAreaList.clear();
				shopList.clear();
				hotelList.clear();
				// The trimmed term is stored only if it is not already present, so the history
				// holds each term once.
				if(!mDB.isHistoryExist(et_content.getText().toString().trim())){
					mDB.insertHistory(et_content.getText().toString().trim());
				}
				
				sendRequestWithDialog(
						UrlSource.GetCityListSearch(lo, la,
								et_content.getText().toString().trim(), pIndex,pSize, flag),
								null,
								"initCityListSearch");
				// History is reloaded after the insert so the new term shows, and the history
				// panel is then hidden so the results can be seen.
				historys.clear();
				historys.addAll(mDB.getHistoryList());
				searchHistoryListAdapter.notifyDataSetChanged();
				if(historys.size() == 0){
					mQ.id(R.id.ll_delete).visibility(View.GONE);
				}else{
					mQ.id(R.id.ll_delete).visibility(View.VISIBLE);
				}
				mQ.id(R.id.ll_history).visibility(View.GONE);
			}else{
				MakeToast("请输入查询内容");
			}
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed close the type chooser before normal handling.
		ll_choose_type.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}
}

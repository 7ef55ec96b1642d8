/*
 * Shows scenic spots from the local database in a grid, with a back button in the title bar.
 * onCreate runs initTitle, initView, then initData. initView must come first because initData
 * fills the same list instance the adapter was given and then notifies it. Each loaded spot gets a
 * distance, browse count and activity flag from shared preferences, and its attachments from the
 * database.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.entity.Ticket;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.util.ArrayList;

/**
 * @ClassName: ScenicActivity
 * @Description: 景区activity
 * 
 */
public class ScenicActivity extends BaseActivity implements View.OnClickListener {

	private GridView gv_scenic; // 景点gridview
	private ScenicGridAdapter scenicGridAdapter;// 景点adapter

	/**
	 * The adapter holds this list by reference and it is only filled in place, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();// 景点数据

	private ArrayList<Ticket> tickets = new ArrayList<Ticket>();//门票

	private int i_page = -1;// 当前景点数据页码号

	/**
	 * Passed as the page size to ScenicGridAdapter in initView.
	 */
	private final static int i_size = 0;// 每页大小

	private int i_type = 1;// 请求类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scenic_list);
		initTitle();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 定位刷新广播的过滤器（未注册接收器）
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("galnovik.action.navicn.broadcast.refreshlocator");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * <b>方法名</b>：initData<br>
	 * <b>功能说明</b>：从数据库加载景点数据<br>
	 * 
	 */
	private void initData() {
		// addAll appends to the list the adapter already holds; a second call would duplicate
		// spots.
		dataList.addAll(mDB.getScenicList());
		// Both steps loop over the spots just loaded, so they must follow the load; an empty
		// database leaves them doing nothing.
		initDistanceAndBrowseCount();
		initAttachment();
		scenicGridAdapter.notifyDataSetChanged();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景区");
	}
	
	private void initView() {
		gv_scenic = (GridView) findViewById(R.id.gv_scenic);
		scenicGridAdapter = new ScenicGridAdapter(this, dataList, i_size);
		gv_scenic.setAdapter(scenicGridAdapter);
	}

	/**
	 * <b>方法名</b>：initDistanceAndBrowseCount<br>
	 * <b>功能说明</b>：从SharedPreference中获取距离、浏览次数和是否有活动 <br>
	 * 
	 */
	private void initDistanceAndBrowseCount() {
		// 刷新景点数据的距离和浏览次数
		for (int i = 0; i < dataList.size(); i++) {
			// Keys are the spot ID plus a suffix, for example ID 12 gives "12BrowseCount",
			// "12Distance" and "12IsHasActivity"; missing keys fall back to "0", "0" and false.
			String s_browse = dataList.get(i).getS_ID() + "BrowseCount";
			String s_distance = dataList.get(i).getS_ID() + "Distance";
			String s_isHasActivity = dataList.get(i).getS_ID()
					+ "IsHasActivity";
			dataList.get(i).setS_BrowseCount(
					KApplication.sharedPreferences.getString(s_browse, "0"));
			dataList.get(i).setS_Distance(
					KApplication.sharedPreferences.getString(s_distance, "0"));
			dataList.get(i).setS_IsHasActivity(
					KApplication.sharedPreferences.getBoolean(s_isHasActivity,
							false));
		}
	}


	private void initAttachment() {
		for(int i = 0 ; i< dataList.size(); i++){
			// One database query per spot, and its result replaces that spot's attachment list.
			ArrayList<Attachment> atList = mDB.getAttachment(dataList.get(i).s_ID);
			dataList.get(i).setS_AttachmentList(atList);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			// The title's left button closes this screen.
			this.finish();
			break;
		default:
			break;
		}
	}


}

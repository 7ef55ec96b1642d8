/*
 * Lists recommended journeys fetched page by page, ten per page, and appends each page to a list
 * that the adapter also holds. onCreate loads page 1 behind a progress dialog. Pulling up from the
 * end of the list waits one second through mHandler, then advances index and requests the next
 * page. Each response comes back to initTuijianXCUrl, which appends the page or steps index back
 * on failure or an empty page, so the next pull asks for the same page again. Every response path
 * ends the list's refresh state.
 */
package com.galnovik.wireless.wuhan.module.mainpage.journey;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.TuijianJourney;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianJourneyActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView lv_tuijian_xingcheng;
	private TuijianJourneyListAdapter tuijianJourneyListAdapter;
	private ArrayList<TuijianJourney> tuijianList = new ArrayList<TuijianJourney>();

	private String tuijianXCUrl = ""; //推荐行程
	/**
	 * 1-based page number. It is raised before a request and lowered again when that page fails or
	 * comes back empty, but never below 1.
	 */
	private int index = 1;
	private int size  = 10;
	/**
	 * Message 0 is the only one handled. It is posted one second after a pull-up and loads the
	 * next page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				upToMore();
				break;
			}
		}
	};
	
	private void upToMore() {
		index++;
		// The last argument names the response handler below as a string, so it must stay equal to
		// that method's name.
		sendRequest(UrlSource.getTuijianXC(index, size), null, "initTuijianXCUrl");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tuijian_xingcheng);
		tuijianXCUrl = UrlSource.getTuijianXC(index, size);
		initTitle();
		initView();
		doRequest();
	}

	/**发送请求**/
	public void doRequest(){
		sendRequestWithDialog(UrlSource.getTuijianXC(index, size), null, "initTuijianXCUrl");
	}
	public void initTuijianXCUrl(String url, JSONObject result, AjaxStatus stat) {
		// A reply counts only when its url equals the current page's url. If index has already
		// moved to 3, a late reply for page 2 goes to the else branch, shows the network toast and
		// leaves index alone.
		if(url.equals(UrlSource.getTuijianXC(index, size)) && result != null){
			try {
				int resultCode = result.getInt("Result");
				// Result 0 shows a failure toast, and 1 carries the journey array. Other codes
				// only end the refresh.
				switch(resultCode){
				case 0:
					MakeToast("获取失败");
					// Steps back so the next pull requests the failed page again; page 1 is not
					// lowered.
					if (index > 1) index--;
					lv_tuijian_xingcheng.onRefreshComplete();
					break;
				case 1:
					JSONArray jsonArray = result.getJSONArray("ReturnValue");
					updateTuijianXC(jsonArray);
					break;
				default:
					lv_tuijian_xingcheng.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				// A missing key or a malformed item lands here. In this case index keeps its
				// advanced value, so the next pull skips that page.
				e.printStackTrace();
				lv_tuijian_xingcheng.onRefreshComplete();
			}
		}else{
			// Steps back only when the failed reply was for the current page.
			if(index > 1 && url.equals(UrlSource.getTuijianXC(index, size))){
				index--;
			}
			MakeToast("网络不给力");
			lv_tuijian_xingcheng.onRefreshComplete();
		}
	}
	
	/**
	 * Appends the page to the list shared with the adapter. An empty page means there are no more
	 * results: it shows up_to_end, steps the page back and ends the refresh.
	 */
	public synchronized void updateTuijianXC(JSONArray jsonArray) throws JSONException{
		if(jsonArray.length() != 0){
			// Items are parsed into a separate list first, so a JSONException partway through
			// leaves tuijianList untouched.
			ArrayList<TuijianJourney> page = new ArrayList<TuijianJourney>();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				TuijianJourney childItem = new TuijianJourney();
				childItem.setId(childobject.getString("Id"));
				childItem.setTitle(childobject.getString("Title"));
				childItem.setSubTitle(childobject.getString("SubTitle"));
				childItem.setImageUrl(childobject.getString("PicURL"));
				childItem.setCreateTime(childobject.getString("CreateTime"));
				childItem.setDays(childobject.getString("DaysPaly"));
				childItem.setContent(childobject.getString("Content"));
				childItem.setQty(childobject.getString("Qty"));
				childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
				childItem.setLinetag(childobject.getString("Linetag"));
				childItem.setIsParticipation(childobject.getInt("IsParticipation"));
				page.add(childItem);
			}
			tuijianList.addAll(page);
			Log.e("tuijianList", tuijianList.size()+"");
			// Tells the adapter built on tuijianList in initView to redraw with the appended
			// items.
			tuijianJourneyListAdapter.notifyDataSetChanged();
			lv_tuijian_xingcheng.onRefreshComplete();
		}else{
			if(index > 1){
				index--;
			}
			MakeToast(getString(R.string.up_to_end));
			lv_tuijian_xingcheng.onRefreshComplete();
		}
	}
	
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("推荐行程");
	}
	
	private void initView() {
		lv_tuijian_xingcheng=(PullToRefreshListView) findViewById(R.id.lv_tuijian_xingcheng);
		tuijianJourneyListAdapter=new TuijianJourneyListAdapter(TuijianJourneyActivity.this, tuijianList);
		lv_tuijian_xingcheng.setAdapter(tuijianJourneyListAdapter);
	     
		// Only pulling from the end is enabled, so onPullDownToRefresh is left empty and page 1 is
		// never reloaded.
		lv_tuijian_xingcheng.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_tuijian_xingcheng.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Posting through mHandler lets onDestroy drop a load that is still waiting.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears any queued message, so a pull made just before closing sends no request after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}
}

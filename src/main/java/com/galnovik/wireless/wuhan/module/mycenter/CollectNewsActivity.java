/*
 * Shows the user's favorited items as a paged list loaded from the server, where pulling up loads
 * more, a tap opens a detail screen, and an edit mode lets the user tick items and remove them
 * from favorites. Server replies come back through callback methods named in each request call:
 * initFavoriteActivity appends pages to dataList1, and initData handles the delete reply. The
 * adapter holds the same dataList1 instance, so notifyDataSetChanged alone shows new rows. The
 * click handler, the item listener and the adapter's getView all read i_state_del. A successful
 * delete clears the list, resets pIndex to 0 and reloads the first page.
 */
package com.galnovik.wireless.wuhan.module.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectNewsActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView lv_tiezi;
	/**
	 * Backing list for the adapter. It grows one page at a time and is cleared only after a
	 * successful delete.
	 */
	private ArrayList<News> dataList1 = new ArrayList<News>();
	private NewsListAdapter newsListAdapter;
	/**
	 * Zero-based page number. Load-more increments it before the request, and failure branches
	 * decrement it, so a failed page is asked for again on the next pull: 2 becomes 3, the request
	 * fails, and it returns to 2.
	 */
	private int pIndex = 0;
	private int pSize = 10;
	private String userid;
	private int i_state_del=0;//i_state_del 0正常1编辑
	/**
	 * Body of the delete request. The map is reused, and each delete overwrites the same three
	 * keys.
	 */
	Map<String,Object> data = new HashMap<String,Object>();
	
	/**
	 * Message 0 means load the next page. The pull-up listener posts it with a one-second delay.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;

			default:
				break;
			}
		}
		
	};

	

	/**
	 * Uses the non-dialog request, so paging does not block the screen, and the reply is appended
	 * by initFavoriteActivity.
	 */
	private void upToMore() {
			pIndex++;
			sendRequest(UrlSource.getUserFavoriteOrJoinActivity(userid,pIndex, pSize,1), null,"initFavoriteActivity");	
	}
	
	

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_center_2);	
		// Read before doRequest, because the request URL is built from this id.
		userid = KApplication.s_preferences.getUserId();
		initTitle();
		initView();
		// Runs after initView, because the reply callback uses lv_tiezi and the adapter.
		doRequest();
	}

	/**
	 * Requests the page at the current pIndex with a progress dialog. It runs at creation and
	 * again after a delete, with pIndex reset to 0.
	 */
	public void doRequest(){
        sendRequestWithDialog(UrlSource.getUserFavoriteOrJoinActivity(userid,pIndex, pSize,1), null,
        		"initFavoriteActivity");
	}

	/**
	 * Named by the string "initFavoriteActivity" in the request calls, so renaming it or changing
	 * its parameters means updating those strings. Result 1 carries the page array in ReturnValue,
	 * 0 shows a failure toast, and any other code only ends the refresh.
	 */
	public void initFavoriteActivity(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result=================", ""+result);
		if (result != null) {
			try {
				int resultCode = result.getInt("Result");
					
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					// The guard keeps pIndex at 0 when the first page itself fails.
					if (pIndex > 0) pIndex--;
					lv_tiezi.onRefreshComplete();
					break;
				case 1:
					JSONArray jsonArray = result.getJSONArray("ReturnValue");
					updatedata(jsonArray);
					break;
		
				default:
					if (pIndex > 0) pIndex--;
					lv_tiezi.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				lv_tiezi.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			if (pIndex > 0) pIndex--;
			lv_tiezi.onRefreshComplete();
		}
	}
	
	/**
	 * Callback for the delete request. optInt gives 0 when Result is missing, which counts as
	 * failure. On success the screen leaves edit mode and reloads from page 0.
	 */
	public void initData(String url, JSONObject result, AjaxStatus status) {
		Log.e("result==============", ""+result);
		if (result != null) {
			if (result.optInt("Result")==1) {
				// Cleared before the reload so the fresh first page is not appended after stale
				// rows.
				dataList1.clear();
				newsListAdapter.notifyDataSetChanged();
				Toast.makeText(this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
				i_state_del = 0;
				mQ.id(R.id.Navigaterighttext).text("编辑");
				mQ.id(R.id.rl_del).visibility(View.GONE);
				pIndex = 0;
				doRequest();
			}else {
				MakeToast("取消收藏失败！");
				
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	

	/**
	 * Each JSON object is mapped to a News in a local list first. If getString or getInt throws
	 * partway through, dataList1 stays unchanged. An empty array means the last page has passed,
	 * and only the end toast is shown.
	 */
	public synchronized void updatedata(JSONArray jsonArray) throws JSONException {
		if (jsonArray.length() != 0) {
			ArrayList<News> page = new ArrayList<News>();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				News childItem = new News();
				childItem.setId(childobject.getString("Id"));
				childItem.setTitle(childobject.getString("Title"));
				childItem.setSubTitle(childobject.getString("SubTitle"));
				childItem.setImageUrl(childobject.getString("PicURL"));
				childItem.setStartDate(childobject.getString("StartTime"));
				childItem.setEndDate(childobject.getString("EndTime"));
				childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
				childItem.setIsParticipation(childobject.getInt("IsParticipation"));
				childItem.setActivityEndTime(childobject.getString("ActivityEndTime"));
				childItem.setContent(childobject.getString("Content"));
				page.add(childItem);
			}
			// Pages accumulate in request order.
			dataList1.addAll(page);
			newsListAdapter.notifyDataSetChanged();
			lv_tiezi.onRefreshComplete();
		}else {
			MakeToast(getString(R.string.up_to_end));
			lv_tiezi.onRefreshComplete();
		}
	}
	

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("收藏活动");
		mQ.id(R.id.Navigaterighttext).text("编辑");
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.btn_del).clicked(this);
		
	}

	private void initView() {
		lv_tiezi = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
		newsListAdapter = new NewsListAdapter(this,dataList1);

		lv_tiezi.setAdapter(newsListAdapter);
		// Only pull-up is active, which is why the pull-down handler is empty.
		lv_tiezi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});

		lv_tiezi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position===========", ""+position);
				
				// List positions run one ahead of dataList1 indexes: position 1 maps to index 0.
				News n = dataList1.get(position-1);
				// In normal mode, InfoTypeId 1 opens a news page, 2 opens an activity page, and
				// any other value opens nothing. In edit mode a tap toggles the item's selection
				// flag instead.
				if (i_state_del == 0) {
					if (dataList1.get(position - 1).getInfoTypeId()==1) {
						startActivity(new Intent(CollectNewsActivity.this,NewsDetailsWebActivity.class)
						.putExtra("relationId", dataList1.get(position - 1).getId()));
					}else if (dataList1.get(position - 1).getInfoTypeId()==2) {
						startActivity(new Intent(CollectNewsActivity.this,ActivityDetailsWebActivity.class)
						.putExtra("relationId", dataList1.get(position - 1).getId()));
					}
				}else if (i_state_del == 1) {
					n.b_isDel = !n.b_isDel;
				}
				// Redraws so the checkbox icon follows the toggled flag.
				newsListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending load-more messages so upToMore cannot run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigaterighttext:
			// The mode is decided by the button's current label. Leaving edit mode also clears
			// every selection so that none carries over.
			if (v instanceof TextView) {
				String s = ((TextView) v).getText().toString();
				if (s.equals("编辑")) {
					i_state_del=1;
					mQ.id(R.id.Navigaterighttext).text("取消");
					mQ.id(R.id.rl_del).visibility(View.VISIBLE);
				}else if (s.equals("取消")) {
					for (News n : dataList1) {
						n.b_isDel = false;
					}
					i_state_del=0;
					mQ.id(R.id.Navigaterighttext).text("编辑");
					mQ.id(R.id.rl_del).visibility(View.GONE);
				}
				newsListAdapter.notifyDataSetChanged();
			}
			
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.btn_del:
			// Joins the selected ids, so 5 and 9 give "5,9,". The trailing comma is then removed
			// to give "5,9".
			StringBuffer buffer = new StringBuffer();
			for (News n : dataList1) {
				if (n.b_isDel) {
					buffer.append(n.getId()).append(",");
				}
			}
			// Nothing selected, so no request is sent.
			if(buffer.length()==0){
				Toast.makeText(this, "请选择需要取消收藏的活动！", Toast.LENGTH_SHORT).show();
				break;
			}
			buffer.deleteCharAt(buffer.length()-1);
			data.put("AppUserID", userid);
			// The StringBuffer object itself is stored in the map, not a String copy.
			data.put("RelationIDS", buffer);
			data.put("TopicType", "1,2");
			sendRequestWithDialog(UrlSource.PostDelFavorite(), data,"initData");	
			break;

		default:
			break;
		}
		
	}

	class NewsListAdapter extends BaseAdapter {
		/**
		 * Replaced by the activity's list in the constructor, so both share one list.
		 */
		private ArrayList<News> dataList = new ArrayList<News>();
		private Activity activity;
		private ImageLoader mImageLoader;
		private LayoutInflater inflater;
		private MyQuery mQuery;

		public NewsListAdapter(Activity activity, ArrayList<News> dataList1) {
			this.activity = activity;
			dataList = dataList1;
			inflater = LayoutInflater.from(activity);
			mQuery = new MyQuery(activity);
			mImageLoader = new ImageLoader(mQuery);

		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			News data = dataList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_news, parent,
						false);
				
			}
			// Points mQuery at this row so the id lookups below resolve inside it. Rows are
			// reused, so each branch sets both the shown and the hidden state to clear what the
			// previous item left.
			mQuery.recycle(convertView);
			mQuery.id(R.id.tv_title).text(data.getTitle());
			// A JSON null read with getString arrives as the text "null", so that value hides the
			// subtitle.
			if (data.getSubTitle().equals("null")) {
				mQuery.id(R.id.tv_subTitle).visibility(View.GONE);
			} else {
				mQuery.id(R.id.tv_subTitle).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_subTitle).text(data.getSubTitle());
			}
			
			if (data.getImageUrl() != null) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic),data.getImageUrl(), R.drawable.default_pic);
			}else { 
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic), null, R.drawable.default_pic);
			}
			
			// The selection frame is visible only in edit mode.
			if (i_state_del==1) {
				mQuery.id(R.id.fl_left).visibility(View.VISIBLE);
			}else if (i_state_del==0) {
				mQuery.id(R.id.fl_left).visibility(View.GONE);
			}
			mQuery.id(R.id.tv_end_date).text("截止报名:"+data.getEndDate());
			mQuery.id(R.id.tv_holdDate).text("活动时间:"+data.getStartDate()+"~"+data.getEndDate());
			// The item counts as ongoing only while its end date lies after now.
			if (compareDateToNow(data.getEndDate())) {
				mQuery.id(R.id.news_status).text("正在进行中");
			}else {
				mQuery.id(R.id.news_status).text("已结束");
			}
			// The join icon and the date lines appear only for items the user joined that have not
			// ended. The hold-date line uses INVISIBLE, which keeps its space.
			if (data.getIsParticipation()==1 && compareDateToNow(data.getEndDate())) {
				mQuery.id(R.id.iv_join).visibility(View.VISIBLE);
				mQuery.id(R.id.news_status).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_end_date).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_holdDate).visibility(View.VISIBLE);
			}else {
				mQuery.id(R.id.news_status).visibility(View.GONE);
				mQuery.id(R.id.tv_end_date).visibility(View.GONE);
				mQuery.id(R.id.tv_holdDate).visibility(View.INVISIBLE);
				mQuery.id(R.id.iv_join).visibility(View.GONE);
			}
			
			if (data.b_isDel) {
				mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_checked);
			} else {
				mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_unchecked);
			}
			return convertView;
		}
		/**
		 * Parses the pattern yyyy/MM/dd HH:mm:ss in the device's default time zone and returns
		 * true when now is earlier. Text that does not fit the pattern returns false, so that item
		 * shows as ended.
		 */
		public  boolean compareDateToNow(String isEnd_Date){ 
	        SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
	        Date date1 = null;
			try {
				date1 = formater.parse(isEnd_Date);
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
	        Date date2 = new Date(); 
	        return  date2.before(date1);  
	    }

	}

}

/*
 * Shows one news item as HTML in a WebView, with a favorite button and a sign-up button. onCreate
 * sends three requests: the detail, the favorite state (relation type 1) and the sign-up state
 * (relation type 2). Each reply has its own callback, which changes isCollect, isJoin and the
 * matching buttons. updatedata fills the data map from the detail reply, and the favorite click
 * checks that map, so a favorite cannot be posted until the detail has loaded. Taps that need a
 * user send the user to LoginActivity when the stored user id is empty.
 */
package com.galnovik.wireless.wuhan.module.mainpage.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsWebActivity extends  BaseActivity implements  View.OnClickListener {
	private WebView webview = null;
	private String relationId,newsDetailUrl = "";
	/**
	 * The pattern hh reads the hour on a 12-hour clock; only the year, month and day of the parsed
	 * date are shown later.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
	private News newsDetail,news;
	/**
	 * Read once when the activity object is built; the click handlers read it again before
	 * posting, so a login made after opening this screen is used.
	 */
	private String appUserId = KApplication.s_preferences.getUserId();
	private boolean isCollect = false,isJoin = false;
	 /**
	  * Body of the favorite post; TopicType is only added after the detail reply arrives.
	  */
	 Map<String, Object> data = new HashMap<String, Object>();
	 /**
	  * Body of the sign-up post, filled in onCreate and given a fresh user id on each tap.
	  */
	 Map<String, Object> data_join = new HashMap<String, Object>();
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		relationId = getIntent().getStringExtra("relationId");
		newsDetailUrl = UrlSource.getNewsDetail(relationId);
		data_join.put("AppUserID", appUserId);
		data_join.put("RelationID", relationId);
		initView();
		doRequest();
	}

	public void doRequest() {
		sendRequestWithDialog(newsDetailUrl, null, "initNews");
		// Relation type 1 returns whether the user has favorited this item, and type 2 whether
		// they have signed up.
		sendRequest(UrlSource.getRelation(appUserId, relationId, 1), null, "initRelation");
		sendRequest(UrlSource.getRelation(appUserId, relationId, 2), null, "initRelation_join");
	}

	public void initNews(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==============", "" + result);
		if (!url.equals(newsDetailUrl)||result == null) {
			MakeToast("网络不给力");
			return;
		}
		try {
			int resultCode = result.getInt("Result");
			switch (resultCode) {
			case 0:
				MakeToast("获取失败");
				break;
			case 1:
				updatedata(result.getJSONObject("ReturnValue"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * ReturnValue is a boolean; it picks the filled or outline favorite icon. Result 0 leaves the
	 * icon and isCollect as they are.
	 */
	public void initRelation(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		if (!url.equals(UrlSource.getRelation(appUserId, relationId, 1))||result == null) {
			MakeToast("网络不给力");
			return;
		}
		try {
			int resultCode = result.getInt("Result");
			switch (resultCode) {
			case 0:
				break;
			case 1:
				isCollect = result.getBoolean("ReturnValue");
				Log.e("isCollect============", isCollect+"");
				if(isCollect){
					mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
				}else{
					mQ.id(R.id.Navigateright).background(R.drawable.icon_collect);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * When the user has already signed up, the button is greyed out and made unclickable;
	 * otherwise it shows the orange sign-up state.
	 */
	public void initRelation_join(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		if (!url.equals(UrlSource.getRelation(appUserId, relationId, 2))||result == null) {
			MakeToast("网络不给力");
			return;
		}
		try {
			int resultCode = result.getInt("Result");
			switch (resultCode) {
			case 0:
				break;
			case 1:
				isJoin = result.getBoolean("ReturnValue");
				Log.e("isJoin============", isJoin+"");
				if(isJoin){
					mQ.id(R.id.ll_join).background(R.color.Gray);
					mQ.id(R.id.ll_join).clickable(false);
					mQ.id(R.id.tv_btn_text).text("已报名");
				}else{
					mQ.id(R.id.ll_join).background(R.color.my_orange);
					mQ.id(R.id.ll_join).clickable(true);
					mQ.id(R.id.tv_btn_text).text("我要报名");
				} 
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 活动报名
	 */
	public void initParticipate(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		if (!url.equals(UrlSource.Participate())||result == null) {
			MakeToast("网络不给力");
			return;
		}
		try {
			int resultCode = result.getInt("Result");
			switch (resultCode) {
			case 0:
				break;
			case 1:
				MakeToast("报名成功");
				isJoin = true;
				mQ.id(R.id.ll_join).background(R.color.Gray);
				mQ.id(R.id.ll_join).clickable(false);
				mQ.id(R.id.tv_btn_text).text("已报名");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * A successful post sets isCollect, so a later tap on the icon only shows a toast and sends no
	 * second post.
	 */
	public void initFavorite(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		if (!url.equals(UrlSource.PostFavorite())||result == null) {
			MakeToast("网络不给力");
			return;
		}
		try {
			int resultCode = result.getInt("Result");
			switch (resultCode) {
			case 0:
				break;
			case 1:
				MakeToast("收藏成功");
				isCollect = true;
				mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Any missing key throws a JSONException before initData and the data map are reached, and
	 * initNews catches it. Each attachment's UrlReduce value is added to the image list in array
	 * order.
	 */
	public synchronized void updatedata(JSONObject jsonObject) throws JSONException {
		// 图片url列表
		ArrayList<String> imgurlList = new ArrayList<String>();
		newsDetail = new News();
		newsDetail.setId(jsonObject.getString("ID"));
		newsDetail.setScenicID(jsonObject.getString("ScenicID"));
		newsDetail.setScenicName(jsonObject.getString("ScenicName"));
		newsDetail.setTitle(jsonObject.getString("Title"));
		newsDetail.setSubTitle(jsonObject.getString("SubTitle"));
		newsDetail.setContent(jsonObject.getString("Content"));
		newsDetail.setImageUrl(jsonObject.getString("PicURL"));
		newsDetail.setStartDate(jsonObject.getString("StartTime"));
		newsDetail.setEndDate(jsonObject.getString("EndTime"));
		newsDetail.setInfoTypeId(jsonObject.getInt("InfoType"));
		newsDetail.setIsParticipation(jsonObject.getInt("IsParticipation"));
		newsDetail.setAuthorName(jsonObject.getString("AuthorName"));
		newsDetail.setSalePrice(jsonObject.getString("SalePrice"));

		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if (ja_item != null) {
			for (int i = 0; i < ja_item.length(); i++) {
				imgurlList.add(ja_item.getJSONObject(i).getString(
						"UrlReduce"));
			}
		}
		newsDetail.setImgurl(imgurlList);

		initData();
		Log.e("InfoType===============", newsDetail.getInfoTypeId()+"");
		data.put("AppUserID", appUserId);
		data.put("RelationID", relationId);
		// Adding TopicType here is what allows the favorite click to post.
		data.put("TopicType", newsDetail.getInfoTypeId());
	}

	public void initView() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("活动详情");
		
	    mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
	    mQ.id(R.id.Navigateright).clicked(this);
		
		mQ.id(R.id.ll_join).visibility(View.GONE);
		mQ.id(R.id.ll_join).clicked(this);
		
		webview = (WebView) findViewById(R.id.webView);
		// The single-column layout and built-in zoom make the server's HTML fit the screen width.
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebViewClient(new HelloWebViewClient());
	}

	/**
	 * The server's HTML is loaded with a fixed base URL, so relative links inside it resolve
	 * against that host. The end date is then shown as year-month-day followed by 截止. If the end
	 * time cannot be parsed, the method returns early and the end-date label is left unchanged.
	 */
	private void initData() {
		webview.loadDataWithBaseURL("http://app.example:8088/",newsDetail.getContent(), "text/html", "UTF-8", "");
		Date d = null;
		try {
			d = format.parse(newsDetail.getEndDate());
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}  
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy"); 
		String year = yearFormat.format(d.getTime());
		SimpleDateFormat MonthFormat = new SimpleDateFormat ("MM"); 
		String month = MonthFormat.format(d.getTime());
		SimpleDateFormat DayFormat = new SimpleDateFormat ("dd"); 
		String day = DayFormat.format(d.getTime());
		mQ.id(R.id.tv_endDate).text(year+"-"+month+"-"+day+"截止");
	}

	/**
	 * Loads each clicked link in the same WebView and returns true, so navigation stays inside the
	 * app and builds the history that the back key walks.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first steps through the WebView's history and closes the activity only when there
		// is no page to go back to; other keys return false without calling the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			return true;

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_join:
			if(!KApplication.s_preferences.getUserId().equals("")){
				if(!isJoin){
					appUserId = KApplication.s_preferences.getUserId();
					data_join.put("AppUserID", appUserId);
					sendRequest(UrlSource.Participate(), data_join, "initParticipate");
				}else{
					Toast.makeText(this, "已报名", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.Navigateright:
			if(!KApplication.s_preferences.getUserId().equals("")){
				if(!isCollect){
					// Does nothing until the detail reply has filled in TopicType.
					if (!data.containsKey("TopicType")) break;
					appUserId = KApplication.s_preferences.getUserId();
					data.put("AppUserID", appUserId);
					sendRequest(UrlSource.PostFavorite(), data, "initFavorite");
				}else{
					Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				}
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}

	}

}

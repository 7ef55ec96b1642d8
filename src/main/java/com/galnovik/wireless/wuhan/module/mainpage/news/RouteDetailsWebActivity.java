/*
 * Shows a route detail page. The relation ID from the launching intent selects the detail URL, and
 * the HTML content from that response is loaded into a WebView. Two relation queries, types 1 and
 * 6, tell whether the current user has already favorited or followed the route. Each request names
 * a handler method in this class. Every handler first checks that the response URL is the one it
 * expects and that the body is non-null, and otherwise shows a network toast. The isCollect and
 * isJoin flags those handlers set gate the favorite and follow buttons in onClick. onClick sends
 * requests only for a logged-in user and otherwise opens the login screen.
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
import com.galnovik.wireless.wuhan.entity.TuijianJourney;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDetailsWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webview = null;
	private String newsDetailUrl = "";
	/**
	 * Read once when the activity is constructed. The relation URLs built from it in doRequest
	 * must equal the ones rebuilt in the handlers, so it is not refreshed; onClick reads the
	 * stored user ID afresh instead.
	 */
	private String appUserId = KApplication.s_preferences.getUserId();
	private String relationId;
	private boolean isCollect = false;
	private boolean isJoin = false;
	private TuijianJourney tuijianJourney;
	private TuijianJourney newsDetail;
	/**
	 * Request body for favoriting. TopicType is added only after the detail has been parsed, and
	 * onClick treats its presence as the sign that the detail has loaded.
	 */
	Map<String, Object> data = new HashMap<String, Object>();
	/**
	 * Request body for following, filled in onCreate so it is ready before any response arrives.
	 */
	Map<String, Object> data_join = new HashMap<String, Object>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		relationId = getIntent().getStringExtra("relationId");
		// Computed before doRequest runs so that initNews can compare the response URL against it.
		newsDetailUrl = UrlSource.getNewsDetail(relationId);
		data_join.put("AppUserID", appUserId);
		data_join.put("RelationID", relationId);
		initView();
		doRequest();
	}

	public void doRequest() {
		// The three requests go out together and may answer in any order; only the detail request
		// shows a progress dialog. The third argument names the handler method that receives the
		// response.
		sendRequestWithDialog(newsDetailUrl, null, "initNews");
		// Type 1 reports the favorite state and type 6 the follow state; each handler rebuilds the
		// same URL to recognise its own response.
		sendRequest(UrlSource.getRelation(appUserId, relationId, 1), null, "initRelation");
		sendRequest(UrlSource.getRelation(appUserId, relationId, 6), null, "initRelation_join");
	}

	public void initNews(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==============",result + "");
		if (url.equals(newsDetailUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				// Result 0 shows a failure toast and 1 carries the detail in ReturnValue; any
				// other code is ignored silently, and a malformed body is only printed.
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					JSONObject jsonObject = result.getJSONObject("ReturnValue");
					updatedata(jsonObject);
					break;
				default:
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
	 * A missing key makes a getter throw JSONException, which initNews catches, so the page
	 * content and TopicType both stay unset.
	 */
	public synchronized void updatedata(JSONObject jsonObject)
			throws JSONException {
		ArrayList<String> imgurlList = new ArrayList<String>();
		newsDetail = new TuijianJourney();
		newsDetail.setId(jsonObject.getString("ID"));
		newsDetail.setTitle(jsonObject.getString("Title"));
		newsDetail.setSubTitle(jsonObject.getString("SubTitle"));
		newsDetail.setContent(jsonObject.getString("Content"));
		newsDetail.setImageUrl(jsonObject.getString("PicURL"));
		newsDetail.setInfoTypeId(jsonObject.getInt("InfoType"));
		newsDetail.setIsParticipation(jsonObject.getInt("IsParticipation"));
		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if(ja_item != null){
			for (int i = 0; i < ja_item.length(); i++) {
				JSONObject obj = ja_item.getJSONObject(i);
				imgurlList.add(obj.getString("UrlReduce"));
			}
		}
		// Runs only after newsDetail is assigned, since initData reads its content.
		initData();
		Log.e("InfoType===============", newsDetail.getInfoTypeId()+"");
		data.put("AppUserID", appUserId);
		data.put("RelationID", relationId);
		// Added last, so the favorite button works only once the detail has been fully parsed.
		data.put("TopicType", newsDetail.getInfoTypeId());
	}
	
	public void initRelation(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============",result + "");
		if (url.equals(UrlSource.getRelation(appUserId, relationId, 1)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					// A true ReturnValue means the route is already favorited, so the right
					// title-bar icon switches to the collected image.
					isCollect = result.getBoolean("ReturnValue");
					Log.e("isCollect============", isCollect+"");
					if(isCollect){
						mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
					}else{
						mQ.id(R.id.Navigateright).background(R.drawable.icon_collect);
					}
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	
	public void initRelation_join(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============",result + "");
		if (url.equals(UrlSource.getRelation(appUserId, relationId, 6)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					isJoin = result.getBoolean("ReturnValue");
					Log.e("isJoin============", isJoin+"");
					// When the route is already followed, the button is greyed, made unclickable
					// and relabelled. This is the same state initParticipate sets after a
					// successful follow.
					if(isJoin){
						mQ.id(R.id.ll_join).background(R.color.Gray);
						mQ.id(R.id.ll_join).clickable(false);
						mQ.id(R.id.tv_btn_text).text("已关注");
					}else{
						mQ.id(R.id.ll_join).background(R.color.my_orange);
						mQ.id(R.id.ll_join).clickable(true);
						mQ.id(R.id.tv_btn_text).text("我要关注");
					}
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	
	public void initParticipate(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============",result + "");
		// Only result 1 changes state, so a failed follow leaves the button active and clickable.
		if (url.equals(UrlSource.Participate()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("关注成功");
					isJoin = true;
					mQ.id(R.id.ll_join).background(R.color.Gray);
					mQ.id(R.id.ll_join).clickable(false);
					mQ.id(R.id.tv_btn_text).text("已关注");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}
	
	public void initFavorite(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============",result + "");
		// As with following, only result 1 marks the page as favorited; other codes pass silently.
		if (url.equals(UrlSource.PostFavorite()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("收藏成功");
					isCollect = true;
					mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	public void initView() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("行程详情");
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.ll_join).visibility(View.VISIBLE);
		mQ.id(R.id.tv_btn_text).text("我要关注");
		mQ.id(R.id.ll_join).clicked(this);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true);// 增加启动对JavaScript的支持
		webview.getSettings().setBuiltInZoomControls(true);// 显示放大缩小
		webview.setWebViewClient(new HelloWebViewClient());// 防止内容有链接，点击后直接跳转应用外部浏览器打开。

	}

	private void initData() {
		// The base URL lets relative links and images in the HTML content resolve against the
		// app's server.
		webview.loadDataWithBaseURL("http://app.citytour.example:8088/",
				newsDetail.getContent(), "text/html", "UTF-8", "");

	}

	// 设置返回键动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's own history and then closes the activity,
		// consuming the key either way. Any other key returns false without reaching the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack();// 返回前一个页面
			} else {
				RouteDetailsWebActivity.this.finish();
			}
			return true;
		}
		return false;
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			RouteDetailsWebActivity.this.finish();
			break;
		case R.id.ll_join:
			// An empty stored user ID means nobody is logged in, so the login screen opens
			// instead.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				if(!isJoin){
					// Refreshed here because the ID put in onCreate may predate a login made
					// through the login screen.
					data_join.put("AppUserID", KApplication.s_preferences.getUserId());
					sendRequest(UrlSource.Participate(), data_join, "initParticipate");
				}else{
					Toast.makeText(RouteDetailsWebActivity.this, "已关注", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		case R.id.Navigateright:
			if (!KApplication.s_preferences.getUserId().equals("")) {
				if(!isCollect){
					// Without TopicType the detail has not loaded yet, so no favorite is sent.
					if (data.containsKey("TopicType")) {
						data.put("AppUserID", KApplication.s_preferences.getUserId());
						sendRequest(UrlSource.PostFavorite(), data, "initFavorite");
					} else {
						MakeToast("获取失败");
					}
				}else{
					Toast.makeText(RouteDetailsWebActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the details of the activity whose relationId arrives in the Intent: HTML content in a web
 * view, header image, title, end date, participant count, and a swipeable list of related scenic
 * areas with dot indicators. onCreate sends three requests (details, favorite state and sign-up
 * state), and each response is handled by the method whose name is passed with the request. The
 * details response drives updatedata, then initData, then initPagerView, then initDataAndDots,
 * then initDots. The join and favorite buttons post to the server only for a logged-in user who
 * has not already joined or favorited, and initParticipate and initFavorite update the shared
 * flags and buttons on success.
 */
package com.galnovik.wireless.wuhan.module.mainpage.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.News;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.widget.MyWebView;
import com.galnovik.wireless.wuhan.widget.ViewPager1;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailsWebActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	private MyWebView webview=null;
	private String newsDetailUrl = "";
	SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
	/**
	 * Read once when the activity is built; onClick re-reads the user id before posting so a login
	 * made afterwards is used.
	 */
	private String appUserId=KApplication.s_preferences.getUserId();
	private String relationId;
	private boolean isCollect = false;
	private boolean isJoin=false;
	/**
	 * Body of the favorite request; its TopicType key is set only after the details response is
	 * fully parsed, and onClick uses that key as the sign that details have loaded.
	 */
	Map<String, Object> data = new HashMap<String, Object>();
	/**
	 * Body of the sign-up request, filled in onCreate and refreshed with the current user id on
	 * each join tap.
	 */
	Map<String, Object> data_join = new HashMap<String, Object>();
	private News news;
	private News n;
	private String[] relationScenicIdList = null;
	private ArrayList<ScenicArea> sList = new ArrayList<ScenicArea>();
	private LinearLayout mMainSpotContainer;
	private ViewPager1 mViewPager;

	private List<View> mViews;
	/**
	 * Index of the focused dot; it starts at 0 to match the first dot, which initDots draws as
	 * focused.
	 */
	private int mCurIndex;
	private ImageView[] mDots;
	private ArrayList<String> mImageList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details_activity);
		relationId=getIntent().getStringExtra("relationId");
		newsDetailUrl = UrlSource.getNewsDetail(relationId);
		data_join.put("AppUserID", appUserId);
		data_join.put("RelationID", relationId);
		initView();
		doRequest();
	}
	
	/**
	 * The third argument names the method in this class that receives the response; only the
	 * details request shows a dialog.
	 */
	public void doRequest() {
		sendRequestWithDialog(newsDetailUrl, null, "initNews");
		sendRequest(UrlSource.getRelation(appUserId,relationId, 1), null, "initRelation");
		sendRequest(UrlSource.getRelation(appUserId,relationId, 2), null, "initRelation_join");
		
	}
	
	/**
	 * Result 1 fills the page from ReturnValue, Result 0 shows a failure toast, and any other
	 * value does nothing. A null body or mismatched url shows the network toast, and a parse
	 * exception is only logged, leaving the page empty.
	 */
	public void initNews(String url, JSONObject json, AjaxStatus status) {
		Log.e("result==============", "" + json);
		if (url.equals(newsDetailUrl) && json != null) {
			try {
				int result = json.getInt("Result");
				switch (result) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					JSONObject jsonObject;
					jsonObject = json.getJSONObject("ReturnValue");
					updatedata(jsonObject);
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
	 * Every key is read with getString or getInt, which throw when the key is absent, so one
	 * missing field aborts the whole update. initData runs before the favorite body is filled, so
	 * favoriting stays unavailable if initData throws.
	 */
	public synchronized void updatedata(JSONObject jsonObject)
			throws JSONException {
		ArrayList<String> imgurlList=new ArrayList<String>();
		n = new News();
		n.setId(jsonObject.getString("ID"));
		n.setScenicID(jsonObject.getString("ScenicID"));
		n.setScenicName(jsonObject.getString("ScenicName"));
		n.setTitle(jsonObject.getString("Title"));
		n.setSubTitle(jsonObject.getString("SubTitle"));
		n.setContent(jsonObject.getString("Content"));
		n.setImageUrl(jsonObject.getString("PicURL"));
		n.setStartDate(jsonObject.getString("StartTime"));
		n.setEndDate(jsonObject.getString("EndTime"));
		//活动
		n.setInfoTypeId(jsonObject.getInt("InfoType"));
		n.setIsParticipation(jsonObject.getInt("IsParticipation"));
		n.setAuthorName(jsonObject.getString("AuthorName"));
		n.setSalePrice(jsonObject.getString("SalePrice"));
		n.setActivityEndTime(jsonObject.getString("ActivityEndTime"));
		n.setRelationScenicId(jsonObject.getString("RelationScenicId"));
		n.setParticipance(jsonObject.getInt("Participance"));
		JSONArray ja_item = jsonObject.getJSONArray("listAttachmentData");
		if (ja_item != null) {
			for (int i = 0; i < ja_item.length(); i++) {
				imgurlList.add(ja_item.getJSONObject(i).getString("UrlOriginal"));
			}
			}
		n.setImgurl(imgurlList);
		initData();
		Log.e("InfoType===============", n.getInfoTypeId()+"");
		data.put("AppUserID", appUserId);
		data.put("RelationID", relationId);
		data.put("TopicType", n.getInfoTypeId());
	}
	/**
	 * ReturnValue true means this user has already favorited the item; the right title-bar icon
	 * shows that state. Result 0 keeps the default icon.
	 */
	public void initRelation(String url, JSONObject json, AjaxStatus status) {
		Log.e("result===============", "" + json);
		if (url.equals(UrlSource.getRelation(appUserId,relationId, 1)) && json != null) {
			try {
				int result = json.getInt("Result");
				switch (result) {
				case 0:
					break;
				case 1:
					isCollect = json.getBoolean("ReturnValue");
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
		} else {
			MakeToast("网络不给力");
		}
	}
	/**
	 * An existing sign-up greys out the join bar and makes it unclickable; otherwise it is shown
	 * orange and active.
	 */
	public void initRelation_join(String url, JSONObject json, AjaxStatus status) {
		Log.e("result===============", "" + json);
		if (url.equals(UrlSource.getRelation(appUserId,relationId, 2)) && json != null) {
			try {
				int result = json.getInt("Result");
				switch (result) {
				case 0:
					break;
				case 1:
					isJoin = json.getBoolean("ReturnValue");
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
		} else {
			MakeToast("网络不给力");
		}
	}
	
	/**
	 * On success isJoin is set, so later taps only show a toast instead of posting again.
	 */
	public void initParticipate(String url, JSONObject json, AjaxStatus status) {
		Log.e("result===============", "" + json);
		if (url.equals(UrlSource.Participate()) && json != null) {
			try {
				int result = json.getInt("Result");
				switch (result) {
				case 0:
					break;
				case 1:
					MakeToast("报名成功");
					isJoin=true;
					mQ.id(R.id.ll_join).background(R.color.Gray);
					mQ.id(R.id.ll_join).clickable(false);
					mQ.id(R.id.tv_btn_text).text("已报名");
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
	 * On success isCollect is set, so later taps on the favorite icon show a toast rather than
	 * posting again.
	 */
	public void initFavorite(String url, JSONObject json, AjaxStatus status) {
		Log.e("result===============", "" + json);
		if (url.equals(UrlSource.PostFavorite()) && json != null) {
			try {
				int result = json.getInt("Result");
				switch (result) {
				case 0:
					break;
				case 1:
					MakeToast("收藏成功");
					isCollect=true;
					mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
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
	 * JavaScript, built-in zoom and single-column layout are enabled on the web view that shows
	 * the HTML content.
	 */
	public void initView(){
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("活动详情");
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).clicked(this);
		mQ.id(R.id.tv_btn_text).text("我要报名");
		mQ.id(R.id.ll_join).clicked(this);
		webview = (MyWebView) findViewById(R.id.webView);
		webview.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.getSettings().setBuiltInZoomControls(true);
		
		// the link wouldn't lunch the web browser
		// but jump in your webview.
		webview.setWebViewClient(new HelloWebViewClient());
	}

	/**
	 * Loading the url here and returning true keeps links in this web view, building the history
	 * that onKeyDown walks back through.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 初始化图片开关的viewPager
	 */
	private void initPagerView() {
		mViewPager = (ViewPager1) findViewById(R.id.jingqu_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		initDataAndDots();

	}

	/**
	 * 初始化数据跟点
	 */
	private void initDataAndDots() {
		// Builds one page per related scenic area. recycle points mQuery at the freshly inflated
		// view so its id() calls reach that page's children, and the page thumbnail is the first
		// attachment's thumbnail or null. Each detail click captures its own index. With an empty
		// list no adapter is set and no dots are created.
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		if (sList != null && sList.size() > 0) {
			for (int i = 0; i < sList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.jingqu_item,
						null);
				mQuery.recycle(view);
				if ((sList.get(i).getS_AttachmentList() != null)
						&& (sList.get(i).getS_AttachmentList().size() > 0)) {
					mImageLoader.setImageView(mQuery.id(R.id.iv_image),
							sList.get(i).getS_AttachmentList().get(0).s_ThumbnailUrl);
				}else{
					mImageLoader.setImageView(mQuery.id(R.id.iv_image), null);
				}
				mQuery.id(R.id.tv_name).text(sList.get(i)
						.getName());
				mQuery.id(R.id.tv_level).text(sList
						.get(i).getS_ScenicStar());
				mQuery.id(R.id.tv_type).text(sList.get(i)
						.getS_ScenicType());
				
				final int index = i;
				ImageView iv_iv_xiangqing = (ImageView) view.findViewById(R.id.iv_xiangqing);
				iv_iv_xiangqing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(
								new Intent(ActivityDetailsWebActivity.this, ScenicDetailActivity.class
								).putExtra(
										"ScenicArea", (Serializable) sList.get(index)));
					}
				});
				mViews.add(view);
			}
			ImagePagerAdapter adapter = new ImagePagerAdapter(mViews);
			mViewPager.setAdapter(adapter);
			initDots();
		}
	}

	/**
	 * 初始化点
	 */
	private void initDots() {
		// Each dot is 12x12 with 5 on each side; the dot at index 0 starts focused, matching
		// mCurIndex.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));

			mDots[i] = imageView;

			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_dot_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_dot);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}
	
	/**
	 * Content is loaded with a fixed base URL so relative links in it resolve against that host.
	 * ActivityEndTime is parsed with the "yyyy/MM/dd hh:mm:ss" pattern; if parsing fails, d stays
	 * null and the end-date label is left unchanged.
	 */
	private void initData() {
		webview.loadDataWithBaseURL("http://app.example:8088/", n.getContent(), "text/html", "UTF-8", "");
		Log.e("n.getActivityEndTime()=================", n.getActivityEndTime());
		Date d=null;
		try {
			d=format.parse(n.getActivityEndTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (d != null) {
			String year=new SimpleDateFormat("yyyy").format(d.getTime());
			String month=new SimpleDateFormat("MM").format(d.getTime());
			String day=new SimpleDateFormat("dd").format(d.getTime());
			mQ.id(R.id.tv_endDate).text(year+"-"+month+"-"+day+"截止");
		}
		// With no attachment images the header shows the default picture; otherwise it shows the
		// first image.
		if(n.getImgurl()==null||n.getImgurl().size()==0){ 
			mImageLoader.setImageView(mQ.id(R.id.iv_header_pic), null, R.drawable.default_pic);
		}else{
			mImageLoader.setImageView(mQ.id(R.id.iv_header_pic), n.getImgurl().get(0), R.drawable.default_pic);
		}
		mQ.id(R.id.tv_title).text(n.getTitle());
		mQ.id(R.id.tv_join_num).text(n.getParticipance()+"人参加");
		// The literal text "null" marks no related areas and hides the section. Otherwise the
		// value is a comma-separated list of ids, each looked up in mDB along with its
		// attachments, so "3,7" yields two pages.
		if(!n.getRelationScenicId().equals("null")){
			relationScenicIdList = n.getRelationScenicId().split(",");
			for (int i = 0; i < relationScenicIdList.length; i++) {
				sList.add(mDB.getScenicById(relationScenicIdList[i]));
			}
			for (int i = 0; i < sList.size(); i++) {
				ArrayList<Attachment> atList = mDB.getAttachment(sList.get(i).s_ID);
				sList.get(i).setS_AttachmentList(atList);
			}
		}else{
			mQ.id(R.id.ll_relative_scenicArea).visibility(View.GONE);
		}
		// IsParticipation 0 means the activity takes no sign-ups, so the join bar is hidden.
		if(n.getIsParticipation()==0){
			mQ.id(R.id.ll_join).visibility(View.GONE);
		}else{
			mQ.id(R.id.ll_join).visibility(View.VISIBLE);
		}
		// Called even when no related areas were found; it then builds no pages or dots.
		initPagerView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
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
			if (KApplication.s_preferences.getUserId().equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				if(!isJoin){
					data_join.put("AppUserID", KApplication.s_preferences.getUserId());
					sendRequest(UrlSource.Participate(), data_join, "initParticipate");
				}
				else
					Toast.makeText(this, "已报名", Toast.LENGTH_SHORT).show();
				
			}
			break;
		case R.id.Navigateright:
			if (KApplication.s_preferences.getUserId().equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				if(!isCollect){
					if(data.containsKey("TopicType")){
						data.put("AppUserID", KApplication.s_preferences.getUserId());
						sendRequest(UrlSource.PostFavorite(), data, "initFavorite");
					}
				}
				else
					Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
			}
	
		}
	}
	
	/**
	 * Pages are the prebuilt views. instantiateItem adds a view and returns it as its own key,
	 * which isViewFromObject matches by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			this.mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if (position >= 0 && position < mDots.length
				&& mCurIndex != position) {
			mDots[position].setBackgroundResource(R.drawable.page_dot_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_dot);
			mCurIndex = position;
		}
		
	}
}

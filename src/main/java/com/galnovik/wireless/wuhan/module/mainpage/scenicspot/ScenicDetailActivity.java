/*
 * Shows the detail page for one scenic area passed in the intent. It fills the page from the local
 * database and then from server replies, and routes each tap to the guide, map, video, community,
 * nearby, route, phone, gallery, favorite and share screens. onCreate runs in a fixed order:
 * voices and attachments are loaded before the views read them, the ticket and relation requests
 * are sent, and the matching offline package is found by name so its config text can be read from
 * disk or fetched. Server replies arrive in the public callback methods named by string in each
 * sendRequest call. On a guide tap, the config text in s_config_local decides whether to open the
 * online guide or the offline hand map, offering a package download through the shared Downloader
 * map when needed.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.entity.Ticket;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.handmap.HandMapActivity;
import com.galnovik.wireless.wuhan.module.mainpage.map.MyZhoubianActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.DownloadAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.mine.Downloader;
import com.galnovik.wireless.wuhan.module.mainpage.mine.IDownloadListener;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicguide.ScenicGuideActivity;
import com.galnovik.wireless.wuhan.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.wuhan.module.mainpage.task.Task;
import com.galnovik.wireless.wuhan.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.wuhan.module.mainpage.vedio.VideoListActivity;
import com.galnovik.wireless.wuhan.module.map.RoutePlanActivity;
import com.galnovik.wireless.wuhan.util.DeviceInfo;
import com.galnovik.wireless.wuhan.util.FileUtil;
import com.galnovik.wireless.wuhan.util.HttpTool;
import com.galnovik.wireless.wuhan.util.NetWork;
import com.galnovik.wireless.wuhan.util.TextUtil;
import com.galnovik.wireless.wuhan.widget.PlayMusicView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * True while the introduction is expanded to all lines; the jianjie_open tap toggles it.
	 */
	private boolean isOpened1 = false;
	/**
	 * True while the ticket list shows every ticket instead of only the first three.
	 */
	private boolean isOpened2 = false;
	private TicketsListAdapter ticketsListAdapter;
	/**
	 * tickets holds every ticket parsed from the server, while showTickets holds at most the first
	 * three and backs the collapsed list.
	 */
	private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
	private ArrayList<Ticket> showTickets = new ArrayList<Ticket>();
	private ListView lv_tickets;
	/**
	 * Passed as the first argument when building the product list URL in onCreate.
	 */
	private int index = -1;
	private String s_getScenicProductList_url;
	private String s_Area_Id;
	/**
	 * Every attachment URL, handed to the photo viewer; initViewData appends to it on each call
	 * without clearing it.
	 */
	ArrayList<String> bigUrlList = new ArrayList<String>();
	private ScenicArea area;
	private ArrayList<Voice> voices = null;
	/**
	 * Request body for posting a favorite; initView fills it and the current user id is written
	 * again before each post.
	 */
	Map<String, Object> data = new HashMap<String, Object>();
	private String appUserId = KApplication.s_preferences.getUserId();
	private String relationId;
	private boolean isCollect = false;
	/**
	 * Request body for the browse count call, built in onCreate before doRequest sends it.
	 */
	private Map<String, Object> addBrowseCountData = new HashMap<String, Object>();
	private PlayMusicView musicView;
	private String[] s_name = null;
	private String s_url_currentMusic;
	private String s_scenicdetail_url;
	private File configFile;
	/**
	 * The first offline package whose name equals this area's name, found in onCreate; its address
	 * names both the local folder and the remote config folder.
	 */
	private OfflineData preOfflineData;
	/**
	 * Config text read from disk or fetched by MapSourceConfig; its first space-separated token
	 * selects the guide type, and a guide tap shows the no-data message while it is empty.
	 */
	private String s_config_local;
	/**
	 * Set on a guide tap from a fresh database read, so it reflects a package state that may have
	 * changed since onCreate.
	 */
	private OfflineData newOfflineData;
	/**
	 * Receives progress from a Downloader. Each message is posted with runOnUiThread so the Toast
	 * is shown on the UI thread whatever thread reports it, and the same instance is attached to a
	 * running download found on a later tap.
	 */
	private IDownloadListener listener = new IDownloadListener() {

		@Override
		public void preDownload() {

		}

		@Override
		public void onDownloading(int per) {

		}

		@Override
		public void onDownloadFailed() {
			Debug.E("download=======================onDownloadFailed");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ScenicDetailActivity.this, "下载错误，请重试！", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onDownloadSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MakeToast("离线文件下载完成,解压中");
				}
			});

		}

		@Override
		public void onUnzipSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MakeToast("离线文件解压完成，可以开始使用了");
				}
			});
		}
	};
	private ImageView jianjie_openorclose;
	private TextView tv_introduce;
	private TextView open_or_close;
	/**
	 * The area received through the intent; its id and name drive every request and lookup, while
	 * area holds the copy loaded from the database.
	 */
	private ScenicArea sa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail);
		Debug.loadTag(getClass());
		// The extra is required; without it sa is null and the next line throws.
		sa = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		s_Area_Id = sa.s_ID;
		relationId = sa.s_ID;
		initTitle();
		// Voices must be loaded before initView, which hides the player when this list is null or
		// empty.
		voices = mDB.getVoiceByRelationID(s_Area_Id, getCurrentLanguage());
		initView();
		// Attachments are stored on sa before requestData, because requestLocalData calls
		// initViewData, which reads them for the header image and the gallery list.
		initAttachment();
		// With an empty id no URLs are built, so neither the server calls nor the local database
		// lookup run.
		if (!TextUtils.isEmpty(s_Area_Id)) {
			s_getScenicProductList_url = UrlSource.GetScenicProductList(index,
					s_Area_Id);
			addBrowseCountData.put("ID", s_Area_Id);
			addBrowseCountData.put("CreateUserID", KApplication.s_preferences.getUserId());
			requestData();
			doRequest();
		}
		Debug.loadTag(getClass());

		// The first entry whose name equals this area's name wins; a null list leaves
		// preOfflineData null and skips all config handling.
		ArrayList<OfflineData> datas = mDB.getAllOfflineData(-1);
		if (datas != null) {
			for (OfflineData data : datas) {
				if (sa.getName().equals(data.getmName())) {
					preOfflineData = data;
					break;
				}
			}
		}

		if (preOfflineData != null) {
			String url_config = "http://app.tourguide.example/MapSource/"
							+ preOfflineData.getmAddres() + "/config.txt";
			configFile = new File(
					Const.APPPATH
							+ File.separator
							+ preOfflineData.getmAddres()
							+ File.separator
							+ "config.txt");
			Debug.E("onCreate=======================url_config:%s", url_config);
			// A package marked for update refetches the config when online and ignores any copy on
			// disk. Otherwise the disk copy is used, and it is fetched only when missing. Without
			// a network nothing is loaded, and the guide row then shows the no-data message.
			if(preOfflineData.getmState() == OfflineData.UPDATE){
				if(NetWork.isNetEnable(this)){
					MapSourceConfig config = new MapSourceConfig(url_config);
					Task task = new Task(config);
					TourThreadPool.getInstance().execute(task);
				}
			}else{
			if (configFile.exists()) {
				s_config_local = FileUtil.readTxtFile(configFile);
			} else {
				if (NetWork.isNetEnable(this)) {
					MapSourceConfig config = new MapSourceConfig(url_config);
					Task task = new Task(config);
					TourThreadPool.getInstance().execute(task);
				}
			}
			}
		}

	}

	/**
	 * Fetches the offline package's config text through a Task on the shared pool and stores it in
	 * s_config_local; getObject yields the raw bytes and update receives them.
	 */
	private final class MapSourceConfig extends ObjectTaskListener<byte[]> {

		private String url;

		public MapSourceConfig(String url) {
			this.url = url;
		}

		/**
		 * Any exception from the HTTP get is printed and turned into null, which update then
		 * ignores.
		 */
		@Override
		public <T> T getObject() {
			HttpTool httpTool = new HttpTool();
			byte[] bs = null;
			try {
				bs = httpTool.executeHttpGet(url);
				return (T) bs;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void preExecute() {

		}

		/**
		 * Decodes the reply as UTF-8 and drops its first character before storing it. For a reply
		 * "Xi 12" the stored text is "i 12", and a guide tap reads "i" as the first token. An
		 * empty reply makes substring throw; the empty catch swallows it and the previous value
		 * stays.
		 */
		@SuppressLint("NewApi")
		@Override
		public <T> void update(T object) {
			try {
				if (object == null || !(object instanceof byte[])) {
					return;
				}

				byte[] src = (byte[]) object;
				String s = new String(src, Charset.forName("UTF-8"));
				Debug.E("MapSourceConfig===============update s:%s", s);
				s = s.substring(1);
				Debug.E("MapSourceConfig===============update s:%s", s);
				s_config_local = s;
				// The split result is only logged here; onClick splits the stored text again to
				// read the token.
				String[] s1 = s.split(" ");
				for (String string : s1) {
					Debug.E(
							"MapSourceConfig===============update string:%s///length:%d",
							string, string.length());
				}

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Loads the attachments for this area id from the database and stores them on sa, so later
	 * code reads them through sa rather than area.
	 */
	private void initAttachment() {
		ArrayList<Attachment> atList = mDB.getAttachment(s_Area_Id);
		sa.setS_AttachmentList(atList);
	}

	/**
	 * Both replies come back through the methods whose names are passed as the last argument, so
	 * those public methods must keep these names and signatures.
	 */
	public void doRequest() {
		sendRequest(UrlSource.getRelation(appUserId, relationId, 1), null,
				"initRelation");
		sendRequest(UrlSource.AddBrowseCount(), addBrowseCountData,
				"addBrowseCount");
	}

	/**
	 * Result code 1 sets isCollect from ReturnValue and shows the collected or uncollected icon;
	 * other codes change nothing. A null result, or a URL that differs from the one rebuilt here,
	 * shows the network toast.
	 */
	public void initRelation(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		if (url.equals(UrlSource.getRelation(appUserId, relationId, 1))
				&& result != null) {
			try {

				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					isCollect = result.getBoolean("ReturnValue");
							if (isCollect) {
								mQ.id(R.id.Navigateright).background(
										R.drawable.icon_collected);
							} else {
								mQ.id(R.id.Navigateright).background(
										R.drawable.icon_collect);
							}

					break;

				default:
					break;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Shows the back, favorite and share buttons in the title bar and routes their taps to
	 * onClick.
	 */
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright_2).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright_2).clicked(this);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
		mQ.id(R.id.NavigateTitle).text("详情");
	}

	/**
	 * Plays only the first voice, and only when an offline package was found, using a local file
	 * under the package folder, the Voices folder and the current language folder.
	 * s_url_currentMusic is set here so that onPause can pause it.
	 */
	@Override
	protected void AfterMusicOn() {
		super.AfterMusicOn();
		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url)) {
				if (preOfflineData != null) {
					musicView.setMusic(
							this,
							s_url,
							Const.APPPATH + "/" + preOfflineData.getmAddres()
									+ "/Voices/" + getCurrentLanguageDir() + "/"
									+ voices.get(0).s_fileName);
					s_url_currentMusic = s_url;
				}
			}
		}
	}

	/**
	 * Releases the player for the first voice URL whenever one exists, even when AfterMusicOn
	 * never started it.
	 */
	@Override
	protected void onDestroy() {
		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url)) {
				musicView.release(s_url);
			}
		}
		super.onDestroy();
	}

	/**
	 * getListHeight runs here on the still empty adapter, so the list starts at height zero until
	 * tickets arrive.
	 */
	private void initView() {

		lv_tickets = (ListView) findViewById(R.id.lv_ticket);
		mQ.id(R.id.jianjie_open).clicked(this);
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		open_or_close = (TextView) findViewById(R.id.open_or_close);
		jianjie_openorclose = (ImageView) findViewById(R.id.jianjie_openorclose);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		mQ.id(R.id.ll_ticket_more).clicked(this);
		mQ.id(R.id.ll_guide).clicked(this);
		mQ.id(R.id.ll_tiny_shequ).clicked(this);
		mQ.id(R.id.ll_vedio).clicked(this);
		mQ.id(R.id.ll_zhoubian).clicked(this);
		mQ.id(R.id.rl_callphone).clicked(this);
		mQ.id(R.id.rl_dingwei).clicked(this);
		mQ.id(R.id.iv_head_pic).clicked(this);
		ticketsListAdapter = new TicketsListAdapter(this, showTickets);
		lv_tickets.setAdapter(ticketsListAdapter);
		getListHeight(lv_tickets);
		lv_tickets.setFocusable(false);

		if (voices == null || voices.size() == 0) {
			musicView.setVisibility(View.GONE);
		} else {
			musicView.setVisibility(View.VISIBLE);
		}

		// Favorite body: the current user, this area as the relation and topic type 9; the user id
		// is set again on each post because login may happen after the page is created.
		data.put("AppUserID", appUserId);
		data.put("RelationID", relationId);
		data.put("TopicType", 9);

	}

	/**
	 * Code 1 marks the area as collected and switches the icon, so the next tap shows the
	 * already-collected toast instead of posting again; other codes do nothing.
	 */
	public void initFavorite(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		if (url.equals(UrlSource.PostFavorite()) && result != null) {
			try {

				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("收藏成功");
					isCollect=true;
					mQ.id(R.id.Navigateright).background(
							R.drawable.icon_collected);
					break;

				default:
					break;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * The server request is sent only with a network, but local data is always loaded, so the page
	 * is filled from the database even offline.
	 */
	private void requestData() {
		if (NetWork.isNetEnable(this)) {
			sendRequestWithDialog(s_getScenicProductList_url, null,
					"getScenicProductList");
		}
		requestLocalData();
	}

	public void addBrowseCount(String url, JSONObject result, AjaxStatus stat) {
		Log.e("addBrowseCount===============result", "" + result);
	}

	/**
	 * Result 1 parses ReturnValue into tickets, result 0 shows a failure toast, and other codes
	 * are ignored. Parse errors are printed and leave the tickets parsed so far.
	 */
	public void getScenicProductList(String url, JSONObject result,
			AjaxStatus stat) {

		Log.v("result", "" + result);
		if (url.equals(s_getScenicProductList_url) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				case 0:
					MakeToast("获取失败");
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
	 * Appends every ticket in the array, then picks what to show. With zero tickets the section is
	 * hidden; with one to three, all go to showTickets and the more row is hidden; with five, the
	 * first three are shown and the more row stays for expanding. Required fields use getString,
	 * getDouble and getInt, so a missing one throws JSONException and stops the loop. A second
	 * call would add duplicates to tickets.
	 */
	public synchronized void updatedata(JSONArray jsonArray) throws JSONException {

		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			Ticket childItem = new Ticket();
			childItem.setId(childobject.getString("Id"));
			childItem.setName(childobject.getString("ProductName"));
			childItem.setProductType(childobject.getString("ProductType"));
			childItem.setPrice((float) childobject.getDouble("SalePrice"));
			childItem.setImgurl(childobject.optString("UrlOriginal"));
			childItem.setAdditionalDays(childobject.getInt("AdditionalDays"));
			childItem.setXuzhi(childobject.optString("PurchaseNote"));
			childItem.setJianjie(childobject.optString("Summary"));
			// At most the first ten characters of the end date are kept, such as a "yyyy-MM-dd"
			// prefix.
			String endDate = childobject.optString("EffectiveEndDate");
			childItem.setJiezhiriqi(endDate.substring(0, Math.min(10, endDate.length())));
			tickets.add(childItem);
		}
		Log.e("tickets=================", tickets.size() + "");
		if (tickets.size() == 0) {
			mQ.id(R.id.ll_tickets).visibility(View.GONE);
		} else if (tickets.size() <= 3 && tickets.size() >= 1) {
			showTickets.addAll(tickets);
			mQ.id(R.id.ll_tickets).visibility(View.VISIBLE);
			mQ.id(R.id.ll_ticket_more).visibility(View.GONE);
		} else if (tickets.size() > 3) {
			mQ.id(R.id.ll_tickets).visibility(View.VISIBLE);
			showTickets.add(tickets.get(0));
			showTickets.add(tickets.get(1));
			showTickets.add(tickets.get(2));
		}
		// The list sits inside a scrolling page, so its height is recomputed to fit every row
		// after the data changes.
		ticketsListAdapter.notifyDataSetChanged();
		getListHeight(lv_tickets);
	}

	/**
	 * A missing database row leaves the page blank rather than failing. The browse count comes
	 * from shared preferences under the area id plus "BrowseCount", with "0" as the default.
	 */
	private void requestLocalData() {
		ScenicArea m_area = mDB.getScenicById(s_Area_Id);
		if (m_area != null) {
			area = m_area;
			area.setS_BrowseCount(KApplication.sharedPreferences.getString(area
					.getS_ID() + "BrowseCount","0"));
			initViewData();
		}
	}

	/**
	 * Copies area into the views. The star text maps "1" to "5" onto one to five A letters.
	 * Another number such as "6", an empty value or the text "null" shows the unrated label, and
	 * any other text is shown as given.
	 */
	private void initViewData() {
		mQ.id(R.id.tv_name).text(area.s_CnName);
		if (TextUtil.isNumeric(area.s_ScenicStar)) {
			if (area.s_ScenicStar.equals("1")) {
				mQ.id(R.id.tv_star).text("A");
			} else if (area.s_ScenicStar.equals("2")) {
				mQ.id(R.id.tv_star).text("AA");
			} else if (area.s_ScenicStar.equals("3")) {
				mQ.id(R.id.tv_star).text("AAA");
			} else if (area.s_ScenicStar.equals("4")) {
				mQ.id(R.id.tv_star).text("AAAA");
			} else if (area.s_ScenicStar.equals("5")) {
				mQ.id(R.id.tv_star).text("AAAAA");
			} else {
				mQ.id(R.id.tv_star).text("未评级");
			}
		} else {
			if (area.s_ScenicStar.equals("null")
					|| area.s_ScenicStar.equals("")) {
				mQ.id(R.id.tv_star).text("未评级");
			} else {
				mQ.id(R.id.tv_star).text(area.s_ScenicStar);
			}
		}

		// For one named area the badge is hidden when it reads as unrated; every other area keeps
		// it visible.
		if (area.getName().equals("汉口江滩公园")
				&& mQ.id(R.id.tv_star).getText().toString().equals("未评级")) {
			mQ.id(R.id.tv_star).visibility(View.GONE);
		} else {
			mQ.id(R.id.tv_star).visibility(View.VISIBLE);
		}

		mQ.id(R.id.tv_type).text(area.s_ScenicType);
		mQ.id(R.id.tv_num).text(area.s_BrowseCount + "浏览量");
		mQ.id(R.id.tv_introduce).text(area.s_CnIntro);
		mQ.id(R.id.tv_address).text(area.s_CnAddress);
		mQ.id(R.id.tv_phonenum).text(area.s_Telephone);
		mQ.id(R.id.tv_business_hours).text(
				area.s_BusinessTime);
		// The recommended season row is hidden for an empty or "null" value, and the text is still
		// set either way.
		if (area.s_CnRecommendSeason.equals("")||area.s_CnRecommendSeason.equals("null")) {
			mQ.id(R.id.recommend_time).visibility(View.GONE);
		}
		mQ.id(R.id.tv_recommend_season).text(
				area.s_CnRecommendSeason);
		mQ.id(R.id.tv_traffic).text(area.s_CnTraffic);
		
		// The header image is the first attachment and the count shows the number of attachments.
		// With no attachments, the placeholder image and "0" are shown.
		if(sa.getS_AttachmentList()!=null&&sa.getS_AttachmentList().size()>0){
			mQ.id(R.id.tv_pic_num).text(sa.getS_AttachmentList().size()+"");
			mImageLoader.setImageView(mQ.id(R.id.iv_head_pic),
					sa.getS_AttachmentList().get(0).s_Url,
					R.drawable.default_pic1);
		}else{
			mQ.id(R.id.tv_pic_num).text("0");
			mImageLoader.setImageView(mQ.id(R.id.iv_head_pic), null, R.drawable.default_pic1);
		}

		if (sa.getS_AttachmentList() != null
				&& sa.getS_AttachmentList().size() > 0) {
			for (int i = 0; i < sa.getS_AttachmentList().size(); i++) {
				bigUrlList.add((sa.getS_AttachmentList().get(i).s_Url));
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * Sizes a ListView to show every row at once by measuring each row with unspecified size and
	 * adding the dividers between rows. Three rows of 100 px with a 2 px divider give 300 + 2 × 2
	 * = 304 px. Each row view must be a ViewGroup or the cast fails.
	 */
	private void getListHeight(ListView mListView) {
		int count = mListView.getAdapter().getCount();
		int allItemsHeight = 0;
		for (int i = 0; i < count; i++) {
			ViewGroup listItem = (ViewGroup) mListView.getAdapter().getView(i, null, mListView);
			listItem.measure(0, 0);
			allItemsHeight += listItem.getMeasuredHeight();
		}
		if (count > 0) {
			allItemsHeight += (count - 1) * mListView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = allItemsHeight;
		mListView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_guide:
			// The guide row needs config text that contains a space; its first token "o" opens the
			// online guide and "i" takes the offline package path. Text without a space does
			// nothing, and empty text shows the no-guide message.
			if (!TextUtils.isEmpty(s_config_local)) {
				if (s_config_local.contains(" ")) {
					String[] ss = s_config_local.split(" ");
					if (ss[0].equalsIgnoreCase("o")) {
						startActivity(new Intent(this, ScenicGuideActivity.class).putExtra("ScenicArea", area));
					}else if(ss[0].equalsIgnoreCase("i")){
						ArrayList<OfflineData> datas = new ArrayList<OfflineData>();
						datas.addAll(mDB.getAllOfflineData(-1));
						for (OfflineData data : datas) {
							Debug.E("onClick=======================area.getName:%s///data.getName:%s",area.getName(),data.getmName());
							if (area.getName().equals(data.getmName())) {
								newOfflineData = data;
								break;
							}
						}
						// A downloading package gets this page's listener attached to its running
						// downloader, found in the shared map by address. The state then picks the
						// action: not downloaded, paused or needing update asks whether to
						// download; downloading shows a toast; state 9 opens the hand map with the
						// local map file; other states do nothing.
						if (newOfflineData != null) {
							if (newOfflineData.getmState() == OfflineData.DOWNLOADING) {
								Downloader mFileDownloader = DownloadAdapter.downLoaders
										.get(newOfflineData.getmAddres());
								if (mFileDownloader != null) {
									mFileDownloader.setListener(listener);
								}
							}
							if(newOfflineData.getmState()==OfflineData.UNDOWNLOAD||newOfflineData.getmState()==OfflineData.DOWNLOAD_PAUSE||newOfflineData.getmState()==OfflineData.UPDATE){
								AlertDialog.Builder builder = new AlertDialog.Builder(
										this);
								builder.setMessage("是否下载或更新离线数据包？");
								builder.setPositiveButton(
										R.string.offline_dialog_confirm_yes,
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (NetWork
														.isNetEnable(ScenicDetailActivity.this)) {
													download();
												} else {
													MakeToast("请检查网络！");
												}

											}
										});
								builder.setNegativeButton(
										R.string.offline_dialog_confirm_no,
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								Dialog dialog = builder.create();
								dialog.show();
							}else if(newOfflineData.getmState()==OfflineData.DOWNLOADING){
								Debug.E("onClick======================state:%d",newOfflineData.getmState());
								Toast.makeText(this, "离线数据下载中", Toast.LENGTH_SHORT).show();
							}else if(newOfflineData.getmState()==9){
								// The map file name is "map.png" followed by "galnovik", under the
								// package's address folder.
								File file = new File(Const.APPPATH
										+ File.separator
										+ newOfflineData.getmAddres()
										+ File.separator
										+ "map.png" + "galnovik");
								if (file.exists()) {
									Debug.E("onClick==========================newOfflineData.getmState():%d", newOfflineData.getmState());
									startActivity(new Intent(this,HandMapActivity.class).putExtra("ScenicArea", area).putExtra("path", file.getAbsolutePath()));
								}else{
									MakeToast("离线文件不存在");
								}
							}
						}
						
					}
				}
			} else {
				MakeToast(getResources().getString(R.string.no_guide_data));
			}
			break;
		case R.id.ll_tiny_shequ:
			startActivity(new Intent(this, ScenicTinyShequ.class).putExtra(
					"type", 1).putExtra("ScenicAreaId", s_Area_Id));
			break;
		case R.id.ll_vedio:
			startActivity(new Intent(this, VideoListActivity.class).putExtra("ScenicAreaId", s_Area_Id));
			break;
		// Collapses the introduction to three lines or expands it with no line limit, swapping the
		// label and the arrow.
		case R.id.jianjie_open:
			if (isOpened1) {
				mQ.id(R.id.open_or_close).text("更多介绍");
				tv_introduce.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
				isOpened1 = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起详情");
				tv_introduce.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_up);
				isOpened1 = true;
			}
			break;
		case R.id.rl_callphone:
			if (DeviceInfo.isPhoneDevice()) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + area.s_Telephone)));
			}
			break;
		// Swaps between a new adapter on showTickets and a new one on the full tickets list,
		// resizing the list each time because it does not scroll by itself.
		case R.id.ll_ticket_more:
			if (isOpened2) {
				mQ.id(R.id.tv_ticket_more).text("更多介绍");
				ticketsListAdapter = new TicketsListAdapter(this, showTickets);
				lv_tickets.setAdapter(ticketsListAdapter);
				getListHeight(lv_tickets);
				lv_tickets.setFocusable(false);
				mQ.id(R.id.iv_icon).image(R.drawable.icon_down);
				isOpened2 = false;
			} else {
				mQ.id(R.id.tv_ticket_more).text("收起列表");
				ticketsListAdapter = new TicketsListAdapter(this, tickets);
				lv_tickets.setAdapter(ticketsListAdapter);
				getListHeight(lv_tickets);
				lv_tickets.setFocusable(false);
				mQ.id(R.id.iv_icon).image(R.drawable.icon_up);
				isOpened2 = true;
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			// An empty user id sends the user to login. A favorite is posted only when the area is
			// not yet collected.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				if (!isCollect) {
					data.put("AppUserID", KApplication.s_preferences.getUserId());
					sendRequest(UrlSource.PostFavorite(), data, "initFavorite");
				} else {
					Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		// Prepares the local share image from the first attachment before opening the share
		// dialog. When the cached file is missing, only a background download starts, so the
		// dialog opens without the converted image this time.
		case R.id.Navigateright_2:
			if (sa.getS_AttachmentList() != null
					&& sa.getS_AttachmentList().size() > 0) {
				// The cache path is APPPATH/Images plus the first attachment's URL plus "galnovik".
				// It must stay in the same form as the target path built in the download branch of
				// saveBitmapToSD.
				saveBitmapToSD(
						Const.APPPATH
								+ "/Images"
								+ sa.getS_AttachmentList().get(0).s_Url
								+ "galnovik", sa.getName());
			}
			showShare();

			break;
		case R.id.iv_head_pic:
			startActivity(new Intent(this, GalnovikPhotoActivity.class).putExtra(
					"list", bigUrlList));
			break;
		case R.id.ll_zhoubian:
			startActivity(new Intent(this, MyZhoubianActivity.class).putExtra(
					"type", 1).putExtra("ScenicArea", area));
			break;
		// This case falls through into default, which only breaks.
		case R.id.rl_dingwei:
			startActivity(new Intent(this, RoutePlanActivity.class).putExtra(
					"ScenicArea", area).putExtra("type", 0));
		default:
			break;
		}
	}

	/**
	 * Pauses the voice that AfterMusicOn started; without one nothing is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(s_url_currentMusic)) {
			pauseMusic(s_url_currentMusic);
		}
	}

	/**
	 * Handles a detail reply for s_scenicdetail_url. A null reply falls back to the database copy,
	 * and result 1 rebuilds area from ReturnValue while keeping this page's id.
	 */
	public void getScenicDetail(String url, JSONObject object, AjaxStatus status) {
		if (url.equalsIgnoreCase(s_scenicdetail_url)) {
			if (object == null) {
				requestLocalData();
				return;
			}
			if (object.optInt("Result") == 1) {
				area = new ScenicArea(1, object.optJSONObject("ReturnValue"));
				area.s_ID = s_Area_Id;
				initViewData();
			}
		}
	}

	/**
	 * Saves the current state so it can be restored when there is no network. Otherwise it marks
	 * the package as downloading, registers a new Downloader under the package address in the
	 * shared map, where a later tap finds it, and starts it with this page's listener.
	 */
	private void download() {
		int preState = newOfflineData.getmState();
		Debug.loadTag(getClass());
		HashMap<String, Downloader> downloaders = DownloadAdapter
				.getDownLoaders();
		if (NetWork.isNetEnable(this)) {
			newOfflineData.setmState(OfflineData.DOWNLOADING);
			Downloader downloader = new Downloader(newOfflineData, listener);
			downloaders.put(newOfflineData.getmAddres(), downloader);
			downloader.download();
		} else {
			newOfflineData.setmState(preState);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ScenicDetailActivity.this, "无网络！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Builds the share dialog with a title link and a page link made from the area id, and text
	 * made of the area name plus that link. A network image is set only when attachments exist.
	 * The local image path is the temp file that saveBitmapToSD writes for the same name.
	 */
	private void showShare() {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://app.tourguide.example/WuHanWeiXin/Scenic/Detail/"
				+ sa.getS_ID());
		oks.setUrl("http://app.tourguide.example/WuHanWeiXin/Scenic/Detail/"
				+ sa.getS_ID());
		// text是分享文本
		oks.setText(sa.getName() + "-武汉旅游导览" + "http://app.tourguide.example/WuHanWeiXin/Scenic/Detail/"+ sa.getS_ID());
		// imageUrl是图片的网络路径
		if (sa.getS_AttachmentList() == null
				|| sa.getS_AttachmentList().size() == 0) {
		} else {
			oks.setImageUrl("http://app.tourguide.example:8088/"
					+ sa.getS_AttachmentList().get(0).s_Url);

		}
		// imagePath是图片的本地路径
		oks.setImagePath(Const.APPPATH + "/temp" + sa.getName() + ".png");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// 启动分享GUI
		oks.show(this);

	}

	/**
	 * With the cached image present, decodes it downsampled toward 640 × 480, turns it upright
	 * from its EXIF orientation, and writes it to APPPATH/temp plus the name plus ".png". Without
	 * it, and only when online, downloads the first attachment to the cache path on the shared
	 * executor.
	 */
	private void saveBitmapToSD(final String path, String name) {

		Log.e("path===============", path);
		final File file = new File(path);

		if (file.exists()) {
			Log.e("yes===============", "yes");
			String img_path = path;
			int width = 640;
			int higth = 480;
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(img_path, opts);
			// The sample size is the larger of the two ratios, using integer division. A 2560 ×
			// 1920 image gives max(4, 4) = 4 and decodes at 640 × 480; a 1280 × 720 image gives
			// max(2, 1) = 2; anything smaller than 640 × 480 gives 0, which the decoder treats as
			// no scaling.
			opts.inSampleSize = Math.max(opts.outWidth / width, opts.outHeight
					/ higth);
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			// RGB_565 uses two bytes per pixel and drops alpha, halving memory compared with
			// ARGB_8888.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			int degree = readPictureDegree(img_path);
			tempBitmap = BitmapFactory.decodeFile(img_path, opts);
			if (tempBitmap == null) {
				return;
			}

			tempBitmapDegree = rotaingImageView(degree, tempBitmap);
			OutputStream out = null;
			try {
				File fileOut = new File(Const.APPPATH + "/temp" + name + ".png");
				out = new FileOutputStream(fileOut);
				// Written as JPEG at quality 70 even though the file name ends in ".png".
				tempBitmapDegree.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {

			if (NetWork.isNetEnable(mQ.getContext())) {
				KApplication.mDownloadExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						// The target path matches the cache path built for the share tap, so a
						// later share finds the file and takes the branch above.
						downloadImage("http://app.tourguide.example:8088/"
								+ sa.getS_AttachmentList()
										.get(0).s_Url, Const.APPPATH + "/"
								+ "Images" + sa.getS_AttachmentList()
										.get(0).s_Url + "galnovik");
					}
				});
			}

		}

	}

	/**
	 * The decoded cached image and its rotated copy, kept as fields and replaced on each
	 * conversion.
	 */
	private Bitmap tempBitmap;
	private Bitmap tempBitmapDegree;

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// The last argument to createBitmap turns on filtering, so the rotated pixels are smoothed
		// rather than picked from the nearest source pixel.
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return returnBm;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public int readPictureDegree(String path) {
		// Only the three pure rotation values map to 90, 180 or 270. Normal, flipped, transposed
		// or missing tags, and unreadable files, give 0, so the image is left as decoded.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * The mount check only logs. The parent folder is taken up to the last "/" and created when
	 * missing, connect and read timeouts are 5 and 15 seconds, and the body is copied in 1 KB
	 * chunks. Any exception deletes the partial file, so a broken image is not later taken as
	 * cached.
	 */
	private void downloadImage(String imageUrl, String path) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d("TAG", "monted sdcard");
		} else {
			Log.d("TAG", "has no sdcard");
		}

		// image directory
		File dirFile = new File(path.substring(0, path.lastIndexOf("/")));
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		HttpURLConnection con = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		File imageFile = null;
		try {

			URL url = new URL(imageUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(15000);
			// The code is read without being checked. For an error status, getInputStream throws
			// before the file is created, so no file is left behind.
			con.getResponseCode();

			bis = new BufferedInputStream(con.getInputStream());
			imageFile = new File(path);
			FileOutputStream fos = new FileOutputStream(imageFile);
			bos = new BufferedOutputStream(fos);

			byte[] b = new byte[1024];
			int length;

			while ((length = bis.read(b)) != -1) {
				bos.write(b, 0, length);
				bos.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (imageFile != null) {
				imageFile.delete();
			}
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (bos != null)
					bos.close();
				if (con != null)
					con.disconnect();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

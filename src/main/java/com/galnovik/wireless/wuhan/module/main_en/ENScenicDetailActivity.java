/*
 * Shows the detail screen for one scenic area that arrives as a ScenicArea intent extra. onCreate
 * loads the area's voices, attachments and database record, fills the views and sends a
 * browse-count request. It then finds the offline map package whose name matches the area's
 * Chinese name, and either reads that package's cached config.txt or fetches it on the thread pool
 * through MapSourceConfig. The guide button later reads the first token of that config text to
 * open either the guide screen or the handheld map, offering a download when the map is absent.
 * The share button first writes a downscaled, EXIF-rotated copy of the first attachment to the
 * temp path that showShare hands to the share dialog.
 */
package com.galnovik.wireless.wuhan.module.main_en;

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
import android.widget.ImageView;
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
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.handmap.HandMapActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.DownloadAdapter;
import com.galnovik.wireless.wuhan.module.mainpage.mine.Downloader;
import com.galnovik.wireless.wuhan.module.mainpage.mine.IDownloadListener;
import com.galnovik.wireless.wuhan.module.mainpage.scenicguide.ScenicGuideActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Attachment;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.wuhan.module.mainpage.task.ObjectTaskListener;
import com.galnovik.wireless.wuhan.module.mainpage.task.Task;
import com.galnovik.wireless.wuhan.module.mainpage.task.TourThreadPool;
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

import org.json.JSONObject;

/**
 * Every click on this screen goes through onClick, and the fields are filled in onCreate and later
 * changed by background task and download callbacks.
 */
public class ENScenicDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passed in through the intent; its ID keys every database lookup, and its Chinese name is
	 * matched against offline package names.
	 */
	private ScenicArea sa;
	private PlayMusicView musicView;
	/**
	 * True while the introduction is expanded to unlimited lines; the jianjie_open click flips it.
	 */
	private boolean isOpened1 = false;
	private boolean isOpened2 = false;
	private int index = -1;
	/**
	 * Filled from the database by requestLocalData or from server JSON in getScenicDetail; the
	 * labels and the intents to other screens read this object rather than sa.
	 */
	private ScenicArea area;
	private ImageView jianjie_openorclose;
	private TextView tv_introduce;
	/**
	 * Attachment URLs in attachment order, handed whole to the photo viewer; initViewData appends
	 * to it without clearing it.
	 */
	ArrayList<String> bigUrlList = new ArrayList<String>();
	private ArrayList<Voice> voices = null;
	private String s_Area_Id;
	private File configFile;
	private boolean isCollect = false;
	/**
	 * Parameters for the browse-count request; only "ID" is ever put in it.
	 */
	private Map<String, Object> addBrowseCountData = new HashMap<String, Object>();
	private String[] s_name = null;
	private String s_scenicdetail_url;
	private String s_url_currentMusic;
	/**
	 * Offline map config text, either read from the local config.txt or stored by
	 * MapSourceConfig.update with its first character dropped; while it is null or empty the guide
	 * button only shows the no-guide-data toast.
	 */
	private String s_config_local;
	/**
	 * Looked up again by name on every guide click, whereas preOfflineData is found only once in
	 * onCreate.
	 */
	private OfflineData newOfflineData;
	private OfflineData preOfflineData;
	/**
	 * Decoded and rotated bitmaps that saveBitmapToSD produces while preparing the share image.
	 */
	private Bitmap tempBitmapDegree;
	private Bitmap tempBitmap;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_en);
		Debug.loadTag(getClass());
		// The extra is required, because its s_ID is read on the next line.
		sa = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		s_Area_Id = sa.s_ID;

		// Voices must load before initView, which hides the music view when there are none, and
		// initAttachment must run before requestData, because initViewData reads sa's attachment
		// list.
		initTitle();
		voices = mDB.getVoiceByRelationID(s_Area_Id, getCurrentLanguage());
		initView();
		initAttachment();
		// The local record is loaded and the browse count is sent only when the area has an ID.
		if (!TextUtils.isEmpty(s_Area_Id)) {
			addBrowseCountData.put("ID", s_Area_Id);

			requestData();
			doRequest();
		}
		// handheld map offline data
		{

			Debug.loadTag(getClass());
			// The -1 argument fetches all offline packages; the first one whose name equals the
			// area's Chinese name is used.
			ArrayList<OfflineData> datas = mDB.getAllOfflineData(-1);

			if (datas != null) {
				for (OfflineData data : datas) {
					if (sa.getS_CnName().equals(data.getmName())) {
						preOfflineData = data;
						break;
					}
				}
			}

			if (preOfflineData != null) {

				// The remote URL and the local file are both built from the package's address, the
				// same folder that later holds the Voices directory and the map image.
				String url_config = "http://app.example/MapSource/"
						+ preOfflineData.getmAddres() + "/config.txt";

				configFile = new File(Const.APPPATH + File.separator
						+ preOfflineData.getmAddres() + File.separator
						+ "config.txt");
				Debug.E(
						"onCreate=======================url_config:%s",
						url_config);
				// In UPDATE state the remote config is always fetched and the local file is
				// ignored; in any other state the local file wins, with the network as a fallback.
				// With no network and no file, s_config_local stays null.
				if (preOfflineData.getmState() == OfflineData.UPDATE) {
					if (NetWork.isNetEnable(this)) {
						// The task runs MapSourceConfig.getObject on the pool and passes the bytes
						// to its update method.
						Task task = new Task(new MapSourceConfig(url_config));
						TourThreadPool.getInstance().execute(task);
					}
				} else {

					if (configFile.exists()) {
						s_config_local = FileUtil.readTxtFile(configFile);

					} else {
						if (NetWork.isNetEnable(this)) {
							Task task = new Task(new MapSourceConfig(url_config));
							TourThreadPool.getInstance().execute(task);
						}
					}
				}
			}

		}

	}

	/**
	 * Replaces sa's attachment list with the database rows for this area.
	 */
	private void initAttachment() {
		ArrayList<Attachment> atList = mDB.getAttachment(s_Area_Id);
		sa.setS_AttachmentList(atList);
	}

	/**
	 * The last argument is the name of the addBrowseCount method below, which only logs the
	 * response.
	 */
	public void doRequest() {
		sendRequest(UrlSource.AddBrowseCount(), addBrowseCountData,
				"addBrowseCount");
	}

	/**
	 * The left button closes the screen and the right one starts sharing, as handled in onClick.
	 */
	private void initTitle() {

		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
	}

	@Override
	protected void AfterMusicOn() {
		super.AfterMusicOn();
		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url) && preOfflineData != null) {
				musicView.setMusic(
						this,
						s_url,
						Const.APPPATH
								+ "/"
								+ preOfflineData.getmAddres()
								+ "/Voices/"
								+ getCurrentLanguageDir()
								+ "/"
								+ voices.get(0).s_fileName);
				s_url_currentMusic = s_url;
			}
		}

	};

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
	 * The music view is visible only when at least one voice was loaded.
	 */
	private void initView() {
		mQ.id(R.id.jianjie_open).clicked(this);
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		jianjie_openorclose = (ImageView) findViewById(R.id.jianjie_openorclose);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);

		mQ.id(R.id.ll_guide).clicked(this); // 导游讲解
		mQ.id(R.id.ll_zhoubian).clicked(this);
		mQ.id(R.id.rl_callphone).clicked(this);
		mQ.id(R.id.rl_dingwei).clicked(this);
		mQ.id(R.id.iv_head_pic).clicked(this);

		if (voices == null || voices.size() == 0) {
			musicView.setVisibility(View.GONE);

		} else {
			musicView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only result code 1 is handled: it marks the area collected and swaps the right icon. A
	 * mismatched URL or a null result shows the network error toast, and a missing "Result" key is
	 * caught and logged.
	 */
	public void initFavorite(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result===============", "" + result);
		if (url.equals(UrlSource.PostFavorite()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("收藏成功");
					isCollect = true;
					mQ.id(R.id.Navigateright).background(R.drawable.icon_collected);
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast(getResources().getString(R.string.network_error));
		}
	}

	/**
	 * Only the local database is consulted here.
	 */
	private void requestData() {

		requestLocalData();
	}

	public void addBrowseCount(String url, JSONObject result, AjaxStatus stat) {

		Log.e("addBrowseCount===============result", "" + result);

	}

	/**
	 * When the database has no row, area keeps its previous value and no view is filled.
	 */
	private void requestLocalData() {
		ScenicArea m_area = mDB.getScenicById(s_Area_Id);
		if (m_area != null) {
			area = m_area;
			initViewData();
		}
	}

	private void initViewData() {

		mQ.id(R.id.tv_name).text(area.getName());
		// A numeric star value from 1 to 5 becomes that many letters A, so "3" shows "AAA"; any
		// other number, such as "0" or "6", shows not rated.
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
				mQ.id(R.id.tv_star).text(R.string.not_rated);
			}
		} else {
			// A non-numeric value is shown as it is, unless it is "null", empty or the literal
			// unrated marker.
			if (!area.s_ScenicStar.equals("null")
					&& !area.s_ScenicStar.equals("")
					&& !area.s_ScenicStar.equals("未评级")) {
				mQ.id(R.id.tv_star).text(area.s_ScenicStar);
			} else {
				mQ.id(R.id.tv_star).text(R.string.not_rated);
			}
		}
		mQ.id(R.id.tv_num).text(area.s_BrowseCount);
		mQ.id(R.id.tv_introduce).text(area.getIntro());
		mQ.id(R.id.tv_address).text(area.getAddress());
		mQ.id(R.id.tv_phonenum).text(area.getS_Telephone());

		// The first attachment is the header picture, and the label shows the attachment count;
		// with no attachments the count is "0" and the default picture is used.
		if (sa.getS_AttachmentList() != null
				&& sa.getS_AttachmentList().size() > 0) {

			mQ.id(R.id.tv_pic_num)
					.text(sa.getS_AttachmentList().size() + "");

			mImageLoader.setImageView(
					mQ.id(R.id.iv_head_pic),
					sa.getS_AttachmentList().get(0).s_Url,
					R.drawable.default_pic1);
		} else {
			mQ.id(R.id.tv_pic_num).text("0");
			mImageLoader.setImageView(mQ.id(R.id.iv_head_pic), null,
					R.drawable.default_pic1);
		}

		// Collects every attachment URL for the photo viewer in the header click.
		if (sa.getS_AttachmentList() != null
				&& sa.getS_AttachmentList().size() > 0) {
			for (int i = 0; i < sa.getS_AttachmentList().size(); i++) {

				bigUrlList.add(sa.getS_AttachmentList().get(i).s_Url);

			}
		} else
			return;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The config text must contain a space. Its first space-separated token, in either case,
		// chooses the path: "o" opens the guide screen, "i" goes through the offline handheld map,
		// and any other token does nothing.
		case R.id.ll_guide:
			// 导游讲解
			if (!TextUtils.isEmpty(s_config_local)) {
				if (s_config_local.contains(" ")) {
					String[] ss = s_config_local.split(" ");
					if (ss[0].equalsIgnoreCase("o")) {
						startActivity(new Intent(ENScenicDetailActivity.this,
								ScenicGuideActivity.class).putExtra(
								"ScenicArea", area));
					} else if (ss[0].equalsIgnoreCase("i")) {
						// The package is looked up again here because its state may have changed
						// since onCreate; the field keeps any earlier match when no name matches.
						ArrayList<OfflineData> datas = new ArrayList<OfflineData>();
						datas.addAll(mDB.getAllOfflineData(-1));
						for (OfflineData data : datas) {
							Debug.E(
									"onClick=======================area.getName:%s///data.getName:%s",
									area.getS_CnName(), data.getmName());
							if (area.getS_CnName().equals(data.getmName())) {
								newOfflineData = data;
								break;
							}
						}
						if (newOfflineData != null) {

							// A download that is already running gets this screen's listener, so
							// its failure and unzip toasts appear here.
							if (newOfflineData.getmState() == OfflineData.DOWNLOADING) {
								Downloader mFileDownloader = DownloadAdapter.downLoaders
										.get(newOfflineData.getmAddres());
								if (mFileDownloader != null) {
									mFileDownloader.setListener(listener);
								}
							}
							// Not downloaded, paused or needing an update: ask first, and start
							// the download only on yes with the network available.
							if (newOfflineData.getmState() == OfflineData.UNDOWNLOAD
									|| newOfflineData.getmState() == OfflineData.DOWNLOAD_PAUSE
									|| newOfflineData.getmState() == OfflineData.UPDATE) {

								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(R.string.is_download_or_update_offlinedata);

								builder.setPositiveButton(
										R.string.offline_dialog_confirm_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (NetWork
														.isNetEnable(ENScenicDetailActivity.this)) {

													download();

												} else {
													MakeToast(getResources()
															.getString(
																	R.string.network_error));
												}

											}
										});
								builder.setNegativeButton(
										R.string.offline_dialog_confirm_no,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

								Dialog dialog = builder.create();
								dialog.show();
							} else {

								// A running download only shows a toast.
								if (newOfflineData.getmState() == OfflineData.DOWNLOADING) {
									Debug.E(
											"onClick======================state:%d",
											newOfflineData.getmState());
									Toast.makeText(ENScenicDetailActivity.this,
											R.string.offlinedata_downloading,
											Toast.LENGTH_SHORT).show();
								} else if (newOfflineData.getmState() == 9) {

									File file = new File(Const.APPPATH
											+ File.separator
											+ newOfflineData.getmAddres()
											+ File.separator + "map.png" + "galnovik");
									if (file.exists()) {
										Debug.E(
												"onClick==========================newOfflineData.getmState():%d",
												newOfflineData.getmState());
										startActivity(new Intent(
												ENScenicDetailActivity.this,
												HandMapActivity.class)
												.putExtra("ScenicArea", area)
												.putExtra("path",
														file.getAbsolutePath()));

									} else {
										MakeToast(getResources()
												.getString(
														R.string.offlinedata_is_not_exist));
									}

								}
							}
						}
					}

				}

			} else {

				MakeToast(getResources().getString(R.string.no_guide_data));
			}

			break;
		// Toggles the introduction between 6 lines and unlimited lines and swaps the arrow icon to
		// match.
		case R.id.jianjie_open:
			if (isOpened1) {
				tv_introduce.setMaxLines(6);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_down);
				isOpened1 = false;
			} else {
				tv_introduce.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_up);
				isOpened1 = true;
			}

			break;
		case R.id.rl_callphone:
			// ACTION_DIAL only opens the dialer with the number filled in, and it is offered only
			// on phone devices.
			if (DeviceInfo.isPhoneDevice()) {
				startActivity(new Intent(android.content.Intent.ACTION_DIAL,
						Uri.parse("tel:" + area.s_Telephone)));
			}

			break;
		case R.id.Navigateleft:
			finish();
			break;
		// When the cached first attachment is missing, saveBitmapToSD only starts a background
		// download and showShare runs at once, so this share may go out without the temp image.
		case R.id.Navigateright:
			if (sa.getS_AttachmentList() != null
					&& sa.getS_AttachmentList().size() > 0)
			saveBitmapToSD(Const.APPPATH + "/Images"
					+ sa.getS_AttachmentList().get(0).s_Url + "galnovik", sa.getName());
			showShare();
			break;
		// Passes all attachment URLs collected by initViewData.
		case R.id.iv_head_pic:

			startActivity(new Intent(ENScenicDetailActivity.this,
					GalnovikPhotoActivity.class).putExtra("list", bigUrlList));

			break;
		// Opens the surroundings screen with type 1; the route planner below gets type 0.
		case R.id.ll_zhoubian:
			startActivity(new Intent(this, ENMyZhoubianActivity.class).putExtra(
					"type", 1).putExtra("ScenicArea", area));
			break;
		case R.id.rl_dingwei:
			startActivity(new Intent(this, RoutePlanActivity.class).putExtra(
					"ScenicArea", area).putExtra("type", 0));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(s_url_currentMusic)) {
			pauseMusic(s_url_currentMusic);
		}
	}

	/**
	 * A null response falls back to the local database. With Result 1 the area is rebuilt from
	 * ReturnValue and its ID is reset to this screen's ID before the views are filled; other
	 * results change nothing.
	 */
	public void getScenicDetail(String url, JSONObject object, AjaxStatus status) {
		if (url.equalsIgnoreCase(s_scenicdetail_url)) {
			if (object == null)
				requestLocalData();
			else {
				if (object.optInt("Result") == 1) {
					area = new ScenicArea(1,
							object.optJSONObject("ReturnValue"));
					area.s_ID = s_Area_Id;
					initViewData();
				}
			}
		}
	}

	/**
	 * Failure, success and unzip callbacks post their toasts through runOnUiThread, so they can be
	 * called from the downloader's thread; preDownload and onDownloading do nothing.
	 */
	private IDownloadListener listener = new IDownloadListener() {
		public void preDownload() {

		};

		public void onDownloading(int per) {
		};

		public void onDownloadFailed() {
			Debug.E("download=======================onDownloadFailed");
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ENScenicDetailActivity.this,
							R.string.offlinedata_downloaded_error,
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		public void onDownloadSuccess() {

			runOnUiThread(new Runnable() {
				public void run() {

					MakeToast(getResources().getString(
							R.string.offlinedata_downloaded_upziping));
				}
			});

		}

		public void onUnzipSuccess() {
			runOnUiThread(new Runnable() {
				public void run() {

					MakeToast(getResources().getString(
							R.string.offlinedata_downloaded_using));
				}
			});
		}
	};

	/**
	 * The state is set to DOWNLOADING before the start, so another guide tap shows the downloading
	 * toast instead of the dialog. The downloader is stored in the shared map under the package
	 * address, which lets onClick attach the listener again later. Without the network the earlier
	 * state is restored.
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
				public void run() {
					Toast.makeText(ENScenicDetailActivity.this, "无网络！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * The share SDK is initialised on every share. The title, link and text all point to the
	 * area's detail page built from sa's ID; a remote image URL is added only when there are
	 * attachments. The local image path matches the file that saveBitmapToSD writes.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://app.example/WuHanWeiXin/Scenic/Detail/"
				+ sa.getS_ID());

		oks.setUrl("http://app.example/WuHanWeiXin/Scenic/Detail/"
				+ sa.getS_ID());
		oks.setText(sa.getName() + "-武汉旅游导览"
				+ "http://app.example/WuHanWeiXin/Scenic/Detail/"
				+ sa.getS_ID());

		if (sa.getS_AttachmentList() != null
				&& sa.getS_AttachmentList().size() != 0)
			oks.setImageUrl("http://app.example:8088/"
					+ sa.getS_AttachmentList().get(0).s_Url);
		// imagePath是图片的本地路径
		oks.setImagePath(Const.APPPATH + "/temp" + sa.getName() + ".png");

		oks.setSite(getString(R.string.app_name));
		oks.show(this);
	}

	/**
	 * The source must resolve inside APPPATH/Images, and the output inside APPPATH, because both
	 * paths contain server- or area-supplied text.
	 */
	private void saveBitmapToSD(String path, String name) {

		Log.e("path===============", path);

		File file = new File(path);
		if (!isInsideDir(new File(Const.APPPATH + "/Images"), file)) {
			return;
		}
		if (file.exists()) {
			Log.e("yes===============", "yes");
			String img_path = path;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 设置为ture只获取图片大小
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(img_path, opts);
			// 返回为空,此时opts中已经存储了bmp相关的参数
			int widthScale = opts.outWidth / 640;
			int heightScale = opts.outHeight / 480;
			if (widthScale <= heightScale) {
				opts.inSampleSize = heightScale;
			} else {
				opts.inSampleSize = widthScale;
			}
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			// RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			int degree = readPictureDegree(img_path);
			// 解决图片被旋转
			tempBitmap = BitmapFactory.decodeFile(img_path, opts);
			if (tempBitmap == null) {
				return;
			}
			// Applies the EXIF rotation so the shared picture is upright.
			tempBitmapDegree = rotaingImageView(degree, tempBitmap);
			OutputStream os = null;
			File outFile = new File(Const.APPPATH + "/temp" + name + ".png");
			if (!isInsideDir(new File(Const.APPPATH), outFile)) {
				return;
			}
			try {
				os = new FileOutputStream(outFile);
				// Writes JPEG data at quality 70, whatever extension the file has.
				tempBitmapDegree.compress(Bitmap.CompressFormat.JPEG, 70, os);
				os.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// When the file is missing, the first attachment is downloaded on the shared executor
			// to the same path, so a later share can find it. The caller has already checked that
			// the list is not empty.
			if (NetWork.isNetEnable(mQ.getContext())) {
				KApplication.mDownloadExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						downloadImage(
								"http://app.example:8088/"
										+ sa.getS_AttachmentList().get(0).s_Url,
								Const.APPPATH + "/" + "Images"
										+ sa.getS_AttachmentList().get(0).s_Url
										+ "galnovik");

					}
				});
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
	 * such as ImagesX from matching a base of Images, and also rejects the directory itself; an IO
	 * error counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Rotates the whole bitmap with a matrix; createBitmap moves the result back into positive
	 * coordinates, and the true flag turns on filtering.
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();

		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return tempBitmap;
	}

	/**
	 * Only the three rotate tags map to 90, 180 and 270; a normal, flipped or missing orientation,
	 * or a read failure, gives 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转角度，有的图片本身带有旋转信息，
			// 在我们加载出来时可能不是正的角度，所以要得到旋转的角度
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

	private void downloadImage(String imageUrl, String path) {
		// The storage state is only logged; the download goes ahead either way.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d("TAG", "monted sdcard");
		} else {
			Log.d("TAG", "has no sdcard");
		}

		// Creates the parent folder from the text before the last "/", which every path built by
		// the callers contains.
		File dirFile = new File(path.substring(0, path.lastIndexOf("/")));
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		HttpURLConnection con = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try {
			con = (HttpURLConnection) (new URL(imageUrl)).openConnection();

			// Waits up to 5 seconds to connect and 15 seconds per read. Any status other than 200
			// returns before a file is created.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(15 * 1000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}

			// 获取从服务器返回来的数据
			bis = new BufferedInputStream(con.getInputStream());
			// 创建目标文件
			File file = new File(path);
			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos); // 建立一个上述文件的输出流
			byte[] b = new byte[1024];
			int bytes = 0;

			// 从服务器获取数据，并开始写入到手机内存中
			while ((bytes = bis.read(b)) != -1) {
				bos.write(b, 0, bytes);
				bos.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failed transfer deletes the partial file, so the exists check in saveBitmapToSD
			// does not pick it up.
			new File(path).delete();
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

	/**
	 * getObject runs on the pool thread and fetches the raw config bytes, and update turns them
	 * into s_config_local, which the guide click reads. The remote text is only kept in memory
	 * here.
	 */
	private final class MapSourceConfig extends ObjectTaskListener<byte[]> {

		private String url;

		public MapSourceConfig(String url) {
			super();
			this.url = url;
		}

		@Override
		public <T> T getObject() {
			HttpTool httpTool = new HttpTool();
			byte[] bs = null;
			try {
				bs = httpTool.executeHttpGet(url);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null when the request threw, and update then ignores it.
			return (T) bs;
		}

		@SuppressLint("NewApi")
		@Override
		public <T> void update(T object) {

			try {
				if (object != null) {
					if (object instanceof byte[]) {
						String s = new String((byte[]) object,
								Charset.forName("UTF-8"));
						Debug.E(
								"MapSourceConfig===============update s:%s", s);
						// Drops the first character before storing the text. An empty response
						// throws here, the exception is swallowed below, and s_config_local keeps
						// its old value.
						s = s.substring(1);
						Debug.E(
								"MapSourceConfig===============update s:%s", s);
						s_config_local = s;
						// The split tokens are only logged; the guide click splits the text again
						// itself.
						String[] s1 = s.split(" ");
						for (String string : s1) {
							Debug.E(
									"MapSourceConfig===============update string:%s///length:%d",
									string, string.length());
						}

					}
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void preExecute() {

		}
	};
}

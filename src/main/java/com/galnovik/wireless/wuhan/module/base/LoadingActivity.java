/*
 * Startup screen that makes sure the bundled database file is present and current, then opens the
 * next screen. onCreate sets up the database and schedules navigation through mHandler, which runs
 * a one-shot TimerTask about four seconds later. It also saves the Wi-Fi MAC address as DeviceId
 * and starts the org.androidpn ServiceManager. A second path, requestPictorial, fills mPicUrls
 * through the getPictorialUrls callback while DownPictorialListener polls that list for up to
 * three seconds. It then posts message 1 (PictorialActivity with the list) or message 0
 * (MainTabActivity). The database helpers share the static LocalDB.db handle and the file
 * APPPATH/Tour.db.
 */
package com.galnovik.wireless.wuhan.module.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.db.DBConst;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.main_en.ENMainTabActivity;
import com.galnovik.wireless.wuhan.module.pictorial.PictorialActivity;
import com.galnovik.wireless.wuhan.util.NetWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidpn.client.ServiceManager;
import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 启动页：初始化本地数据库后跳转到相应的主界面
 */
public class LoadingActivity extends BaseActivity {
	private LocalDB db;
	private ProgressBar mPBLoadProgress;
	private TextView mTVLoadProgress;
	/**
	 * Version read from the existing database; initDataBase compares it with the table_version
	 * string resource.
	 */
	private int versionId = 0;
	/**
	 * Written by getPictorialUrls and read by DownPictorialListener on another thread; when it
	 * becomes non-empty, the poller stops.
	 */
	private List<PictorialActivity.Pictorial> mPicUrls = new ArrayList<PictorialActivity.Pictorial>();
	/**
	 * File names that delOldPictorials keeps; every other file in PICTORIAL_DIR_PATH is deleted.
	 */
	private Map<String, Boolean> mHasLoadMap = new HashMap<String, Boolean>();
	private Timer timer;
	String deviceId;
	/**
	 * Read once when the activity is constructed; it defaults to true until the timer task writes
	 * FIRST=false, so only the first launch sees PictorialActivity.
	 */
	Boolean user_first = KApplication.sharedPreferences.getBoolean("FIRST", true);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// TextUtils.isEmpty is true for null as well, so a null user name is stored as the empty
		// string.
		if (TextUtils.isEmpty(KApplication.s_preferences.getUserName())) {
			KApplication.s_preferences
					.setUserName("");
		}
		setContentView(R.layout.loading);
		findViewById(R.id.load_layout).setBackgroundDrawable(this.getDrawableById(R.drawable.start_page));
		// Any exception here, including the RuntimeException from copyFileToSDcard, shows the
		// card_error toast, and initMapData does not run.
		try {
			this.initDataBase();
			this.initMapData();
		} catch (Exception e) {
			this.MakeToastLong(this.getString(R.string.card_error));

		}

		// 获取设备唯一id
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The MAC address is saved as DeviceId in the shared preferences.
		deviceId = info.getMacAddress();
		SharedPreferences.Editor edit = KApplication.sharedPreferences.edit();
		edit.putString("DeviceId", deviceId);
		edit.commit();

		ServiceManager serviceManager = new ServiceManager(LoadingActivity.this);
		serviceManager.setNotificationIcon(R.drawable.ic_launcher);
		serviceManager.startService();


	}

	@Override
	protected void onDestroy() {
		Log.i("Androidpn_XmppManager", "wc des");
		// Cancels a navigation task that has not fired yet if the activity is destroyed within the
		// delay.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void requestPictorial() {
		// Without a network, goes straight to the main tab; with one, the JSON reply is routed by
		// name to getPictorialUrls while the polling thread waits.
		if (NetWork.isNetEnable(LoadingActivity.this)) {
			sendRequest(UrlSource.getPictorialUrls(), null,
					"getPictorialUrls");
			new Thread(new DownPictorialListener()).start();
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}

	private void initMapData() {
		mPBLoadProgress = (ProgressBar) findViewById(R.id.pb_scenicspot_load);
		mTVLoadProgress = (TextView) findViewById(R.id.tv_scenicspot_load);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Message 13 hides the progress bar at once; message 12 arrives after 1000 ms and
				// schedules the task 3000 ms later, so navigation happens about 4 seconds after
				// onCreate.
				mHandler.sendEmptyMessage(13);
				mHandler.sendEmptyMessageDelayed(12, 1000);
			}
		}).start();
	}

	/**
	 * Created on the main thread during construction, so these cases run there. Codes: 0 main tab,
	 * 1 pictorial list, 10 unpack text, 11 progress from arg1, 12 start timer, 13 hide bar.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startActivity(MainTabActivity.class);

				break;
			case 1:
				Intent intent = new Intent(LoadingActivity.this,PictorialActivity.class);
				// The raw cast works because mPicUrls was created as an ArrayList.
				intent.putParcelableArrayListExtra("pics", (ArrayList) mPicUrls);
				startActivity(intent);
				finish();
				break;
			case 10:
				mTVLoadProgress
						.setText("数据解压中……");
				break;
			case 11:
				int progress = msg.arg1;
				mPBLoadProgress.setProgress(progress);
				break;
			case 12:
				timer = new Timer();
				timer.schedule(task, 3000);
				break;
			case 13:
				mPBLoadProgress.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Runs on the Timer's own thread. FIRST is cleared before PictorialActivity opens, so later
	 * launches choose by language: "en" and "fr" both open ENMainTabActivity, and anything else
	 * opens MainTabActivity.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (user_first) {
				KApplication.sharedPreferences.edit().putBoolean("FIRST", false).commit();
				startActivity(PictorialActivity.class);
			} else if (language.equals("en")) {//英文版只发布景区
				startActivity(ENMainTabActivity.class);

			} else if (language.equals("fr")) {//法语
				startActivity(ENMainTabActivity.class);

			} else { //中文版
				startActivity(MainTabActivity.class);
			}
		}

	};

	/**
	 * 监听规划图是否准备加载，3秒内未获取到则进入主界面
	 */

	class DownPictorialListener implements Runnable {

		@Override
		public void run() {
			// Busy-waits with no sleep. The timeout is tested before the list, so a list filled at
			// 3001 ms still leads to message 0, while one filled at 1200 ms leads to message 1.
			long oldTime = System.currentTimeMillis();
			while (true) {
				long newTime = System.currentTimeMillis();
				if (newTime - oldTime > 3000) {
					Log.e("zl", ""+(newTime-oldTime));
					mHandler.sendEmptyMessage(0);
					break;
				}
				if (mPicUrls.size() != 0) {
					mHandler.sendEmptyMessage(1);
					break;
				}
			}
		}

	}

	/**
	 * Only a reply with Code 1 is parsed. A null result, another code or a missing ImageDataObject
	 * leaves mPicUrls empty, so the poller times out to the main tab. Empty Url or ImageNewsUrl
	 * values leave that field of the Pictorial unset.
	 */
	public void getPictorialUrls(String url, JSONObject result,
									AjaxStatus status) {
		if (result != null) {
			int code = result.optInt("Code");
			if (code == 1) {
				JSONArray ja = result.optJSONArray("ImageDataObject");
				if (ja == null) {
					return;
				}
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					PictorialActivity.Pictorial p = new PictorialActivity.Pictorial();
					String urlString = jo.optString("Url");
					if (!TextUtils.isEmpty(urlString)) {
						p.url = urlString;
					}
					String webUrl = jo.optString("ImageNewsUrl");
					if (!TextUtils.isEmpty(webUrl)) {
						p.webUrl = webUrl;
					}
					mPicUrls.add(p);
				}
			}
		}
	}

	/**
	 * 删除以前的旧的规划图
	 */
	private void delOldPictorials() {
		// list() gives null when the directory is missing, and the check then skips the loop.
		String[] fileNames = new File(Const.PICTORIAL_DIR_PATH).list();
		if (fileNames != null && fileNames.length > 0) {
			for (String fileName : fileNames) {
				if (!mHasLoadMap.containsKey(fileName)) {
					File file = new File(Const.PICTORIAL_DIR_PATH, fileName);
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Finishing here keeps Back from returning to the loading screen.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Method to init the database
	 */
	private void initDataBase() {
		// Three cases are handled. A missing file is copied and the preferences reset. A valid
		// file with an older version, for example 3 against table_version 4, is closed, deleted
		// and recopied. An invalid file is closed, deleted and recopied.
		File f = new File(Const.APPPATH + "/" + "Tour.db");
		if (!f.exists()) {
			this.copyFileToSDcard();
			KApplication.s_preferences.setLastTime(this.getResources()
					.getString(R.string.table_time));
			KApplication.s_preferences.setFirstLogin(true);
		} else {
			db = LocalDB.create();
			if (this.isDBEnable()) {
				versionId = this.getDBVersion();
				if (versionId < Integer
						.parseInt(this.getString(R.string.table_version))) {
					LocalDB.getInstance();
					LocalDB.db.close();
					this.deleDBFile();
					this.copyFileToSDcard();
				}
			} else {
				LocalDB.db.close();
				this.deleDBFile();
				this.copyFileToSDcard();
			}
		}
		// Reopens, because the file may have just been replaced.
		db = LocalDB.create();
		// Stamps the current version so that the next launch's comparison finds no upgrade.
		this.udpateTableVersion();
		// Downloads left in the DOWNLOADING state by an earlier run are set to DOWNLOAD_PAUSE.
		db.updateDownloadStatus(OfflineData.DOWNLOADING, OfflineData.DOWNLOAD_PAUSE);
		db.updateDownloadStatus(8, 9);

	}

	public boolean checkDBisExists() {
		File file = new File(Const.APPPATH + "/"
				+ "Tour.db");
		if (file.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * 把本地数据库文件拷贝到SDCard对应位置
	 * 
	 */
	public void copyFileToSDcard() {
		// FileOutputStream truncates an existing Tour.db. On an IOException the partial Tour.db is
		// deleted and the error is rethrown.
		OutputStream os = null;
		InputStream is = null;
		int count;
		// The directory must exist before FileOutputStream can create Tour.db in it.
		File file = new File(Const.APPPATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			os = new FileOutputStream(Const.APPPATH + "/"
					+ "Tour.db");
			is = this.getResources().openRawResource(R.raw.tour);
			byte[] buffer = new byte[1024];

			// Copies the raw resource tour in chunks of up to 1024 bytes until read returns -1.
			while (true) {
				count = is.read(buffer);
				if (count == -1) {
					break;
				}
				os.write(buffer, 0, count);
				os.flush();
			}
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			new File(Const.APPPATH + "/" + "Tour.db").delete();
			throw new RuntimeException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 删除本地数据库文件，并重置更新时间和首次登录标记
	 */
	public void deleDBFile() {
		// The last time and first-login preferences are reset only when a file was actually
		// deleted.
		File file = new File(Const.APPPATH + "/"
				+ "Tour.db");
		if (file.exists()) {
			file.delete();
			KApplication.s_preferences.setLastTime(this.getResources()
					.getString(R.string.table_time));
			KApplication.s_preferences.setFirstLogin(true);
		}
	}

	/**
	 * 把数据库中的版本号更新为当前版本
	 */
	public void udpateTableVersion() {

		// A null where clause makes the update write this version into every row of the version
		// table.
		ContentValues value = new ContentValues();
		value.put(DBConst.COLUMN_VERSION_ID,
				Integer.parseInt(this.getString(R.string.table_version)));

		LocalDB.db.update(DBConst.TABLE_VERSION, value, null, null);
		Log.e("LocalDB", "udpateTableVersion==========================ok");

	}

	/**
	 * 获取数据库中版本号
	 * 
	 * @return 版本号，没有记录时为-1
	 */
	public int getDBVersion() {
		// An empty version table gives -1, which is below any non-negative table_version, so
		// initDataBase recopies the file.
		int version = -1;

		Cursor cursor = LocalDB.db.query(DBConst.TABLE_VERSION, null, null,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			version = cursor.getInt(cursor
					.getColumnIndex(DBConst.COLUMN_VERSION_ID));
		}
		if (cursor != null) {
			cursor.close();
		}
		Log.e("LocalDB", "getDBVersion======================version:"
				+ version);
		return version;
	}

	/**
	 * 检验本地数据库是否有效，主要检验其中是否存在表
	 * 
	 * @return 表数量大于1时返回true
	 */
	public boolean isDBEnable() {
		// Counts the schema entries in sqlite_master. A count of 0 or 1, or any query exception,
		// counts as invalid and leads to a recopy.
		Cursor cursor = null;

		File f = new File(Const.APPPATH + "/"
				+ "Tour.db");
		if (!f.exists()) {
			return false;
		}

		String sql = "select count(*) as c from sqlite_master";
		try {
			cursor = LocalDB.db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 1) {
					cursor.close();
					return true;
				}
			}

		} catch (Exception e) {

		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back ends the whole process instead of only finishing this activity.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}

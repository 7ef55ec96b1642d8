/*
 * Base activity that the app's screens extend. In onCreate it builds the query helper, the image
 * loader and, except on the loading screen, the local database, records the locale language, and
 * binds the music service. It then offers shared helpers for toasts, progress dialogs and network
 * requests whose JSON replies are sent back by name to response methods such as the version and
 * hand-map checks. The input-blocking flag is shared by the dispatch overrides and the synchronize
 * pair. The back key and exit() shut down services and the process from the main tab screens.
 */
package com.galnovik.wireless.wuhan.module.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.consts.PlayStatus;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.main_en.ENMainTabActivity;
import com.galnovik.wireless.wuhan.service.MusicService;
import com.galnovik.wireless.wuhan.service.UpdateService;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.Lg;
import com.galnovik.wireless.wuhan.util.NetWork;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.androidpn.client.NotificationService;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	/**
	 * 自定义MyQuery
	 */
	public MyQuery mQ;
	protected ProgressDialog loadDialog = null;
	/**
	 * 本地数据缓存操作对象
	 */
	public LocalDB mDB = null;
	/**
	 * While true, the dispatch overrides drop key, touch and trackball events; set by
	 * synchronizeClick and cleared through mClickHandler.
	 */
	private boolean mInputBlocked = false;
	/**
	 * Lets onResume choose the slide-in animation for the first resume and the reverse one for
	 * later resumes.
	 */
	private boolean isFirst = true;
	/**
	 * 是否为最新版本
	 */
	public boolean isLatestVersion = false;
	public String cityId = "";
	public String language = "";

	public MusicService.ServiceBinder mMusicService;
	/**
	 * The binding is made on the application context in onCreate, and onDestroy unbinds with that
	 * same context and this same connection object.
	 */
	protected ServiceConnection musicServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Only the first binder is kept; a reconnect after onServiceDisconnected gets through
			// because that callback clears the field.
			if (null == mMusicService) {
				mMusicService = (MusicService.ServiceBinder) service;
			}
			Lg.d("wc", "music start");
			// Called on each connect, so a subclass can start playback only once the binder is
			// ready.
			AfterMusicOn();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMusicService = null;
		}
	};
	/**
	 * 图片本地缓存操作对象
	 */
	public ImageLoader mImageLoader;

	/**
	 * 音乐服务连接成功后回调，子类可重写
	 */
	protected void AfterMusicOn() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mQ = new MyQuery(this);

		// The loading screen gets no database handle, so mDB stays null there, and exit() then
		// skips closing the database.
		if (!(this instanceof LoadingActivity)) {
			mDB = LocalDB.create();
		}
		cn.sharesdk.framework.ShareSDK.initSDK(this);

		mImageLoader = new ImageLoader(mQ);
		// Two-letter language code; getCurrentLanguage and getCurrentLanguageDir map it, and it is
		// also copied to the application-wide field.
		language = getResources().getConfiguration().locale.getLanguage();
		Log.e("language=================", language);
		KApplication.language = language;

		Intent intentMusic = new Intent(BaseActivity.this, MusicService.class);
		getApplicationContext().bindService(intentMusic, musicServiceConnection,
				BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		// The first resume slides in from the left; any later resume, such as after returning from
		// another screen, uses the right-hand animation.
		if (isFirst) {
			isFirst = false;
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (musicServiceConnection != null) {
			this.getApplicationContext().unbindService(musicServiceConnection);
		}

		mImageLoader.recyleTempBitmap();
	}

	/**
	 * 返回键：主页弹出退出确认，其他页面直接关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this instanceof MainTabActivity
					|| this instanceof ENMainTabActivity) {
				// Main tab screens ask for confirmation before leaving; other screens call finish
				// and still pass the key on to super.
				exit();
				// consumed: the main screen stays until the dialog is answered
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private Toast m_Toast;

	/**
	 * 弹出短时间显示的Toast
	 * 
	 * @param message
	 */
	public void MakeToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			// One Toast is reused, so a new message replaces the one on screen instead of queueing
			// behind it; MakeToastLong shares the same instance.
			if (null == m_Toast) {
				m_Toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			m_Toast.setText(message);
			m_Toast.setDuration(Toast.LENGTH_SHORT);
			m_Toast.show();
		}
	}

	/**
	 * 弹出长时间显示的Toast
	 * 
	 * @param message
	 */
	protected void MakeToastLong(String message) {
		if (!TextUtils.isEmpty(message)) {
			if (null == m_Toast) {
				m_Toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			}
			m_Toast.setText(message);
			m_Toast.setDuration(Toast.LENGTH_LONG);
			m_Toast.show();
		}
	}

	public void showDialog(String msg) {
		// A null or empty message falls back to the loading string resource.
		if (TextUtils.isEmpty(msg)) {
			msg = getResources().getString(R.string.loading);
		}
		// The message is only set when the dialog is built; dismissDialog drops the instance, so
		// the next call builds a new one with the current message.
		if (loadDialog == null) {
			loadDialog = new ProgressDialog(this);
			loadDialog.setMessage(msg);
			loadDialog.setCancelable(true);
			loadDialog.setIndeterminate(true);
			loadDialog.setInverseBackgroundForced(false);
			loadDialog.setCanceledOnTouchOutside(false);
		}

		loadDialog.show();
	}

	public void dismissDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();

			loadDialog = null;
		}
	}

	/**
	 * Each request with a dialog gets its own dialog, which the query helper shows while the
	 * request runs.
	 */
	private ProgressDialog makeProgressDialog() {
		ProgressDialog pd = new ProgressDialog(mQ.getContext());
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setInverseBackgroundForced(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(this.getResources().getString(R.string.loading));
		return pd;
	}

	/**
	 * 获取用户的登录状态
	 * 
	 * @return s_preferences.getUserloginState()
	 */
	public Boolean getUserLoginState() {
		return KApplication.s_preferences.getUserloginState();
	}

	/**
	 * A JSON request where callback names a method on this activity. The query library calls it on
	 * the UI thread with (String url, JSONObject result, AjaxStatus status), which is the
	 * signature of the response methods below. The timeout is 60 * 1000 = 60000 ms. When the
	 * network is off, no request is sent and only a toast appears.
	 */
	public <T> void sendRequest(String url, Map<String, Object> param,
			String callback) {
		if (NetWork.isNetEnable(this)) {
			AjaxCallback<T> cb = new AjaxCallback<T>();
			// The result type is always JSONObject whatever T is, so the callback method must take
			// a JSONObject.
			cb.url(url).type((Class<T>) JSONObject.class)
					.handler(this, callback);
			cb.uiCallback(true);
			cb.timeout(60 * 1000);
			// A null or empty map sends no parameters.
			if (null != param && param.size() != 0) {
				cb.params(param);
			}
			mQ.ajax(cb);
		} else {
			MakeToast(getResources().getString(R.string.network_error));
		}
	}

	public <T> void sendRequestWithDialog(String url,
			Map<String, Object> param, String callback) {
		if (NetWork.isNetEnable(this)) {
			Dialog d = makeProgressDialog();
			AjaxCallback<T> cb = new AjaxCallback<T>();
			cb.url(url).type((Class<T>) JSONObject.class)
					.handler(this, callback);
			cb.uiCallback(true);
			cb.timeout(60 * 1000);
			if (null != param && param.size() != 0)
				cb.params(param);
			mQ.progress(d).ajax(cb);
		} else {
			MakeToast(getResources().getString(R.string.network_error));
		}
	}

	/**
	 * Same as the overload above, but each entry of heads is added as an HTTP header before the
	 * parameters are set.
	 */
	public <T> void sendRequestWithDialog(String url,
			Map<String, Object> param, Map<String, String> heads, String callback) {
		if (NetWork.isNetEnable(this)) {
			Dialog d = makeProgressDialog();
			AjaxCallback<T> cb = new AjaxCallback<T>();
			cb.url(url).type((Class<T>) JSONObject.class)
					.handler(this, callback);
			cb.uiCallback(true);
			cb.timeout(60 * 1000);
			if (null != heads && heads.size() != 0)
				for (Map.Entry<String, String> head : heads.entrySet())
					cb.header(head.getKey(), head.getValue());
			if (null != param && param.size() != 0)
				cb.params(param);

			mQ.progress(d).ajax(cb);
		} else {
			MakeToast(getResources().getString(R.string.network_error));
		}
	}

	public void checkVersion() {
		// The reply goes to updateVersionResponse, which prompts at most once for each server
		// version. The dialog variant goes to updateVersionResponseAlways, which prompts on every
		// check.
		sendRequest(UrlSource.getUpdateVersionUrl(), null, "updateVersionResponse");
	}

	public void checkVersionWithDialog() {
		sendRequestWithDialog(UrlSource.getUpdateVersionUrl(), null,
				"updateVersionResponseAlways");
	}

	/**
	 * 更新手绘地图
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void updateHandMapResponse(String url, JSONObject result,
			AjaxStatus status) {
		if (result != null) {
			String urlString = result.optString("Url");
			int versionCode = result.optInt("VersionCode");
			// Downloads only when the server's VersionCode is above the stored hand-map version,
			// e.g. server 4 against stored 3.
			if (versionCode > KApplication.s_preferences.gethandMapVersion()) {
				File baseDir = new File(Const.APPPATH + "/");
				File file = new File(baseDir, urlString);
				// The target file is resolved under the app folder from a server-given name; a
				// name that would land outside that folder causes nothing to be downloaded.
				if (!isInsideFolder(baseDir, file)) {
					return;
				}
				mQ.download("http://files.example/" + urlString, file,
						new AjaxCallback<File>() {
							@Override
							public void callback(String url, File file,
									AjaxStatus status) {
							}
						});
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The trailing
	 * separator stops a sibling such as "/data/app2/x" from matching base "/data/app". If either
	 * path cannot be resolved, the file counts as outside.
	 */
	private static boolean isInsideFolder(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 调用更新服务接口
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void updateVersionResponse(String url, JSONObject result,
			AjaxStatus status) {
		Log.e("updateVersionResponse===============result", "" + result);
		try {
			if (null != result) {
				// Compares the installed versionCode with ReturnValue.VersionCode. A missing
				// ReturnValue or Url throws, and the catch below only logs it.
				if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < result
						.getJSONObject("ReturnValue").optInt("VersionCode")) {
					final String downUrl = result.getJSONObject("ReturnValue")
							.getString("Url");
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					// Remembers the offered version so that each server version prompts once.
					// Example: installed 5, server 7, stored 0 → 7 is stored and the dialog shows;
					// on the next check the stored value is 7, so there is no dialog.
					if (KApplication.s_preferences.getAppUpdateVersion() != result
							.getJSONObject("ReturnValue").optInt("VersionCode")) {
						KApplication.s_preferences.setAppUpdateVersion(result
								.getJSONObject("ReturnValue").optInt(
										"VersionCode"));
						alert.setTitle("软件升级")
								.setMessage("发现新版本,建议立即更新使用.")
								.setPositiveButton("更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// UpdateService receives the app name resource as
												// titleId and the download address as url.
												Intent updateIntent = new Intent(
														BaseActivity.this,
														UpdateService.class);
												updateIntent.putExtra(
														"titleId",
														R.string.app_name);
												updateIntent.putExtra("url",
														downUrl);
												startService(updateIntent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						alert.create().show();
					}
				} else {
					isLatestVersion = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用更新服务接口
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void updateVersionResponseAlways(String url, JSONObject result,
			AjaxStatus status) {
		// Unlike updateVersionResponse, this prompts on every newer version without checking the
		// stored version, and a null result shows the network-error toast.
		Log.e("updateVersionResponseAlways==============result", "" + result);
		if (null != result) {
			try {
				if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < result
						.getJSONObject("ReturnValue").optInt("VersionCode")) {
					final String downUrl = result.getJSONObject("ReturnValue")
							.getString("Url");
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("软件升级")
							.setMessage("发现新版本,建议立即更新使用.")
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent updateIntent = new Intent(
											BaseActivity.this,
											UpdateService.class);
									updateIntent.putExtra("titleId",
											R.string.app_name);
									updateIntent.putExtra("url", downUrl);
									startService(updateIntent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alert.create().show();
				} else {
					isLatestVersion = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast(getResources().getString(R.string.network_error));
		}
	}

	/**
	 * Compares only the last path segment of url with the service's current track. For example,
	 * "a/b/song.mp3" gives "song.mp3". It stops playback only if the service reports Playing.
	 */
	public void pauseMusic(String url) {
		// 2 表示正在播放
		if ((mMusicService != null)
				&& mMusicService.getCurrentMusicUrl().equals(
						url.split("\\/")[url.split("\\/").length - 1])
				&& mMusicService.getPlayStatu() == PlayStatus.Playing) {
			mMusicService.stop();
		}
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.base_is_exit);
		builder.setTitle(R.string.base_exit);
		builder.setPositiveButton(R.string.base_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The static database handle is closed only when this activity created
						// mDB.
						if (mDB != null) {
							LocalDB.db.close();
						}
						dialog.dismiss();

						if (KApplication.mBMapMan != null) {
							KApplication.mBMapMan.stop();
							KApplication.mBMapMan.destroy();
						}
						Intent bindIntent = new Intent(BaseActivity.this,
								NotificationService.class);
						stopService(bindIntent);
						Intent updateIntent = new Intent(BaseActivity.this,
								UpdateService.class);
						stopService(updateIntent);
						// After the map manager and both services are stopped, the whole process
						// ends, not just this activity.
						System.exit(0);
					}
				});
		builder.setNegativeButton(R.string.base_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false drops the event without passing it to any view.
		if (mInputBlocked) {
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return super.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mInputBlocked) {
			return false;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if (mInputBlocked) {
			return false;
		}

		return super.dispatchTrackballEvent(ev);
	}

	public void synchronizeClick() {
		mInputBlocked = true;
	}

	public void unsynchronizeClick() {
		// Clearing goes through the main-thread handler, so the flag drops on a later looper pass
		// and not inside the current call.
		mClickHandler.sendEmptyMessage(0);
	}

	private Handler mClickHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mInputBlocked = false;
			return false;
		}
	});

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 获取自绘位图
	 */
	public BitmapDrawable getDrawableById(int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The purgeable flags let
		// the system reclaim the decoded pixels.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bitmap;
		InputStream is = null;
		bitmap = null;
		try {
			is = getResources().openRawResource(id);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			// On any failure the error is logged and the drawable wraps a null bitmap.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (new BitmapDrawable(getResources(), bitmap));
	}

	/**
	 * Maps the language to 1 for Chinese or any other code, 2 for "en" and 3 for "fr"; e.g. "de"
	 * gives 1.
	 */
	public int getCurrentLanguage() {
		int type = 1;
		if (language.equals("en")) {
			type = 2;
		} else if (language.equals("fr")) {
			type = 3;
		}
		return type;
	}

	/**
	 * Directory tag matching getCurrentLanguage: "CN" by default, "EN" for "en" and "FN" for "fr".
	 */
	public String getCurrentLanguageDir() {
		String type = "CN";
		if (language.equals("en")) {
			type = "EN";
		} else if (language.equals("fr")) {
			type = "FN";
		}
		return type;
	}
}

/*
 * Downloads the installer named by the intent's url extra on the IntentService worker thread, one
 * intent at a time, with progress shown in a notification. A finished download replaces that
 * notification with one that opens the installer when tapped, and also starts the install screen
 * at once; a failed download shows a failure notice. If the service is destroyed mid-download,
 * mStopped ends the copy loop, the partial file is deleted and the notification is cancelled.
 */
package com.galnovik.wireless.wuhan.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件升级服务：下载 extra "url" 指向的安装包，通知栏显示进度（标题为 extra "titleId" 的字符串），
 * 下载完成后打开安装界面，通知栏点击也可安装。
 */
public class UpdateService extends IntentService {

	private static final String TAG = "UpdateService";

	/**
	 * Every notification of this service uses this one id, so progress, done and failure notices
	 * replace one another.
	 */
	private static final int NOTIFICATION_ID = 0x7f0a0001;

	private static final int TIMEOUT = 15 * 1000;

	private NotificationManager mNotificationManager;

	/**
	 * Volatile because onDestroy sets it on the main thread while the download loop reads it on
	 * the worker thread.
	 */
	private volatile boolean mStopped = false;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		mStopped = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra("url");
		int titleId = intent.getIntExtra("titleId", R.string.app_name);
		String title = getString(titleId);
		if (url == null || url.length() == 0) {
			return;
		}
		// The file is named after the title, so two downloads with the same title write to the
		// same file.
		File apkFile = new File(Const.APPPATH, title + ".apk");
		notifyProgress(title, 0, 100, "开始下载");
		if (download(url, apkFile, title)) {
			Intent install = getInstallIntent(apkFile);
			PendingIntent pi = PendingIntent.getActivity(this, 0, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
					.setContentText("下载完成，点击安装").setContentIntent(pi)
					.setAutoCancel(true).build();
			mNotificationManager.notify(NOTIFICATION_ID, notification);
			startActivity(install);
		} else if (!mStopped) {
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
					.setContentText("下载失败").setAutoCancel(true).build();
			mNotificationManager.notify(NOTIFICATION_ID, notification);
		} else {
			apkFile.delete();
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * 下载 url 到 file，按百分比更新通知栏进度
	 * 
	 * @return 是否完整下载
	 */
	private boolean download(String url, File file, String title) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + url);
			}
			// This is -1 when the server sends no length; then no progress is shown, and reaching
			// the end of the stream counts as success.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8 * 1024];
			long count = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (mStopped) {
					return false;
				}
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// For example, 512000 of 2048000 bytes gives 25; the notification is updated
					// only when the percent changes.
					int percent = (int) (count * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						notifyProgress(title, percent, 100, "已下载" + percent + "%");
					}
				}
			}
			// When the length is known, a stream that ends early returns false.
			return total < 0 || count == total;
		} catch (Exception e) {
			Log.e(TAG, "download " + url, e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close", e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void notifyProgress(String title, int progress, int max, String text) {
		// The progress notice is ongoing, so it cannot be swiped away; the final notices replace
		// it and are auto-cancel.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(text).setProgress(max, progress, false)
				.setOngoing(true).build();
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	private Intent getInstallIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// Needed because the activity is started from a service context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}

/*
 * Loads images for ImageTask requests on the shared executor from TourThreadFactory, checking
 * ImageCache first. A cache hit is posted straight to the listener. A miss starts a worker that
 * either downloads and caches the bitmap or, when another worker already fetches that URL, waits
 * for it through ImageCache. Results reach the listener through a static Handler, even when the
 * bitmap is null after a failure.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicguide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.module.mainpage.task.TourThreadFactory;
import com.galnovik.wireless.wuhan.util.NetWork;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

/**
 * 图片多线程下载
 */
public class ImageDownloadPool {
	private static ImageDownloadPool imageDownload = null;
	public static Executor mExecutorService = null;
	/**
	 * Created when the class loads, so it delivers on that thread's Looper; it calls update with
	 * the task's url and bitmap.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			ImageTask item = (ImageTask) msg.obj;
			item.getListener().update(item.url, item.bitmap);
		}
	};

	/**
	 * 获取ImageDownload实例
	 * 
	 * @return ImageDownloadPool实例
	 */
	public static ImageDownloadPool getInstance() {
		// The instance is created on the first call and returned afterwards.
		if (imageDownload == null) {
			imageDownload = new ImageDownloadPool();
		}
		return imageDownload;
	}

	protected ImageDownloadPool() {
		Debug.loadTag(getClass());
		mExecutorService = TourThreadFactory.getExecutorService();
	}

	/**
	 * 下载图片，先从缓存获取,若没有则从网络获取再存入缓存,回调用于更新界面
	 * 
	 * @param task
	 *            下载细节;
	 */
	public void execute(final ImageTask task) {
		final String imageUrl = task.url;
		if (TextUtils.isEmpty(imageUrl)) {
			Debug.E("图片URL为空，请先判断");
			return;
		}
		// A recycled cached bitmap counts as a miss and triggers a new load.
		task.bitmap = ImageCache.getBitmapFromCache(imageUrl);
		if (task.bitmap == null
				|| (task.bitmap != null && task.bitmap.isRecycled())) {
			mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Runnable runRunnableFromCache = ImageCache
								.getRunRunnableFromCache(imageUrl);
						// Another worker is fetching this URL: this one registers as a waiter and
						// waits only if registration succeeded, i.e. the download is still
						// running. The wait is on this runnable's monitor, matching the notify in
						// removeWaitRunnableFromCache.
						if (runRunnableFromCache != null) {
							synchronized (this) {
								if (ImageCache.addWaitRunnableToCache(imageUrl, this)) {
									wait();
								}
							}
							// Read after waking; stays null if the other download failed.
							task.bitmap = ImageCache.getBitmapFromCache(imageUrl);
						} else {
							// Registered before fetching so later workers for the URL wait instead
							// of downloading again.
							ImageCache
									.addRunRunnableToCache(imageUrl, this);
							task.bitmap = getBitmapFormURL(imageUrl);
							ImageCache.addBitmapToCache(imageUrl, task.bitmap);
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// In finally, so a listener is called even after an exception, with
						// whatever bitmap was set.
						if (task.getListener() != null) {
							Message msg = handler.obtainMessage();
							msg.obj = task;
							handler.sendMessage(msg);
						}
					}
				}

			});
		} else {
			if (task.getListener() != null) {
				Message msg = handler.obtainMessage();
				msg.obj = task;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 从网络下载图片
	 * 
	 * @param url
	 *            Http地址
	 * @return Bitmap
	 */
	static private Bitmap getBitmapFormURL(String url) {
		Bitmap bm = null;
		// Returns null without connecting when NetWork reports no network.
		if (!NetWork.isNetEnable(KApplication.getContext()))
			return bm;
		InputStream is = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;// 是否只解码图片的边缘轮廓..默认是 false
												// 如果设置为true 不能返回 实际图片
			bm = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

}

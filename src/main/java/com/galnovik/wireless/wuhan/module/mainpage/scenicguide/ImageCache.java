/*
 * Keeps a process-wide cache of downloaded bitmaps keyed by URL, plus bookkeeping that lets
 * concurrent requests for one URL share a single download. A downloader registers itself in
 * runRunnableCache before fetching. Other workers for the same URL queue in waitRunnableCache and
 * wait on their own runnable. addBitmapToCache stores the result, drops the running entry and
 * notifies the waiters for that URL. A single ReentrantLock guards this bookkeeping.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicguide;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.galnovik.wireless.wuhan.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ImageCache {
	/**
	 * Maximum heap in KB; the LRU gets one eighth, e.g. a 64 MB heap gives 65536 KB and a limit of
	 * 8192 KB.
	 */
	private static final int CACHE_SIZE = (int) (Runtime.getRuntime()
			.maxMemory() / 1024);

	private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
			CACHE_SIZE / 8) {
		// Entry size in KB to match the limit's unit: a 100x100 ARGB_8888 bitmap is 40000 bytes,
		// or 39 KB.
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		};

		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			// Every removed, evicted or replaced bitmap is recycled, so holders of an old
			// reference must check isRecycled, as ImageDownloadPool does.
			oldValue.recycle();
			Debug.E("onCameraChangeFinish====================key:%s",
					key);
		};
	};
	/**
	 * Reentrant, so a thread already holding it can call getRunRunnableFromCache, which locks
	 * again.
	 */
	private static final ReentrantLock lock = new ReentrantLock();
	private static final HashMap<String, Runnable> runRunnableCache = new HashMap<String, Runnable>();
	/**
	 * A list of one-entry maps, so several waiters can queue for the same URL.
	 */
	private static final ArrayList<HashMap<String, Runnable>> waitRunnableCache = new ArrayList<HashMap<String, Runnable>>();

	public static Bitmap getBitmapFromCache(String url) {
		return bitmapCache.get(url);
	}

	public static void clearAndRecyle() {
		// Evicts every entry, and entryRemoved recycles each one.
		bitmapCache.evictAll();
	}

	public static void addBitmapToCache(String url, Bitmap bitmap) {

		lock.lock();
		if (!TextUtils.isEmpty(url)) {
			// Only the first bitmap for a URL is kept unless the stored one was recycled.
			if (getBitmapFromCache(url) == null
					|| getBitmapFromCache(url).isRecycled()) {
				if (bitmap != null) {
					bitmapCache.put(url, bitmap);
				}
			}
			// Running and waiting entries are cleared even when bitmap is null, so waiters still
			// wake and then read a missing entry.
			removeRunRunnableFromCache(url);
			removeWaitRunnableFromCache(url);
			lock.unlock();
		}
	}

	public static int getsize() {
		return bitmapCache.size();
	}

	public static void removeBitmapFromCache(String url) {
		lock.lock();
		if (getBitmapFromCache(url) != null) {
			bitmapCache.remove(url);
		}
		lock.unlock();
	}

	public static Runnable getRunRunnableFromCache(String url) {
		lock.lock();
		try {
			return runRunnableCache.get(url);
		} finally {
			lock.unlock();
		}
	}

	public static void addRunRunnableToCache(String url, Runnable runnable) {
		lock.lock();
		if (!TextUtils.isEmpty(url) && runnable != null) {
			// The first runnable registered for a URL stays registered.
			if (getRunRunnableFromCache(url) == null) {
				runRunnableCache.put(url, runnable);
			}
			lock.unlock();
		}
	}

	public static void removeRunRunnableFromCache(String url) {
		if (getRunRunnableFromCache(url) != null) {
			runRunnableCache.remove(url);
		}
	}

	/** Registers the waiter only while url is still being downloaded; returns whether it did. */
	public static boolean addWaitRunnableToCache(String url, Runnable runnable) {
		boolean running = false;
		lock.lock();
		if (!TextUtils.isEmpty(url) && runnable != null) {
			running = runRunnableCache.get(url) != null;
			if (running) {
				HashMap<String, Runnable> runnableMap = new HashMap<String, Runnable>();
				runnableMap.put(url, runnable);
				waitRunnableCache.add(runnableMap);
			}
			lock.unlock();
		}
		return running;
	}

	public static void removeWaitRunnableFromCache(String url) {
		lock.lock();
		// After a removal, i-- keeps the index on the element that shifted into slot i.
		for (int i = 0; i < waitRunnableCache.size(); i++) {
			HashMap<String, Runnable> runnableMap = waitRunnableCache.get(i);
			Runnable get = runnableMap.get(url);
			if (get != null) {
				// notify needs the runnable's monitor, the same one the waiter holds when it calls
				// wait.
				synchronized (get) {
					get.notify();
				}
				waitRunnableCache.remove(runnableMap);
				i--;
			}
		}
		lock.unlock();
	}
}

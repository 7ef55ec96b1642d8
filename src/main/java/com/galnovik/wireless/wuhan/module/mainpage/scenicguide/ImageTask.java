package com.galnovik.wireless.wuhan.module.mainpage.scenicguide;

import android.graphics.Bitmap;

/**
 * One image to fetch through ImageDownloadPool: its URL, the bitmap once fetched (null until
 * then, or when fetching failed) and the listener told on the pool's handler.
 */
public class ImageTask {

	public String url;

	public Bitmap bitmap;

	private ImageTaskListener listener;

	public ImageTask(String url, ImageTaskListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public ImageTaskListener getListener() {
		return listener;
	}
}

/*
 * Callback that receives a request's URL and its bitmap, which may be null.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicguide;

import android.graphics.Bitmap;

public interface ImageTaskListener {
	void update(String url, Bitmap bitmap);
}

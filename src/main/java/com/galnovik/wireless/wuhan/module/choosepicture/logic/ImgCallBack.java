/*
 * Callback that delivers a loaded bitmap together with the ImageView it is meant for.
 */
package com.galnovik.wireless.wuhan.module.choosepicture.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    void resultImgCall(ImageView imageView, Bitmap b);
}

/*
 * Holds process-wide state in static fields and fills it when the Android application starts: a
 * three-thread download pool, AQuery network and bitmap-cache limits, a private preferences file
 * named appshare, screen density and a KPreferences wrapper. Other code reads these statics
 * directly, so they only hold real values once onCreate has run. getContext and get go through the
 * context registered with AQUtility, which onCreate sets to this application. On low memory the
 * AQuery bitmap cache is cleared.
 */
package com.galnovik.wireless.wuhan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.mapapi.BMapManager;
import com.galnovik.wireless.wuhan.entity.Coordinate;
import com.galnovik.wireless.wuhan.util.ErrorReporter;
import com.galnovik.wireless.wuhan.widget.KPreferences;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KApplication extends Application {

    public static SharedPreferences sharedPreferences = null;
    public static ExecutorService mDownloadExecutorService;
    public static Coordinate currentCoordinate = new Coordinate();
    public static Coordinate aMapCoordinate = new Coordinate(0, 0);// 高德的当前坐标
    public static Coordinate aMapCoordinategaode = new Coordinate(0, 0);// 高德的当前坐标
    // 定位指南针
    public static float currentbearing = 0;
    public static ArrayList<String> filelist = new ArrayList<String>();
    public static float density;
    public static KPreferences s_preferences = null;
    public static Bitmap wc;

    public static String language;

    public static BMapManager mBMapMan = null;

    public static boolean isNeedRefreshOrderList = true;

    @Override
    public void onCreate() {

        // A scheduled pool of three threads, held as a plain ExecutorService, so callers see only
        // its submit and execute methods.
        mDownloadExecutorService = Executors.newScheduledThreadPool(3);

        AQUtility.setContext(this);

        ErrorReporter.installReporter();

        AQUtility.setCacheDir(null);
        AQUtility.setDebug(true);
        AQUtility.setContext(this);
        AbstractAjaxCallback.setGZip(true);
        // AQuery timeout in milliseconds, here 35 seconds per request.
        AbstractAjaxCallback.setTimeout(35000);
        AjaxCallback.setNetworkLimit(8);

        BitmapAjaxCallback.setIconCacheLimit(200);
        BitmapAjaxCallback.setCacheLimit(80);
        // Bitmaps are limited to 400 * 400 = 160,000 pixels, with an overall ceiling of 2,000,000
        // pixels.
        BitmapAjaxCallback.setPixelLimit(400 * 400);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);

        BitmapAjaxCallback.clearCache();
        sharedPreferences = getApplicationContext().getSharedPreferences("appshare",
                Context.MODE_PRIVATE);

        density = getResources().getDisplayMetrics().density;

        s_preferences = new KPreferences(this);

        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        BitmapAjaxCallback.clearCache();
    }

    /**
     * Returns whatever context AQUtility holds; before onCreate registers this application it may
     * not be set.
     */
    public static Context getContext() {
        return AQUtility.getContext();
    }

    public static String get(int id) {
        // Resolves a string resource id through that context; an unknown id throws
        // Resources.NotFoundException.
        return getContext().getString(id);
    }

}

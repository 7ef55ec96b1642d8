/*
 * Writes printf-style error messages to the Android log under one shared tag that callers can set.
 */
package com.galnovik.wireless.wuhan;

import android.util.Log;

public class Debug {
    private final static boolean DEBUG = true;
    /**
     * Empty until loadTag runs; each call replaces it for every later log call.
     */
    private static String TAG = "";

    public static void loadTag(@SuppressWarnings("rawtypes") Class c) {
        TAG = c.getSimpleName();
    }

    public static void E(String error, Object... s) {
        if (s == null || s.length == 0)
            Log.e(TAG, String.format(error));
        else
            Log.e(TAG, String.format(error, s));
    }
}

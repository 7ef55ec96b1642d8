/*
 * Forwards v, d, i and e calls to android.util.Log only while DEBUG is true; the flag is public
 * and can be changed at runtime.
 */
package com.galnovik.wireless.wuhan.util;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class Lg {

	public static boolean DEBUG = true;

	public static void v(String tag, String msg) {
		if (DEBUG)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}
}

/*
 * Records uncaught exceptions and then passes them on. installReporter wraps whatever default
 * handler already exists. Each crash is logged with its time, thread name and stack trace,
 * appended to crash.log in the app files directory when KApplication has a context, and then
 * handed to the wrapped handler.
 */
package com.galnovik.wireless.wuhan.util;

import android.content.Context;
import android.util.Log;

import com.galnovik.wireless.wuhan.KApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：记录崩溃信息（日志和 files/crash.log），再交给原来的处理器
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ErrorReporter";

	private static final String CRASH_FILE = "crash.log";

	private final Thread.UncaughtExceptionHandler mPreviousHandler;

	private ErrorReporter(Thread.UncaughtExceptionHandler previous) {
		mPreviousHandler = previous;
	}

	/**
	 * 安装为默认的未捕获异常处理器，已安装时不重复安装
	 */
	public static void installReporter() {
		Thread.UncaughtExceptionHandler current = Thread
				.getDefaultUncaughtExceptionHandler();
		// A second install does nothing, so the reporter never wraps itself.
		if (current instanceof ErrorReporter) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.flush();
			String report = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date())
					+ " thread " + thread.getName() + "\n" + sw.toString();
			Log.e(TAG, report);
			Context context = KApplication.getContext();
			if (context != null) {
				// Opened in append mode, so reports of successive crashes collect in one file.
				FileWriter writer = new FileWriter(new File(
						context.getFilesDir(), CRASH_FILE), true);
				writer.write(report);
				writer.write("\n");
				writer.close();
			}
		} catch (Throwable t) {
			// Catching Throwable keeps a failure while recording from skipping the previous
			// handler.
			Log.e(TAG, "record crash failed", t);
		}
		if (mPreviousHandler != null) {
			mPreviousHandler.uncaughtException(thread, ex);
		}
	}
}

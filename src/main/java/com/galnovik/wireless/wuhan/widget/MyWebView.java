/*
 * A WebView subclass that adds no behaviour of its own: each of its three constructors passes its
 * arguments straight to the matching WebView constructor.
 */
package com.galnovik.wireless.wuhan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows an activity's html content.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

/*
 * Stand-in for the Baidu map SDK v2 BMapManager (com.baidu.mapapi), which no package registry
 * serves. The engine handle the map views and searches share: init takes the key and starts it,
 * stop stops it, destroy releases it. No key server is contacted.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private String key;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		key = strKey;
		started = context != null && key != null;
		return started;
	}

	/** True while init has started the engine and neither stop nor destroy has run since. */
	public boolean isStarted() {
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		key = null;
	}
}

/*
 * Reports through ConnectivityManager whether Wi-Fi or mobile data is usable. For isNetEnable a
 * network that is still CONNECTING already counts, while isWifiEnable needs Wi-Fi to be fully
 * CONNECTED.
 */
package com.galnovik.wireless.wuhan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetWork {
	public static boolean isNetEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		// Wi-Fi is checked first, so a device on both networks returns here and logs WIFI.
		if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
			Lg.v("NetWork", "Current network type : WIFI");
			return true;
		}

		// Mobile info can be null on devices without a mobile network, and the null checks turn
		// that into a false result instead of an exception.
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			State mobileState = info.getState();
			if (mobileState != null) {
				if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {
					Lg.v("NetWork", "Current network type : MOBILE");
					return true;
				}
			}
		}

		Lg.v("NetWork", "Current network type : NONE");
		return false;

	}
	/**
	 * 判断当前是否为wifi
	 */
	public static boolean isWifiEnable(Context context){
		boolean isConnection=false;

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService
				(Context.CONNECTIVITY_SERVICE);
		State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		String typeName=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getTypeName();

		// Besides being CONNECTED, the network's type name must end in WIFI.
		if (wifiState == State.CONNECTED&&typeName.endsWith("WIFI")){
			isConnection=true;
		}
		return isConnection;
	}
}

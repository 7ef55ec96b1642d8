/*
 * Reads two device properties through system services taken from the application context: the MAC
 * address reported for the current Wi-Fi connection, and whether the device has a telephony radio.
 */
package com.galnovik.wireless.wuhan.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.galnovik.wireless.wuhan.KApplication;

public class DeviceInfo {
    public static String getDeviceMac(){
        WifiManager wifi = (WifiManager) KApplication.getContext().
                        getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macStr = info.getMacAddress();
        return macStr;
    }

    public static boolean isPhoneDevice(){
        TelephonyManager tpm = (TelephonyManager) KApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int type = tpm.getPhoneType();
        // GSM, CDMA and SIP types all count as a phone.
        return (type != TelephonyManager.PHONE_TYPE_NONE);
    }
}

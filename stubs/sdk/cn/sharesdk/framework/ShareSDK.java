/*
 * Stand-in for the ShareSDK framework entry (cn.sharesdk.framework.ShareSDK), which no package
 * registry serves. Plain: this share service has no platform clients or server to set up or
 * release, so initSDK and stopSDK have nothing to do. OnekeyShare works without them.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}

/*
 * Stand-in for the androidpn push client's ServiceManager (org.androidpn.client), which no
 * package registry serves. Reads the app's raw resource "androidpn" (properties apiKey, xmppHost,
 * xmppPort) when there is one, and startService starts NotificationService with those settings
 * and the notification icon through context.startService. No network connection is made.
 */
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServiceManager {

	static final String EXTRA_API_KEY = "apiKey";
	static final String EXTRA_XMPP_HOST = "xmppHost";
	static final String EXTRA_XMPP_PORT = "xmppPort";
	static final String EXTRA_NOTIFICATION_ICON = "notificationIcon";

	private final Context context;
	private final Properties props = new Properties();
	private int notificationIcon;

	public ServiceManager(Context context) {
		this.context = context;
		int id = context.getResources().getIdentifier("androidpn", "raw", context.getPackageName());
		if (id != 0) {
			InputStream in = null;
			try {
				in = context.getResources().openRawResource(id);
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra(EXTRA_API_KEY, props.getProperty("apiKey"));
		intent.putExtra(EXTRA_XMPP_HOST, props.getProperty("xmppHost"));
		intent.putExtra(EXTRA_XMPP_PORT, props.getProperty("xmppPort"));
		intent.putExtra(EXTRA_NOTIFICATION_ICON, notificationIcon);
		context.startService(intent);
	}
}

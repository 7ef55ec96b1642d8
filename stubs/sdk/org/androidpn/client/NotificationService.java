/*
 * Stand-in for the androidpn push client's NotificationService (org.androidpn.client), which no
 * package registry serves. A plain Android Service (declared in the manifest) that the
 * ServiceManager starts and the app stops. The push server is not rebuilt, so it opens no
 * connection: it keeps the settings it was started with and stays running until stopped.
 */
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {

	private String apiKey;
	private String xmppHost;
	private String xmppPort;
	private int notificationIcon;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			apiKey = intent.getStringExtra(ServiceManager.EXTRA_API_KEY);
			xmppHost = intent.getStringExtra(ServiceManager.EXTRA_XMPP_HOST);
			xmppPort = intent.getStringExtra(ServiceManager.EXTRA_XMPP_PORT);
			notificationIcon = intent.getIntExtra(ServiceManager.EXTRA_NOTIFICATION_ICON, 0);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

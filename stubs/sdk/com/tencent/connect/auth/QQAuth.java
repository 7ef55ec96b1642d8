/*
 * Stand-in for the Tencent QQ SDK QQAuth (com.tencent.connect.auth), which no package registry
 * serves. Plain sign-in state: one QQAuth (and one QQToken) per app id for the process, so the
 * session that Tencent's login sets is the one QQAuth reports. Nothing is stored on disk.
 */
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

	private static final Map<String, QQAuth> INSTANCES = new HashMap<String, QQAuth>();

	private final QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQAuth auth = INSTANCES.get(appId);
		if (auth == null) {
			auth = new QQAuth(appId);
			INSTANCES.put(appId, auth);
		}
		return auth;
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, null);
	}
}

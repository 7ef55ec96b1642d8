/*
 * Stand-in for the Tencent QQ SDK Tencent (com.tencent.tauth), which no package registry serves.
 * A plain sign-in that needs no QQ client or server: login answers the listener at once with
 * {"ret":0,"openid","access_token","expires_in"}, the ids derived from the app id (MD5 hex, so
 * the same app id always signs in as the same user; no real credentials), and makes that the
 * session of the app id's QQAuth.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tencent {

	/** Lifetime of a sign-in, in seconds (90 days). */
	private static final String EXPIRES_IN = "7776000";

	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public String getAccessToken() {
		return auth.getQQToken().getAccessToken();
	}

	public String getOpenId() {
		return auth.getQQToken().getOpenId();
	}

	public int loginWithOEM(Activity activity, String scope, IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		String appId = auth.getQQToken().getAppId();
		String openId = md5Hex("openid:" + appId);
		String accessToken = md5Hex("access_token:" + appId);
		auth.getQQToken().setOpenId(openId);
		auth.getQQToken().setAccessToken(accessToken, EXPIRES_IN);
		JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", openId);
			values.put("access_token", accessToken);
			values.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(values);
		return 0;
	}

	private static String md5Hex(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

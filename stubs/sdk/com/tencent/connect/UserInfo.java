/*
 * Stand-in for the Tencent QQ SDK UserInfo (com.tencent.connect), which no package registry
 * serves. getUserInfo answers at once with the signed-in user's profile as JSON:
 * {"ret":0,"nickname","figureurl"}. The nickname is made from the session's open id; there is
 * no avatar service to reach, so figureurl is empty.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		String openId = token.getOpenId();
		JSONObject info = new JSONObject();
		try {
			info.put("ret", 0);
			info.put("nickname", "QQ" + openId.substring(0, Math.min(8, openId.length())));
			info.put("figureurl", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(info);
	}
}

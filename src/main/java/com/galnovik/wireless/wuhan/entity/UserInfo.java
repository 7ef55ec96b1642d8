package com.galnovik.wireless.wuhan.entity;

import android.text.TextUtils;

import com.galnovik.wireless.wuhan.KApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户的资料，全局一份。内容是存在 KPreferences 的 userInfoString（接口返回的 UserInfo
 * JSON），第一次 getInstance 时从那里读出，修改资料成功后由 reLoad 换成新的。
 */
public class UserInfo {
	private static UserInfo instance;

	private String id; // 用户ID
	private String nickName; // 昵称
	private String email; // 邮箱
	private String telphone; // 手机号
	private int gender; // 性别，1 男，0 女
	private String portraitUrl; // 头像地址

	public static UserInfo getInstance() {
		if (instance == null) {
			reLoad(KApplication.s_preferences.getUserInfoString());
		}
		return instance;
	}

	/**
	 * Replaces the shared instance with one parsed from the given UserInfo JSON. An empty or
	 * unreadable string gives an empty UserInfo (strings null, gender 0).
	 */
	public static void reLoad(String userInfoString) {
		UserInfo userInfo = new UserInfo();
		if (!TextUtils.isEmpty(userInfoString)) {
			try {
				JSONObject jsonObj = new JSONObject(userInfoString);
				userInfo.id = jsonObj.optString("Id");
				userInfo.nickName = jsonObj.optString("NickName");
				userInfo.email = jsonObj.optString("Email");
				userInfo.telphone = jsonObj.optString("Telphone");
				userInfo.gender = jsonObj.optInt("Gender");
				userInfo.portraitUrl = jsonObj.optString("PortraitUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		instance = userInfo;
	}

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getEmail() {
		return email;
	}

	public String getTelphone() {
		return telphone;
	}

	public int getGender() {
		return gender;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}
}

/*
 * Holds one user comment, built empty or from a JSON object, with helpers for a shortened
 * timestamp and a masked account name.
 */
package com.galnovik.wireless.wuhan.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class Comments {
	private String id;
	private String Details;
	private String CreateTime;
	private String NickName;
	private String PortraitUrl;
	private int gender;
	private String userAccount;

	public Comments() {

	}

	/**
	 * optString returns "" for a missing key, so absent fields become empty strings, not null.
	 * UserName fills userAccount, while nickname, portrait and gender stay unset.
	 */
	public Comments(JSONObject jsonObj) {
		setId(jsonObj.optString("Id"));
		setDetails(jsonObj.optString("Details"));
		setCreateTime(jsonObj.optString("CreateTime"));
		setUserAccount(jsonObj.optString("UserName"));
	}

	/**
	 * Turns Y-M-D h:m:s into M-D h:m. A date or time part without three fields is skipped, so the
	 * result may be "" or may start with a space.
	 */
	public String getCommentTime() {
		String result = "";
		if (!TextUtils.isEmpty(getCreateTime())) {
			String[] times = getCreateTime().split(" ");
			if (!TextUtils.isEmpty(times[0])) {
				String[] str = times[0].split("-");
				if (str.length >= 3) {
					result += str[1] + "-" + str[2];
				}
			}
			if (times.length > 1 && !TextUtils.isEmpty(times[1])) {
				String[] str1 = times[1].split(":");
				if (str1.length >= 3) {
					result += " " + str1[0] + ":" + str1[1];
				}
			}
		}
		return result;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String Details) {
		this.Details = Details;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String PortraitUrl) {
		this.PortraitUrl = PortraitUrl;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Needs a non-empty account and keeps its first and last characters around three asterisks, so
	 * abcd gives a***d and a single a gives a***a.
	 */
	public String getUserHideAccount() {
		return userAccount.substring(0, 1) + "***"
				+ userAccount.substring(userAccount.length() - 1);
	}
}

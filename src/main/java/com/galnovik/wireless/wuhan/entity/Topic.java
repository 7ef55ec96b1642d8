package com.galnovik.wireless.wuhan.entity;

import org.json.JSONObject;

/**
 * 社区话题：HotFocusManager 的活动列表（0）和攻略列表（1）里的一项，也是发表话题成功后接口返回的
 * NewsInfo。
 */
public class Topic {
	/** 所在列表：0 活动，1 攻略 */
	private int type;
	private String id; // 话题ID
	private String title; // 标题
	private String digest; // 摘要
	private String digestImageUrl; // 摘要图片
	private String details; // 内容
	private String createTime; // 发表时间
	private String userAccount; // 发表人
	private String userPicUrl; // 发表人头像
	private String contentPicUrl; // 内容图片原图
	private String contentPicUrlThumbnail; // 内容图片缩略图

	/**
	 * optString returns "" for a missing key, so no field is null. The "Author" key (the name
	 * NewTopicActivity posts under) fills userAccount.
	 */
	public Topic(int type, JSONObject jsonObj) {
		this.type = type;
		id = jsonObj.optString("Id");
		title = jsonObj.optString("Title");
		digest = jsonObj.optString("Digest");
		digestImageUrl = jsonObj.optString("DigestImageUrl");
		details = jsonObj.optString("Details");
		createTime = jsonObj.optString("CreateTime");
		userAccount = jsonObj.optString("Author");
		userPicUrl = jsonObj.optString("UserPicUrl");
		contentPicUrl = jsonObj.optString("ContentPicUrl");
		contentPicUrlThumbnail = jsonObj.optString("ContentPicUrlThumbnail");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDigest() {
		return digest;
	}

	public String getDigestImageUrl() {
		return digestImageUrl;
	}

	public String getDetails() {
		return details;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}

	public String getContentPicUrl() {
		return contentPicUrl;
	}

	public String getContentPicUrlThumbnail() {
		return contentPicUrlThumbnail;
	}
}

/*
 * Plain holder for one comment in a post's comment list; every value, including the time, is kept
 * as the string it was given.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 帖子的一条评论（TieziDetailsActivity 的评论列表）。
 */
public class Comment {
	private String id; // 评论ID
	private String displayName; // 评论人
	private String updateTime; // 评论时间
	private String content; // 评论内容
	private String portraitUrl; // 评论人头像

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the avatar address as stored, null until setPortraitUrl runs; id can be set but has
	 * no getter here.
	 */
	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}
}

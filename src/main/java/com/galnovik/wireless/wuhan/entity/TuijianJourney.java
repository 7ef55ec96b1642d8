/*
 * Holds one recommended route: id, titles, image address, creation time, days, summary, booking
 * count, type id, comma-joined tags and a participation flag. subTitle, createTime and
 * isParticipation have setters only in this class.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 推荐行程（线路资讯）。Days、Qty、Linetag 按接口给的字符串存放，可能是字符串 "null"。
 */
public class TuijianJourney {
	private String id; // 线路ID
	private String title; // 标题
	private String subTitle; // 副标题
	private String imageUrl; // 图片地址
	private String createTime; // 发布时间
	private String days; // 游玩天数
	private String content; // 简介
	private String qty; // 预定数
	private int infoTypeId; // 资讯类型
	/**
	 * 线路标签，多个用逗号隔开。
	 */
	private String linetag;
	private int isParticipation; // 是否可以报名参加

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returned unparsed; calling Integer.parseInt on the literal "null" would throw
	 * NumberFormatException, so check for it before converting.
	 */
	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Same as days: a string that can be "null", not a number.
	 */
	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public int getInfoTypeId() {
		return infoTypeId;
	}

	public void setInfoTypeId(int infoTypeId) {
		this.infoTypeId = infoTypeId;
	}

	/**
	 * Returns the raw tag string; "a,b" splits on the comma into two tags, and a single tag has no
	 * comma.
	 */
	public String getLinetag() {
		return linetag;
	}

	public void setLinetag(String linetag) {
		this.linetag = linetag;
	}

	public void setIsParticipation(int isParticipation) {
		this.isParticipation = isParticipation;
	}
}

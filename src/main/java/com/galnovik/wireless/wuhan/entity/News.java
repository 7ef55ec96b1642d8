/*
 * Holds one news, event or route item plus the public flag the favourites list uses while editing.
 * infoTypeId chooses the detail page, isParticipation allows sign-up only when it is 1, and
 * relationScenicId may join several ids with commas or be the literal string "null". Dates and the
 * price stay strings as received, and imgurl is null until set.
 */
package com.galnovik.wireless.wuhan.entity;

import java.util.ArrayList;

/**
 * 资讯/活动。InfoTypeId 决定打开哪个详情页：1 资讯，2 活动，16 线路。
 */
public class News {
	private String id; // 资讯ID
	private String scenicID; // 所属景区ID
	private String scenicName; // 所属景区名称
	private String title; // 标题
	private String subTitle; // 副标题
	private String content; // 内容（html）
	private String imageUrl; // 标题图片地址
	private String startDate; // 开始时间
	private String endDate; // 结束时间（活动的截止报名时间）
	private int infoTypeId; // 资讯类型
	private int isParticipation; // 是否可以报名参加，1 可以
	private String authorName; // 作者
	private String salePrice; // 价格
	private String activityEndTime; // 活动结束时间
	/**
	 * 关联景区ID，多个用逗号隔开；没有时接口给的是字符串 "null"。
	 */
	private String relationScenicId;
	private int participance; // 参加人数
	private ArrayList<String> imgurl; // 图片集合

	/**
	 * 收藏列表编辑时是否选中待删除。
	 */
	public boolean b_isDel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setScenicID(String scenicID) {
		this.scenicID = scenicID;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * endDate is the sign-up deadline for events and is separate from activityEndTime, which is
	 * when the event itself ends.
	 */
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getInfoTypeId() {
		return infoTypeId;
	}

	public void setInfoTypeId(int infoTypeId) {
		this.infoTypeId = infoTypeId;
	}

	/**
	 * Only 1 allows sign-up; the int defaults to 0, so an item whose setter never ran reads as
	 * closed.
	 */
	public int getIsParticipation() {
		return isParticipation;
	}

	public void setIsParticipation(int isParticipation) {
		this.isParticipation = isParticipation;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	/**
	 * Returns the raw string unsplit; callers split on commas, so "12,15" yields two ids, and they
	 * must treat "null" as no relation.
	 */
	public String getRelationScenicId() {
		return relationScenicId;
	}

	public void setRelationScenicId(String relationScenicId) {
		this.relationScenicId = relationScenicId;
	}

	public int getParticipance() {
		return participance;
	}

	public void setParticipance(int participance) {
		this.participance = participance;
	}

	public ArrayList<String> getImgurl() {
		return imgurl;
	}

	public void setImgurl(ArrayList<String> imgurl) {
		this.imgurl = imgurl;
	}
}

/*
 * Holds one community post: the author's id, name and avatar, time, scenic area, type id and name,
 * text, counts of reports, comments and likes, whether the current user liked it, and its images.
 * b_isDel is a public flag the my-posts list toggles while editing; as a non-transient field, it
 * is serialized with the rest of the post.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子（社区里用户发的一条内容）。Serializable, because the lists pass it to TieziDetailsActivity
 * and CommentTieziActivity as an intent extra; so Image has to be serializable too.
 */
public class Tiezi implements Serializable {
	private String id; // 帖子ID
	private String appUserId; // 发帖用户ID
	private String appUserName; // 发帖用户名
	private String appUserImage; // 发帖用户头像
	private String time; // 发帖时间
	private String scenicName; // 所在景区
	private int infoTypeId; // 帖子类型
	private String infoTypeName; // 帖子类型名称
	private String content; // 内容
	private int reportTotalCount; // 举报数
	private int commentTotalCount; // 评论数
	private int priseTotalCount; // 赞数
	private boolean isPrised; // 当前用户是否已赞
	/**
	 * May be null; when it is not, each element is written out with the post, which is why Image
	 * implements Serializable.
	 */
	private ArrayList<Image> imageList; // 图片集合

	/**
	 * 我的帖子列表编辑时是否选中待删除。
	 */
	public boolean b_isDel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * appUserId can be set but has no getter in this class.
	 */
	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public String getAppUserImage() {
		return appUserImage;
	}

	public void setAppUserImage(String appUserImage) {
		this.appUserImage = appUserImage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public int getInfoTypeId() {
		return infoTypeId;
	}

	public void setInfoTypeId(int infoTypeId) {
		this.infoTypeId = infoTypeId;
	}

	public String getInfoTypeName() {
		return infoTypeName;
	}

	public void setInfoTypeName(String infoTypeName) {
		this.infoTypeName = infoTypeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReportTotalCount() {
		return reportTotalCount;
	}

	public void setReportTotalCount(int reportTotalCount) {
		this.reportTotalCount = reportTotalCount;
	}

	public int getCommentTotalCount() {
		return commentTotalCount;
	}

	public void setCommentTotalCount(int commentTotalCount) {
		this.commentTotalCount = commentTotalCount;
	}

	/**
	 * Like count as stored; nothing here changes it when isPrised changes, so liking a post with
	 * count 4 means setting isPrised to true and the count to 5 separately.
	 */
	public int getPriseTotalCount() {
		return priseTotalCount;
	}

	public void setPriseTotalCount(int priseTotalCount) {
		this.priseTotalCount = priseTotalCount;
	}

	/**
	 * The getter keeps the field's "is" prefix; the value is false until setIsPrised runs.
	 */
	public boolean isIsPrised() {
		return isPrised;
	}

	public void setIsPrised(boolean isPrised) {
		this.isPrised = isPrised;
	}

	public ArrayList<Image> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<Image> imageList) {
		this.imageList = imageList;
	}
}

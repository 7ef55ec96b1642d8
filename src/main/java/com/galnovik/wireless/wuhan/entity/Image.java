/*
 * Holds one picture's id, file name, news id, full and thumbnail addresses, and width and height
 * as strings. Serializable so it can travel inside serializable holders such as Tiezi.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;

/**
 * 图片（帖子图片、景点/店铺图片）
 */
public class Image implements Serializable {

	private String id;

	/** 文件名 */
	private String name;

	/** 所属新闻ID */
	private String newsId;

	/** 原图地址 */
	private String url;

	/** 缩略图地址 */
	private String thumbnailUrl;

	/** 宽 */
	private String width;

	/** 高 */
	private String height;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * Returns the full-size address; getThumbnailUrl gives the smaller one, and both are null
	 * until set.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}

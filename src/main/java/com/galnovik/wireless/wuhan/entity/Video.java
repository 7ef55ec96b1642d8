/*
 * Holds one video's name, thumbnail and stream address, plus a play count that can be set but not
 * read here. Serializable so the whole object fits in an intent extra.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;

/**
 * 视频，作为"Video"附加数据传给播放页面
 */
public class Video implements Serializable {

	/** 视频名称 */
	private String name;

	/** 缩略图地址 */
	private String imageUrl;

	/** 视频地址 */
	private String vedioUrl;

	/** 播放次数 */
	private int num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	public void setNum(int num) {
		this.num = num;
	}
}

/*
 * Holds one row of the city table: the detail string given to the constructor, plus an id and an
 * image list set afterwards.
 */
package com.galnovik.wireless.wuhan.entity;

import java.util.ArrayList;

/**
 * 城市表中的城市信息
 */
public class City {

	private String id;

	/** 城市详细信息 */
	private String detailMessage;

	/** 图片列表 */
	private ArrayList<Image> images;

	/**
	 * @param detailMessage 城市表中的详细信息字符串
	 */
	public City(String detailMessage) {
		// id and images stay null until their setters run.
		this.detailMessage = detailMessage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}

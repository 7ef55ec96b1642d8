/*
 * Plain holder for one area on the city guide map: name, title, detail text, the region used when
 * requesting that area's spot list, and its position as double longitude and latitude. Setters
 * store values as given, with no checks.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 城市导览地图上的区域
 */
public class Area {

	/** 区域名称 */
	private String name;

	/** 标题 */
	private String title;

	/** 介绍 */
	private String detail;

	/** 所属区（按区请求景点列表） */
	private String region;

	/** 经度 */
	private double longitude;

	/** 纬度 */
	private double latitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Longitude and latitude stay 0.0 until their setters run, so an Area that was never filled
	 * reads as the point 0,0.
	 */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}

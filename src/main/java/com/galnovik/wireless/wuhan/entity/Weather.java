/*
 * Exposes high and low temperature, condition text and icon address as strings; the class declares
 * no setters or constructor, so its fields start as null.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 天气
 */
public class Weather {

	/** 最高温度 */
	private String highTemp;

	/** 最低温度 */
	private String lowTemp;

	/** 天气状况 */
	private String weather;

	/** 天气图标地址 */
	private String imageUrl;

	public String getHighTemp() {
		return highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public String getWeather() {
		return weather;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}

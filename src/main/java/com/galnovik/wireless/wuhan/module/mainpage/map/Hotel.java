/*
 * Plain holder for one nearby hotel from the surrounding-map reply; coordinates stay as strings,
 * and only id has a getter.
 */
package com.galnovik.wireless.wuhan.module.mainpage.map;

/**
 * 周边酒店POI，周边地图接口返回的一项（字段名与接口JSON的键相同）
 */
public class Hotel {

	public String id;

	public String name;

	/** 类型 */
	public String type;

	public String typename;

	/** 子类型 */
	public String subtype;

	public String subtypename;

	/** 经度 */
	public String Longitude;

	/** 纬度 */
	public String Latitude;

	/** 距离（米） */
	public int mi;

	public String getId() {
		return id;
	}
}

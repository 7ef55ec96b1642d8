/*
 * Plain holder for one public facility near a scenic area; unlike the other POI classes it has
 * ResourceType and no getter.
 */
package com.galnovik.wireless.wuhan.module.mainpage.map;

/**
 * 公共资源POI（停车场、医院、公交站、银行、厕所等），字段名与接口JSON的键相同
 */
public class PublicResource {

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

	/** 景区公共资源类型 */
	public int ResourceType;
}

/*
 * A merchant record filled in two stages: the list fills the summary fields, and the detail screen
 * adds the rest, so address, telephone and imgurl may still be null while a list item is shown.
 * The same class serves food, shopping and entertainment screens.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家：美食、购物和娱乐的列表项与详情共用。列表页填ID、名称、距离、缩略图和简介，详情页再填地址、
 * 电话和图片集合。Serializable, because the lists pass it to the detail screens under the extra
 * "Shop".
 */
public class Shop implements Serializable {
	private String id; // 商家ID
	private String name; // 名称
	/**
	 * 距离。网络列表给的是米（整数），RestaurantFragment 的示例数据给的是公里（带小数）。
	 */
	private double distance;
	private String urlReduce; // 缩略图地址
	private String intro; // 简介
	private String address; // 地址
	private String telephone; // 电话
	private ArrayList<String> imgurl; // 图片集合
	private String leixing; // 类型（菜系等）
	private float price; // 人均价格

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Distance is a double so it can hold either unit: 350 from the network means 350 m, while 1.2
	 * from the sample data means 1.2 km, and nothing here records which unit applies.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getUrlReduce() {
		return urlReduce;
	}

	public void setUrlReduce(String urlReduce) {
		this.urlReduce = urlReduce;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public ArrayList<String> getImgurl() {
		return imgurl;
	}

	public void setImgurl(ArrayList<String> imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * leixing can be set but has no getter in this class.
	 */
	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	/**
	 * Price per person as a float, 0 until set.
	 */
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}

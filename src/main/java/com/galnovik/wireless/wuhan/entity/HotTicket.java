/*
 * Holds one hot-selling ticket product for the home page list: id, name, float sale price,
 * refundable flag, units sold and image addresses.
 */
package com.galnovik.wireless.wuhan.entity;

import java.util.ArrayList;

/**
 * 热门门票（首页热销产品列表的一项）。
 */
public class HotTicket {
	private String id; // 产品ID
	private String name; // 产品名称
	private float price; // 售价
	private boolean isReturnProduct; // 是否可退
	private int salesVolume; // 已售数量
	private ArrayList<String> imgurl; // 图片集合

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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * The doubled "Is" comes from the field name isReturnProduct; the value is false until the
	 * setter runs.
	 */
	public boolean isIsReturnProduct() {
		return isReturnProduct;
	}

	public void setIsReturnProduct(boolean isReturnProduct) {
		this.isReturnProduct = isReturnProduct;
	}

	public int getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}

	/**
	 * Returns the stored list object itself, which is null until setImgurl runs.
	 */
	public ArrayList<String> getImgurl() {
		return imgurl;
	}

	public void setImgurl(ArrayList<String> imgurl) {
		this.imgurl = imgurl;
	}
}

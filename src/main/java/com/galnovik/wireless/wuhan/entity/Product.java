/*
 * Holds one sample food item: name, view count, price as a string, distance in kilometres and its
 * images.
 */
package com.galnovik.wireless.wuhan.entity;

import java.util.ArrayList;

/**
 * 产品（FoodFragment 的示例美食）。images 从空列表开始，所以 getImages 不为 null。
 */
public class Product {
	private String name; // 名称
	private int num; // 浏览量
	private String price; // 价格
	private double distance; // 距离（公里）
	private ArrayList<Image> images = new ArrayList<Image>(); // 图片集合

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Returns the live list, so callers add images through it; there is no setter to replace it.
	 */
	public ArrayList<Image> getImages() {
		return images;
	}
}

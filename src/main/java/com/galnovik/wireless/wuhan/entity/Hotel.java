/*
 * Holds a hotel for the list and detail screens and turns its star value into display text. The
 * star is kept as the raw string it was given, and getStarText is the only place it is
 * interpreted: it indexes STAR_NAMES for levels 1 to 5 and falls back to plain digits above that.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店。列表页填ID、名称、距离、星级、缩略图、电话，详情页再填简介、地址和图片集合。
 * Serializable, because the list passes it to HotelDetailCityActivity under the extra "Hotel".
 */
public class Hotel implements Serializable {
	/** 星级数字对应的中文 */
	private static final String[] STAR_NAMES = { "", "一", "二", "三", "四", "五" };

	private String id; // 酒店ID
	private String name; // 酒店名称
	private int distance; // 距离（米）
	private String star; // 酒店星级
	private String urlReduce; // 缩略图地址
	private String telephone; // 酒店电话
	private String intro; // 酒店简介
	private String address; // 酒店地址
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

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setStar(String star) {
		this.star = star;
	}

	/**
	 * 星级的显示文字：数字星级 1 到 5 显示为"一星级"到"五星级"，更大的数字显示为"6星级"；0、空值或
	 * "null" 显示为空；其余文字原样显示。
	 */
	public String getStarText() {
		// Blank and "null" are rejected before parsing so they never reach the
		// NumberFormatException path.
		if (star == null || star.trim().length() == 0 || star.equals("null")) {
			return "";
		}
		int level;
		try {
			// Trimming lets " 3 " parse as 3; a non-number goes to the catch and is returned as
			// stored, untrimmed.
			level = Integer.parseInt(star.trim());
		} catch (NumberFormatException e) {
			return star;
		}
		if (level <= 0) {
			return "";
		}
		// STAR_NAMES has 6 entries with index 0 blank, so level 3 gives "三星级" while level 7 fails
		// this test and becomes "7星级".
		if (level < STAR_NAMES.length) {
			return STAR_NAMES[level] + "星级";
		}
		return level + "星级";
	}

	public String getUrlReduce() {
		return urlReduce;
	}

	public void setUrlReduce(String urlReduce) {
		this.urlReduce = urlReduce;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public ArrayList<String> getImgurl() {
		return imgurl;
	}

	public void setImgurl(ArrayList<String> imgurl) {
		this.imgurl = imgurl;
	}
}

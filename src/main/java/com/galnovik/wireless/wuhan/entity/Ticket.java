/*
 * Holds one ticket's id, name, float price, five boolean options, product type, image URL, the
 * xuzhi, jiezhiriqi and jianjie texts, and an int AdditionalDays count. It is Serializable, and
 * each accessor reads or writes one field directly with no checks.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;

public class Ticket implements Serializable {
	private String id; // Id
	private String name; // 入园券Name
	/**
	 * As a float, a fractional amount such as 0.1 is stored only approximately.
	 */
	private float price; // 活动优惠价
	private boolean isOnlinePay; // 是否支持在线支付
	private boolean isSpecialPrice; // 是否是特价门票
	private boolean isGoldService; // 是否包含金牌服务
	private boolean InSeason; // 是否当日门票
	private boolean CanDrawback; // 是否可以回款
	private String ProductType; // 产品类型
	private String imgurl; // 入园券图片
	private String xuzhi; // 入园需知
	/**
	 * Kept as an unparsed string.
	 */
	private String jiezhiriqi; // 截止日期
	private String jianjie; // 简介
	/**
	 * AdditionalDays is 0 until set.
	 */
	private int AdditionalDays;// 加量不加价天数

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
	 * The boolean getters keep the is-prefix without repeating it. isOnlinePay() reads field
	 * isOnlinePay, so the JavaBeans property is onlinePay, matched by setOnlinePay.
	 */
	public boolean isOnlinePay() {
		return isOnlinePay;
	}

	public void setOnlinePay(boolean isOnlinePay) {
		this.isOnlinePay = isOnlinePay;
	}

	public boolean isSpecialPrice() {
		return isSpecialPrice;
	}

	public void setSpecialPrice(boolean isSpecialPrice) {
		this.isSpecialPrice = isSpecialPrice;
	}

	public boolean isGoldService() {
		return isGoldService;
	}

	public void setGoldService(boolean isGoldService) {
		this.isGoldService = isGoldService;
	}

	/**
	 * InSeason and CanDrawback are capitalised fields reached through isInSeason and
	 * isCanDrawback, and all five booleans default to false.
	 */
	public boolean isInSeason() {
		return InSeason;
	}

	public void setInSeason(boolean inSeason) {
		InSeason = inSeason;
	}

	public boolean isCanDrawback() {
		return CanDrawback;
	}

	public void setCanDrawback(boolean canDrawback) {
		CanDrawback = canDrawback;
	}

	public String getProductType() {
		return ProductType;
	}

	public void setProductType(String productType) {
		ProductType = productType;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getXuzhi() {
		return xuzhi;
	}

	public void setXuzhi(String xuzhi) {
		this.xuzhi = xuzhi;
	}

	public String getJiezhiriqi() {
		return jiezhiriqi;
	}

	public void setJiezhiriqi(String jiezhiriqi) {
		this.jiezhiriqi = jiezhiriqi;
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public int getAdditionalDays() {
		return AdditionalDays;
	}

	public void setAdditionalDays(int additionalDays) {
		AdditionalDays = additionalDays;
	}

}

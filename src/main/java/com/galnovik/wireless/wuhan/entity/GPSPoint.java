/*
 * One point on the hand-painted map: its coordinates, a type code, optional fixed pixel
 * coordinates on the base picture, its position for the current zoom, and the ImageButton with its
 * layout parameters. The layout params start as wrap-content in both directions, so a button can
 * go straight into a RelativeLayout without the caller building params.
 */
package com.galnovik.wireless.wuhan.entity;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * 手绘地图上的点：经纬度、在底图上的像素位置、在屏幕上的位置及其按钮
 */
public class GPSPoint {

	/** 纬度 */
	private double lat;

	/** 经度 */
	private double lng;

	/** 点的类型 */
	private int pointType;

	/** 底图上的像素坐标，-1表示按经纬度计算位置 */
	private double picX = -1;

	/**
	 * Same rule as picX: it stays -1 until setPicY stores a pixel position.
	 */
	private double picY = -1;

	/** 当前缩放下在地图上的位置 */
	private double startX;

	private double startY;

	/** 点在地图上显示的按钮 */
	private ImageButton button;

	/** 按钮的布局参数 */
	private RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * pointType is set only here; the class has no setter for it.
	 */
	public GPSPoint(double lat, double lng, int pointType) {
		this.lat = lat;
		this.lng = lng;
		this.pointType = pointType;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getPointType() {
		return pointType;
	}

	/**
	 * A result of -1, the default, means no fixed pixel position was set, so the position must
	 * come from lat and lng.
	 */
	public double getPicX() {
		return picX;
	}

	public void setPicX(double picX) {
		this.picX = picX;
	}

	public double getPicY() {
		return picY;
	}

	public void setPicY(double picY) {
		this.picY = picY;
	}

	public double getStartX() {
		return startX;
	}

	public void setStartX(double startX) {
		this.startX = startX;
	}

	public double getStartY() {
		return startY;
	}

	public void setStartY(double startY) {
		this.startY = startY;
	}

	public ImageButton getButton() {
		return button;
	}

	public void setButton(ImageButton button) {
		this.button = button;
	}

	public RelativeLayout.LayoutParams getLp() {
		return lp;
	}

	public void setLp(RelativeLayout.LayoutParams lp) {
		this.lp = lp;
	}
}

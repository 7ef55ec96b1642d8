/*
 * Longitude and latitude pair fixed at construction, longitude first; with no setters, the
 * no-argument constructor leaves both at 0.0.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 经纬度坐标（经度在前，纬度在后）
 */
public class Coordinate {

	/** 经度 */
	private double dLongitude;

	/** 纬度 */
	private double dLatitude;

	public Coordinate() {
	}

	public Coordinate(double dLongitude, double dLatitude) {
		this.dLongitude = dLongitude;
		this.dLatitude = dLatitude;
	}

	public double getdLongitude() {
		return dLongitude;
	}

	public double getdLatitude() {
		return dLatitude;
	}
}

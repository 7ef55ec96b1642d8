/*
 * Stand-in for the Baidu navigation SDK BNaviPoint (com.baidu.navisdk), which no package
 * registry serves. A navigation end: longitude, latitude, name and coordinate system.
 */
package com.baidu.navisdk;

public class BNaviPoint {

	public enum CoordinateType {
		BD09_MC
	}

	private final double longitude;
	private final double latitude;
	private final String name;
	private final CoordinateType coordinateType;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
	}

	double getLongitude() {
		return longitude;
	}

	double getLatitude() {
		return latitude;
	}

	String getName() {
		return name;
	}

	CoordinateType getCoordinateType() {
		return coordinateType;
	}
}

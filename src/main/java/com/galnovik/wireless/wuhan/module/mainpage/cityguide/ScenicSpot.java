/*
 * Plain data holder for one scenic spot with fields ID, CnName, UrlReduce, ScenicStar and
 * Distance. The accessors only read and write the fields, with no checks; Distance is a float and
 * the rest are strings.
 */
package com.galnovik.wireless.wuhan.module.mainpage.cityguide;

/**
 * @ClassName: ScenicSpot
 * @Description: 景点实体类
 */
public class ScenicSpot {
	private String ID;
	private String CnName;
	private String UrlReduce;
	private String ScenicStar;
	private float Distance;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCnName() {
		return CnName;
	}

	public void setCnName(String cnName) {
		CnName = cnName;
	}

	public float getDistance() {
		return Distance;
	}

	public void setDistance(float distance) {
		Distance = distance;
	}

	public String getScenicStar() {
		return ScenicStar;
	}

	public void setScenicStar(String scenicStar) {
		ScenicStar = scenicStar;
	}

	public String getUrlReduce() {
		return UrlReduce;
	}

	public void setUrlReduce(String urlReduce) {
		UrlReduce = urlReduce;
	}

}

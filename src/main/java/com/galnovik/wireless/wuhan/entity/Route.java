/*
 * Describes a route with id, title, day count, start day, vehicle code, scenic area type and id
 * list, a warm flag, and a list of scenic-area lists. Serializing a Route also serializes every
 * ScenicArea it holds.
 */
package com.galnovik.wireless.wuhan.entity;

import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;

import java.io.Serializable;
import java.util.ArrayList;

public class Route implements Serializable {
	private String id;
	private String title;
	private int days;
	private String start_day;
	private int vehicle;
	private String scenicAreaType;
	/**
	 * Kept as one string; nothing here splits it or matches it against dataList.
	 */
	private String scenicAreaIdList;
	private int isWarm;
	/**
	 * Starts as an empty outer list, so getDataList is non-null until setDataList stores null. The
	 * getter returns the live list, so callers' edits change this route.
	 */
	private ArrayList<ArrayList<ScenicArea>> dataList = new ArrayList<ArrayList<ScenicArea>>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int day) {
		this.days = day;
	}

	public int getVehicle() {
		return vehicle;
	}

	public void setVehicle(int vehicle) {
		this.vehicle = vehicle;
	}

	public String getStart_day() {
		return start_day;
	}

	public void setStart_day(String start_day) {
		this.start_day = start_day;
	}

	public String getScenicAreaIdList() {
		return scenicAreaIdList;
	}

	public void setScenicAreaIdList(String scenicAreaIdList) {
		this.scenicAreaIdList = scenicAreaIdList;
	}

	public String getScenicAreaType() {
		return scenicAreaType;
	}

	public void setScenicAreaType(String scenicAreaType) {
		this.scenicAreaType = scenicAreaType;
	}

	public int getIsWarm() {
		return isWarm;
	}

	public void setIsWarm(int isWarm) {
		this.isWarm = isWarm;
	}

	public ArrayList<ArrayList<ScenicArea>> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<ArrayList<ScenicArea>> dataList) {
		this.dataList = dataList;
	}
}

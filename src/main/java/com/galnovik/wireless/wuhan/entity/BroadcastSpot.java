/*
 * Data for one automatic narration point: position as float lat/lon, trigger radius in metres,
 * trigger heading with -1 for any direction, and the offline package directory, scenic area name
 * and voice it belongs to. scenicName and voiceId have setters but no getters in this class.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 自动讲解的语音播报点
 */
public class BroadcastSpot {

	private String id;

	/** 纬度 */
	private float lat;

	/** 经度 */
	private float lon;

	/** 触发半径（米） */
	private int distance;

	/** 触发方向角，-1表示任意方向 */
	private int angle;

	/** 所属景区的离线包目录 */
	private String dirName;

	/** 所属景区名称 */
	private String scenicName;

	/** 语音ID */
	private String voiceId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Returns the stored angle unchanged; callers must treat -1 as any direction themselves, since
	 * nothing here checks the range.
	 */
	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}
}

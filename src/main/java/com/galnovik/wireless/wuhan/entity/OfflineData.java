/*
 * Describes one offline data package, with id, name, address, creation time, state, size, enable
 * flag and URL, plus int constants naming the download states.
 */
package com.galnovik.wireless.wuhan.entity;

public class OfflineData {

	private String mId;
	private String mName;
	private String mAddres;
	private String mCreateTime;
	/**
	 * mState is a plain int: setmState accepts any value, and nothing here limits it to the state
	 * constants below.
	 */
	private int mState;
	/**
	 * mSize is a double, and no unit is defined for it here.
	 */
	private double mSize;
	/**
	 * isEnable is 0 until set.
	 */
	private int isEnable;
	private String type;

	private double totalSize;

	private double downloadSize;

	private String url;
	private String  s_state;

	/** 未下载 */
	public static final int UNDOWNLOAD = 0;
	/** 下载暂停 */
	public static final int DOWNLOAD_PAUSE = 1;
	/** 下载中 */
	public static final int DOWNLOADING = 2;
	/** 已下载 */
	public static final int DOWNLOADED = 3;
	/** 更新 */
	public static final int UPDATE = 4;

	/**
	 * These three constants continue after UPDATE at 7, 8 and 9, so 5 and 6 are unassigned among
	 * the states declared here.
	 */
	public static final int DOWNLOAD_ZIPING = 7;
	public static final int DOWNLOAD_ZIP = 8;
	public static final int DOWNLOAD_UNZIP = 9;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmAddres() {
		return mAddres;
	}

	public void setmAddres(String mAddres) {
		this.mAddres = mAddres;
	}

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public double getmSize() {
		return mSize;
	}

	public void setmSize(double mSize) {
		this.mSize = mSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

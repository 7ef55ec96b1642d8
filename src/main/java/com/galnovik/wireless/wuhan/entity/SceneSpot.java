/*
 * Extends the scenic-port row with image and voice lists and exposes the inherited s_Id through
 * getId and setId.
 */
package com.galnovik.wireless.wuhan.entity;

import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;

import java.util.ArrayList;

/**
 * 景点表（ScenicPort）中的一个景点，连同它的图片和语音
 */
public class SceneSpot extends ScenicPort {

	/** 图片列表 */
	private ArrayList<Image> images;

	/** 语音列表 */
	private ArrayList<Voice> voices;

	/**
	 * @param s_detail_message 景点表中的详细信息字符串
	 */
	public SceneSpot(String s_detail_message) {
		// The detail string is handed to ScenicPort; both lists stay null until their setters run.
		super(s_detail_message);
	}

	public String getId() {
		return s_Id;
	}

	public void setId(String id) {
		this.s_Id = id;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public void setVoices(ArrayList<Voice> voices) {
		this.voices = voices;
	}
}

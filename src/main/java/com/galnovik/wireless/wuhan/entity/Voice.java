/*
 * Adds the row's detail string to the scenic-spot Voice.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 语音表中的一条语音（与scenicspot.Voice是同一张表的记录），带有该行的详细信息字符串
 */
public class Voice extends com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice {

	/** 语音详细信息 */
	public String s_detailMessage;

	public Voice(String s_id, String s_detailMessage) {
		// s_id is the field inherited from the parent Voice.
		this.s_id = s_id;
		this.s_detailMessage = s_detailMessage;
	}
}

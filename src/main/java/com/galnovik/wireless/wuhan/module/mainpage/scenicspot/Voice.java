/*
 * Plain data holder for a voice record with public fields, plus two constants for the values of
 * the quality type.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

public class Voice {

	/**
	 * 高精度
	 */
	public static final int QULITY_TYPE_HIGH = 1;

	/**
	 * 普通精度
	 */
	public static final int QULITY_TYPE_NORMAL = 2;

	public String s_id;
	public String s_fileName;
	public String s_realtionId;
	public int i_voiceType;
	public int i_qulityType;
	public String s_url;

}

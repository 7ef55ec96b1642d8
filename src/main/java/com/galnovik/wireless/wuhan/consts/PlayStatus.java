/*
 * Int codes for player state (Stop 0, Pause 1, Playing 2, Prepare 3), plus two broadcast action
 * strings, ACTION_AUTOVOICE_START and ACTION_AUTOVOICE_END.
 */
package com.galnovik.wireless.wuhan.consts;

public class PlayStatus {

	/**
	 * 停止状态
	 */
	public static final int Stop = 0;

	/**
	 * 暂停状态
	 */
	public static final int Pause = 1;

	/**
	 * 播放状态
	 */
	public static final int Playing = 2;

	/**
	 * 准备状态
	 */
	public static final int Prepare = 3;
	
	
	
	/*********************** 自动讲解的广播 ************************/
	
	public static final String ACTION_AUTOVOICE_START = "galnovik.action.navi.broadcast.autovoicestart";
	
	public static final String ACTION_AUTOVOICE_END = "galnovik.action.navi.broadcast.autovoiceend";
}

package com.galnovik.wireless.wuhan.consts;

import android.os.Environment;

/**
 * 全局常量
 */
public class Const {

	/**
	 * 应用数据目录（SD卡上）：数据库Tour.db、离线包、图片缓存、语音等都存放在这里
	 */
	public static final String APPPATH = Environment.getExternalStorageDirectory()
			.getPath() + "/galnovik/wuhan";

	/**
	 * 画报（规划图）图片的存放目录
	 */
	public static final String PICTORIAL_DIR_PATH = APPPATH + "/Pictorial";
}

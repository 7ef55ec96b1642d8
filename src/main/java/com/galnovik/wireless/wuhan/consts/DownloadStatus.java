package com.galnovik.wireless.wuhan.consts;

/**
 * 下载状态
 * 
 */
public class DownloadStatus {

	/**
	 * 下载取消
	 */
	public static final int MESSAGE_DOWNLOAD_CANCEL = 1000;

	/**
	 * 执行下载进度
	 */
	public static final int MESSAGE_UPDATE_DOWNLOAD_PROGRESS = 1001;
	
	/**
	 * 下载完成
	 */
	public static final int MESSAGE_DOWNLOAD_FINISH = 1002;

	/**
	 * 开始解压
	 */
	public static final int MESSAGE_UNZIP_START = 1003;

	/**
	 * 解压结束
	 */
	public static final int MESSAGE_UNZIP_END = 1004;

	/**
	 * 解压失败
	 */
	public static final int MESSAGE_UNZIP_ERROR = 1005;
	
	/**
	 * 下载失败
	 */
	public static final int MESSAGE_DOWNLOAD_ERROR = 1006;

	/**
	 * 开始下载
	 */
	public static final int MESSAGE_DOWNLOAD_START = 1007;
}

package com.galnovik.wireless.wuhan.module.mainpage.mine;

/**
 * 
*文件下载接口
 */
public interface IDownloadListener {

	/**
	 * 下载前预处理
	 */
	void preDownload();

	/**
	 * 下载时
	 * 
	 * @param p
	 *            进度
	 */
	void onDownloading(int p);

	/**
	 * 下载失败，回调
	 */
	void onDownloadFailed();

	/**
	 * 解压成功，回调
	 */
	void onUnzipSuccess();

	/**
	 * 下载成功，回调
	 */
	void onDownloadSuccess();

}

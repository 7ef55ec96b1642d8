/*
 * Declares callbacks for before an unzip and for its failure or success.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

public interface IUnZIPListener {
	/**
	 * 解压前预处理
	 */
	void onPreUnZip();

	/**
	 * 解压失败，回调
	 */
	void unZipFailed();

	/**
	 * 解压成功，回调
	 */
	void unZipSuccess();

}

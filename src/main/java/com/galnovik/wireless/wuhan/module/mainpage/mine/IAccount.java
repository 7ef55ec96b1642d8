/*
 * Declares a package-private callback whose only method is loadView.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

interface IAccount {
	/**
	 * 加载页面
	 */
	void loadView();
}

/*
 * Adds a float ticket-price reading to the scenic-area row.
 */
package com.galnovik.wireless.wuhan.entity;

import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.util.TypeUtil;

/**
 * 风景区（风景区表Scenic中的一行，即ScenicArea），行程中按门票价格显示
 */
public class SceneArea extends ScenicArea {

	/**
	 * @return 门票最低价格，没有价格时为0
	 */
	public float getPrice() {
		// The lowest-price string goes through TypeUtil.parseDouble and is narrowed to float.
		return (float) TypeUtil.parseDouble(s_LowPrice);
	}
}

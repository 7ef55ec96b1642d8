package com.galnovik.wireless.wuhan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the related scenic areas on the activity details screen.
 */
public class ViewPager1 extends ViewPager {

	public ViewPager1(Context context) {
		super(context);
	}

	public ViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

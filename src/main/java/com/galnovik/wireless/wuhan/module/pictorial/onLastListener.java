package com.galnovik.wireless.wuhan.module.pictorial;

/**
 * Callback passed to MyViewPager.setOnLastListener. PictorialActivity uses it to leave the pictorial.
 */
public interface onLastListener {
	public void onSwipedPastLast();
}

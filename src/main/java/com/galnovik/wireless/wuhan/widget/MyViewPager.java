package com.galnovik.wireless.wuhan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.galnovik.wireless.wuhan.module.pictorial.onLastListener;

/**
 * ViewPager that tells an onLastListener when the user swipes on past the last page
 * (a leftward swipe while the last page shows).
 */
public class MyViewPager extends ViewPager {

	private onLastListener mOnLastListener;
	private float mDownX;
	private final int mTouchSlop;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets the callback run when the user swipes past the last page.
	 */
	public void setOnLastListener(onLastListener listener) {
		mOnLastListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A swipe is a move of more than a sixth of the width (at least the touch slop).
			float distance = mDownX - ev.getX();
			if (mOnLastListener != null && getAdapter() != null
					&& getAdapter().getCount() > 0
					&& getCurrentItem() == getAdapter().getCount() - 1
					&& distance > Math.max(mTouchSlop, getWidth() / 6)) {
				mOnLastListener.onSwipedPastLast();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}

/*
 * Puts a CustomerScrollView under the pull-to-refresh base and tells the base when a pull may
 * begin: at the top for a pull from the start, and at the bottom of its first child for a pull
 * from the end.
 */
package com.galnovik.wireless.wuhan.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.widget.CustomerScrollView;

/**
 * Pull to refresh around a CustomerScrollView. The child declared inside it in a layout becomes
 * the scroll view's child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<CustomerScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CustomerScrollView createRefreshableView(Context context, AttributeSet attrs) {
		CustomerScrollView scrollView = new CustomerScrollView(context, attrs);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An offset of 0 means the top edge is showing.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (scrollViewChild != null) {
			// The end is reached once scrollY covers the child's height less the viewport's: a
			// 1000 px child in a 400 px view is ready from scrollY 600 on. With no child, it is
			// never ready.
			return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - mRefreshableView.getHeight());
		}
		return false;
	}

}

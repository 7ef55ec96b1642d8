package com.galnovik.wireless.wuhan.module.base;

import android.app.Activity;
import android.view.View;

import com.androidquery.AbstractAQuery;

/**
 * Self-typed AQuery subclass so chained calls return MyQuery.
 */
public class MyQuery extends AbstractAQuery<MyQuery> {

	public MyQuery(Activity act) {
		super(act);
	}

	public MyQuery(View root) {
		super(root);
	}

	public MyQuery(Activity parent, View root) {
		super(parent, root);
	}

	/**
	 * Sets the text colour of the current view from a colour resource id.
	 */
	public MyQuery textColorId(int colorResId) {
		return textColor(getContext().getResources().getColor(colorResId));
	}

	/**
	 * Sets the background colour of the current view from a colour resource id.
	 */
	public MyQuery backgroundColorId(int colorResId) {
		return backgroundColor(getContext().getResources().getColor(colorResId));
	}

}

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

}

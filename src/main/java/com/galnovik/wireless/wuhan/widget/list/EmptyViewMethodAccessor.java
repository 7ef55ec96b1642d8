/*
 * Declares a public and an internal way to set a list's empty view.
 */
package com.galnovik.wireless.wuhan.widget.list;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View view);

	void setEmptyViewInternal(View view);

}

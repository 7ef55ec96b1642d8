package com.galnovik.wireless.wuhan.widget.list;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text, drawable and typeface setters for the loading layout. Each label matches one refresh
 * state: reset, ready to release, or refreshing.
 */
public interface ILoadingLayout {

	/**
	 * Label shown while the view is in its reset state.
	 */
	void setPullLabel(CharSequence label);

	/**
	 * Label shown when the user can release the scrolling to refresh.
	 */
	void setReleaseLabel(CharSequence label);

	/**
	 * Label shown while refreshing.
	 */
	void setRefreshingLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading layout.
	 */
	void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the last updated text.
	 * 
	 * @param lastUpdatedText
	 *            Text to display
	 */
	void setLastUpdatedLabel(CharSequence lastUpdatedText);

	/**
	 * Set the typeface of all the text views included in the loading layout.
	 */
	void setTextTypeface(Typeface typeface);
}

/*
 * Builds its whole view tree in the constructor: a centred row with a frame that stacks the arrow
 * image over a hidden spinner, next to a column holding the state label and a hidden sub-label.
 * Four package methods (reset, pullToRefresh, releaseToRefresh and refreshing) switch between
 * states. Each one sets the label, and they also set the arrow's rotation or choose whether the
 * arrow or the spinner shows. mShows records which label is on screen, so a label setter changes
 * the visible text only when its own state is showing.
 */
package com.galnovik.wireless.wuhan.widget.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase.Mode;

/**
 * The header (pull from start) or footer (pull from end) shown while pulling: an arrow that
 * turns round when a release will refresh, a spinner while refreshing, the label of the state
 * and an optional last-updated line. Built in code, so no layout file is needed.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Values of mShows, which tells the label setters which of the three labels mHeaderText
	 * currently displays.
	 */
	private static final int SHOWS_PULL = 0;
	private static final int SHOWS_RELEASE = 1;
	private static final int SHOWS_REFRESHING = 2;

	private final Mode mMode;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	/**
	 * Chosen by mode in the constructor; the setters can replace them, and the next state change
	 * shows the new text.
	 */
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	private int mShows = SHOWS_PULL;

	/**
	 * A null imageDrawable, colour or background keeps the default: the default_ptr_flip image,
	 * the platform text colours and no background.
	 */
	LoadingLayout(Context context, Mode mode, Drawable imageDrawable,
			ColorStateList textColor, ColorStateList subTextColor,
			Drawable background) {
		super(context);
		mMode = mode;

		// Centred with wrap_content, so the image and the texts stay together in the middle
		// however wide the layout is.
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER_VERTICAL);
		addView(inner, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// Arrow and spinner are both centred in one frame, so the spinner appears where the arrow
		// was.
		FrameLayout imageFrame = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		mHeaderImage.setId(R.id.pull_to_refresh_image);
		mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageFrame.addView(mHeaderImage, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mHeaderProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setId(R.id.pull_to_refresh_progress);
		mHeaderProgress.setIndeterminate(true);
		mHeaderProgress.setVisibility(View.GONE);
		imageFrame.addView(mHeaderProgress, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		inner.addView(imageFrame);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		// Ten density-independent pixels in pixels, for example 20 px at density 2.0, used as the
		// gap between the image and the texts.
		int gap = (int) (10 * getResources().getDisplayMetrics().density);
		texts.setPadding(gap, 0, 0, 0);
		mHeaderText = new TextView(context);
		mHeaderText.setId(R.id.pull_to_refresh_text);
		mHeaderText.setSingleLine(true);
		mHeaderText.setTypeface(null, Typeface.BOLD);
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setId(R.id.pull_to_refresh_sub_text);
		mSubHeaderText.setSingleLine(true);
		// Stays hidden until setLastUpdatedLabel gets non-empty text.
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		inner.addView(texts);

		if (textColor != null) {
			mHeaderText.setTextColor(textColor);
		}
		if (subTextColor != null) {
			mSubHeaderText.setTextColor(subTextColor);
		}
		if (background != null) {
			setBackgroundDrawable(background);
		}

		// Only PULL_FROM_END takes the bottom texts; every other mode, BOTH included, gets the top
		// ones.
		if (mode == Mode.PULL_FROM_END) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		}

		if (imageDrawable != null) {
			mHeaderImage.setImageDrawable(imageDrawable);
		} else {
			mHeaderImage.setImageResource(R.drawable.default_ptr_flip);
		}
		// Starts in the pull state, with the pull label and the arrow at its base rotation.
		reset();
	}

	/** Base rotation of the arrow: the footer's arrow points the other way. */
	private float arrowRotation() {
		// After releaseToRefresh adds 180, the header arrow sits at 180 and the footer arrow at
		// 360, which looks the same as 0.
		return mMode == Mode.PULL_FROM_END ? 180f : 0f;
	}

	/** The state before a pull and after a refresh. */
	final void reset() {
		mShows = SHOWS_PULL;
		mHeaderText.setText(mPullLabel);
		// Brings the arrow back, because refreshing made it invisible.
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.setRotation(arrowRotation());
		mHeaderProgress.setVisibility(View.GONE);
	}

	/** Pulled, but not far enough for a release to refresh. */
	final void pullToRefresh() {
		// Unlike reset, this leaves visibility alone and only undoes the label and rotation set by
		// releaseToRefresh.
		mShows = SHOWS_PULL;
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setRotation(arrowRotation());
	}

	/** Pulled far enough: letting go refreshes. */
	final void releaseToRefresh() {
		mShows = SHOWS_RELEASE;
		mHeaderText.setText(mReleaseLabel);
		mHeaderImage.setRotation(arrowRotation() + 180f);
	}

	final void refreshing() {
		mShows = SHOWS_REFRESHING;
		mHeaderText.setText(mRefreshingLabel);
		// INVISIBLE rather than GONE, so the arrow keeps its room in the frame while the spinner
		// shows.
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		mPullLabel = label;
		// The label is always stored; it reaches the screen now only if the pull state is showing.
		if (mShows == SHOWS_PULL) {
			mHeaderText.setText(label);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		mReleaseLabel = label;
		if (mShows == SHOWS_RELEASE) {
			mHeaderText.setText(label);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		mRefreshingLabel = label;
		if (mShows == SHOWS_REFRESHING) {
			mHeaderText.setText(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence lastUpdatedText) {
		mSubHeaderText.setText(lastUpdatedText);
		// Null or empty text hides the line, so it takes no room.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(lastUpdatedText) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface typeface) {
		// This typeface replaces the bold one the constructor gave the main label.
		mHeaderText.setTypeface(typeface);
		mSubHeaderText.setTypeface(typeface);
	}

}

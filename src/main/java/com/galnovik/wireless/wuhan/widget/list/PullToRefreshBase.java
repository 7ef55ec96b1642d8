package com.galnovik.wireless.wuhan.widget.list;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.widget.Util;

/**
 * A vertical layout around a scrolling view (the refreshable view) that refreshes when the user
 * pulls the view beyond its start (header) or its end (footer) and lets go. The loading header
 * and footer sit just outside the visible area and come into view as the layout scrolls.
 * <p>
 * Layout attributes (R.styleable.PullToRefresh): ptrMode, ptrDrawable, ptrHeaderBackground,
 * ptrHeaderTextColor, ptrHeaderSubTextColor, ptrRefreshableViewBackground. Children declared
 * inside the view in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;
	static final int SMOOTH_SCROLL_FRAME_MS = 16;
	static final int LOADING_LAYOUT_HEIGHT_DP = 60;

	/**
	 * Which pulls the view answers. The int values are those of the ptrMode attribute.
	 */
	public static enum Mode {

		/** No pull refreshes. */
		DISABLED(0x0),

		/** Pulling down from the start (top) of the view. */
		PULL_FROM_START(0x1),

		/** Pulling up from the end (bottom) of the view. */
		PULL_FROM_END(0x2),

		/** Both directions. */
		BOTH(0x3);

		private final int mIntValue;

		Mode(int intValue) {
			mIntValue = intValue;
		}

		static Mode mapIntToValue(final int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.mIntValue) {
					return value;
				}
			}
			return PULL_FROM_START;
		}

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Called when a refresh starts, whichever end was pulled.
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called when a refresh starts, with a separate call for each end.
	 */
	public static interface OnRefreshListener2<V extends View> {
		/** The start (top) was pulled: reload from the start. */
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** The end (bottom) was pulled: load more. */
		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode;
	private State mState = State.RESET;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private final List<LoadingLayout> mLoadingLayouts = new ArrayList<LoadingLayout>();
	private int mLoadingLayoutHeight;

	private Drawable mLoadingDrawable;
	private ColorStateList mHeaderTextColor;
	private ColorStateList mHeaderSubTextColor;
	private Drawable mHeaderBackground;

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		Drawable refreshableViewBackground = null;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
			}
			mLoadingDrawable = a.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
			mHeaderBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			mHeaderTextColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			mHeaderSubTextColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
			refreshableViewBackground = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
			a.recycle();
		}
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;

		mRefreshableView = createRefreshableView(context, attrs);
		if (refreshableViewBackground != null) {
			mRefreshableView.setBackgroundDrawable(refreshableViewBackground);
		}
		mLoadingLayoutHeight = Util.dpToPx(getResources(), LOADING_LAYOUT_HEIGHT_DP);

		mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		addViewInternal(mHeaderLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
		addViewInternal(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
		// The header and footer lie outside the visible area until the layout scrolls.
		setPadding(0, -mLoadingLayoutHeight, 0, -mLoadingLayoutHeight);
	}

	/**
	 * Creates the view that scrolls and is refreshed (a ListView, GridView, ScrollView ...).
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled fully to its start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view is scrolled fully to its end. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * A loading layout for one end, styled from the view's attributes. Subclasses use it for the
	 * loading views they place inside the refreshable view.
	 */
	LoadingLayout createLoadingLayout(Context context, Mode mode) {
		LoadingLayout layout = new LoadingLayout(context, mode, mLoadingDrawable,
				mHeaderTextColor, mHeaderSubTextColor, mHeaderBackground);
		mLoadingLayouts.add(layout);
		return layout;
	}

	/** Height in pixels of the loading header and footer. */
	protected final int getLoadingLayoutHeight() {
		return mLoadingLayoutHeight;
	}

	/**
	 * The wrapped scrolling view.
	 */
	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** The frame that holds the refreshable view (and its empty view). */
	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
	}

	/** The end of the pull in progress (or of the last one). */
	protected final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/**
	 * Starts a refresh as if the user had pulled the current end (the end of the mode, the start
	 * for BOTH): the loading view shows and the refresh listener is called.
	 */
	public final void setRefreshing() {
		if (!isRefreshing()) {
			mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
			setState(State.REFRESHING);
		}
	}

	/**
	 * Marks the refresh as done: the loading view hides again.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * Views added from a layout go into the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		T refreshableView = getRefreshableView();
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException(
					"Refreshable View is not a ViewGroup so can't addView");
		}
	}

	private void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			return isReadyForPullEnd() || isReadyForPullStart();
		default:
			return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = event.getY();
			mLastMotionX = event.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshing()) {
				break;
			}
			final float y = event.getY(), x = event.getX();
			if (!isReadyForPull()) {
				// The pull starts where the view reaches its end, not where the finger went down.
				mLastMotionY = mInitialMotionY = y;
				mLastMotionX = x;
				break;
			}
			final float diff = y - mLastMotionY;
			final float absDiff = Math.abs(diff);
			if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
				if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
					mLastMotionY = y;
					mLastMotionX = x;
					mIsBeingDragged = true;
					mCurrentMode = Mode.PULL_FROM_START;
				} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
					mLastMotionY = y;
					mLastMotionX = x;
					mIsBeingDragged = true;
					mCurrentMode = Mode.PULL_FROM_END;
				}
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				// No child took the gesture, so the move did not pass the interception check.
				onInterceptTouchEvent(event);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				mLastMotionX = event.getX();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH
						&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Moves the loading view with the finger, at half its speed, and switches between "pull"
	 * and "release" once the whole loading view shows.
	 */
	private void pullEvent() {
		final int newScrollValue;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0 && !isRefreshing()) {
			if (mState != State.PULL_TO_REFRESH && mLoadingLayoutHeight >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && mLoadingLayoutHeight < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private int getMaximumPullScroll() {
		return Math.max(Math.round(getHeight() / FRICTION), mLoadingLayoutHeight * 2);
	}

	/** Scrolls the layout: negative values show the header, positive ones the footer. */
	protected final void setHeaderScroll(int value) {
		final int maximumPullScroll = getMaximumPullScroll();
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		scrollTo(0, value);
	}

	final void setState(State state) {
		mState = state;
		switch (state) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing(true);
			callRefreshListener();
			break;
		}
	}

	private LoadingLayout currentLoadingLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	protected void onPullToRefresh() {
		currentLoadingLayout().pullToRefresh();
	}

	protected void onReleaseToRefresh() {
		currentLoadingLayout().releaseToRefresh();
	}

	/**
	 * Shows the loading view of the current end refreshing, scrolled into view when doScroll.
	 */
	protected void onRefreshing(boolean doScroll) {
		currentLoadingLayout().refreshing();
		if (doScroll) {
			smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingLayoutHeight
					: -mLoadingLayoutHeight);
		}
	}

	/** Puts the outer loading views back and scrolls them out of view. */
	protected void onReset() {
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		smoothScrollTo(0);
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	protected final void smoothScrollTo(int scrollValue) {
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
			mCurrentSmoothScrollRunnable = null;
		}
		final int oldScrollValue = getScrollY();
		if (oldScrollValue != scrollValue) {
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, scrollValue);
			post(mCurrentSmoothScrollRunnable);
		}
	}

	/**
	 * Scrolls from one value to another over SMOOTH_SCROLL_DURATION_MS, one step per frame.
	 */
	final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollFromY;
		private final int mScrollToY;
		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentY = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			if (mStartTime == -1) {
				mStartTime = SystemClock.uptimeMillis();
			} else {
				long normalizedTime = (1000 * (SystemClock.uptimeMillis() - mStartTime))
						/ SMOOTH_SCROLL_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				mCurrentY = mScrollFromY - deltaY;
				setHeaderScroll(mCurrentY);
			}
			if (mContinueRunning && mScrollToY != mCurrentY) {
				postDelayed(this, SMOOTH_SCROLL_FRAME_MS);
			}
		}

		void stop() {
			mContinueRunning = false;
			removeCallbacks(this);
		}
	}

}

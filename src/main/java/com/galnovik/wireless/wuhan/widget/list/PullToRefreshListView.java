package com.galnovik.wireless.wuhan.widget.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovik.wireless.wuhan.R;

/**
 * Pull to refresh around a ListView. Unless ptrListViewExtrasEnabled is false, the ListView
 * also holds a loading header (its position 0, not selectable, so the adapter's rows start at
 * position 1) and a loading footer after the rows; while refreshing, the one of the pulled end
 * shows inside the list.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;
	private FrameLayout mLvFooterLoadingFrame;
	private boolean mListViewExtrasEnabled;

	public PullToRefreshListView(Context context) {
		super(context);
		initListViewExtras(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListViewExtras(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	private void initListViewExtras(Context context, AttributeSet attrs) {
		mListViewExtrasEnabled = true;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mListViewExtrasEnabled = a.getBoolean(
					R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);
			a.recycle();
		}
		if (!mListViewExtrasEnabled) {
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getLoadingLayoutHeight());

		FrameLayout frame = new FrameLayout(context);
		mHeaderLoadingView = createLoadingLayout(context, Mode.PULL_FROM_START);
		mHeaderLoadingView.setVisibility(View.GONE);
		frame.addView(mHeaderLoadingView, lp);
		mRefreshableView.addHeaderView(frame, null, false);

		// The footer frame is added with the first adapter, after any footer of the caller.
		mLvFooterLoadingFrame = new FrameLayout(context);
		mFooterLoadingView = createLoadingLayout(context, Mode.PULL_FROM_END);
		mFooterLoadingView.setVisibility(View.GONE);
		mLvFooterLoadingFrame.addView(mFooterLoadingView, new FrameLayout.LayoutParams(lp));
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (!mListViewExtrasEnabled || adapter == null || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}
		// The loading view inside the list shows the refresh; the outer one goes out of view.
		super.onRefreshing(false);
		final LoadingLayout listViewLoadingView;
		final int selection;
		if (getCurrentMode() == Mode.PULL_FROM_END) {
			listViewLoadingView = mFooterLoadingView;
			selection = mRefreshableView.getCount() - 1;
		} else {
			listViewLoadingView = mHeaderLoadingView;
			selection = 0;
		}
		listViewLoadingView.setVisibility(View.VISIBLE);
		listViewLoadingView.refreshing();
		mRefreshableView.setSelection(selection);
		smoothScrollTo(0);
	}

	@Override
	protected void onReset() {
		if (mListViewExtrasEnabled) {
			mHeaderLoadingView.reset();
			mHeaderLoadingView.setVisibility(View.GONE);
			mFooterLoadingView.reset();
			mFooterLoadingView.setVisibility(View.GONE);
		}
		super.onReset();
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		private boolean mAddedLvFooter = false;

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (mLvFooterLoadingFrame != null && !mAddedLvFooter) {
				addFooterView(mLvFooterLoadingFrame, null, false);
				mAddedLvFooter = true;
			}
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}

}

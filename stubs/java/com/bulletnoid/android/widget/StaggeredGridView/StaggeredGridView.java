/*
 * Stand-in for the staggered grid widget: a small working replacement written for this app from
 * its calls, not the widget's code. It lays the adapter's views into columns, each next view into
 * the shortest column, inside a vertical scroll. Scrolling down to the end calls onLoadmore and
 * shows the footer until the adapter reports a change; it calls it again only after
 * resetLoadmorelock() or once the adapter has brought more items.
 */
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class StaggeredGridView extends ScrollView {

	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private static final int COLUMN_COUNT = 2;

	private final LinearLayout mContent;
	private final LinearLayout mColumns;
	private View mFooterView;
	private ListAdapter mAdapter;
	private OnLoadmoreListener mLoadmoreListener;
	private boolean mLoadmoreLock;
	private int mItemCount;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mColumns = new LinearLayout(context);
		mContent.addView(mColumns, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mContent, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mItemCount = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public void setFooterView(View footerView) {
		if (mFooterView != null) {
			mContent.removeView(mFooterView);
		}
		mFooterView = footerView;
		mFooterView.setVisibility(View.GONE);
		mContent.addView(mFooterView);
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		mLoadmoreListener = listener;
	}

	public void resetLoadmorelock() {
		mLoadmoreLock = false;
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	private void populate() {
		mColumns.removeAllViews();
		LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
		int[] heights = new int[COLUMN_COUNT];
		for (int c = 0; c < COLUMN_COUNT; c++) {
			columns[c] = new LinearLayout(getContext());
			columns[c].setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(columns[c], new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		int count = (mAdapter == null) ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int shortest = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			View child = mAdapter.getView(i, null, columns[shortest]);
			columns[shortest].addView(child);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			heights[shortest] += (lp != null && lp.height > 0) ? lp.height : 1;
		}
		if (count > mItemCount) {
			mLoadmoreLock = false;
		}
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
		mItemCount = count;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only a scroll down counts: a shorter content or a hidden footer clamps the position up.
		if (!mLoadmoreLock && mLoadmoreListener != null && mItemCount > 0 && t > oldt
				&& t + getHeight() >= mContent.getHeight()) {
			mLoadmoreLock = true;
			if (mFooterView != null) {
				mFooterView.setVisibility(View.VISIBLE);
			}
			mLoadmoreListener.onLoadmore();
		}
	}
}

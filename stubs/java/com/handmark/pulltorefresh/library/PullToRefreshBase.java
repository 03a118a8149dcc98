/*
 * Stand-in for the pull-to-refresh library: a small working replacement written for this app
 * from its calls, not the library's code. A downward pull while the view is at its top calls
 * onRefresh once, until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	private final int mTouchSlop;
	private final int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/**
	 * Unlike the library, which also refreshes on a pull from the end under PULL_FROM_END and
	 * BOTH, this stub only counts a pull from the top.
	 */
	private boolean canPull() {
		return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !mRefreshing
				&& isReadyForPullStart();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return ev.getY() - mDownY > mTouchSlop && canPull();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getY() - mDownY > mPullDistance && canPull()) {
			// This stub refreshes mid-move once the pull passes 48 dp, whereas the library waits
			// for the finger's release.
			mRefreshing = true;
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
		}
		return true;
	}
}

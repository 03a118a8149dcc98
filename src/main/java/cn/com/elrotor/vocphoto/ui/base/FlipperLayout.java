/*
 * Slide-out container in which open and close set the state and request a new layout. onLayout
 * then shifts the second child right by getOffset, while every other child stays at the left edge.
 */
package cn.com.elrotor.vocphoto.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 第一个子视图（菜单）在下，第二个子视图（内容）在上；打开时内容右移露出菜单
 */
public class FlipperLayout extends ViewGroup {

	public static final int SCREEN_STATE_CLOSE = 0;
	public static final int SCREEN_STATE_OPEN = 1;

	private int mScreenState = SCREEN_STATE_CLOSE;

	public FlipperLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with the same specs as this layout, so each can fill it.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (i == 1) ? getOffset() : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(),
					child.getMeasuredHeight());
		}
	}

	/**
	 * 打开时内容留出右侧 60dp
	 */
	private int getOffset() {
		if (mScreenState == SCREEN_STATE_CLOSE) {
			return 0;
		}
		// Example: a width of 480 px at density 1.5 gives 480 - 90 = 390, so 90 px of content
		// stays visible at the right edge.
		return getWidth() - (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void open() {
		mScreenState = SCREEN_STATE_OPEN;
		requestLayout();
	}

	public void close(View view) {
		mScreenState = SCREEN_STATE_CLOSE;
		requestLayout();
	}

	public int getScreenState() {
		return mScreenState;
	}

	public interface OnOpenListener {
		public void open();
	}
}

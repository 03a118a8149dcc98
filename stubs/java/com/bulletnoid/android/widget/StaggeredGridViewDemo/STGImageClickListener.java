/*
 * Stand-in for the staggered grid sample's click callback, written for this app from its calls.
 */
package com.bulletnoid.android.widget.StaggeredGridViewDemo;

import android.view.View;

public interface STGImageClickListener {
	void OnClickListener(View v, int postion);
}

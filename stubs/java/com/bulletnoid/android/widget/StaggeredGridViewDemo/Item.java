/*
 * Stand-in for the staggered grid sample's item: a plain bean written for this app.
 */
package com.bulletnoid.android.widget.StaggeredGridViewDemo;

public class Item {
	public String tid;
	public String url;
	public String width;
	public String height;
}

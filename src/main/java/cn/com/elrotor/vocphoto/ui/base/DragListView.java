/*
 * ListView subclass that adds only the constructor used when inflating it from XML.
 */
package cn.com.elrotor.vocphoto.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 桌面的标签列表
 */
public class DragListView extends ListView {

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

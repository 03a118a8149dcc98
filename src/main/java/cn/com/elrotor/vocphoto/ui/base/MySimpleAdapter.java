/*
 * SimpleAdapter fixed to the lv_list_item_highquality row layout; callers supply only the data and
 * the key-to-view mapping.
 */
package cn.com.elrotor.vocphoto.ui.base;

import android.content.Context;
import android.widget.SimpleAdapter;

import cn.com.elrotor.vocphoto.R;

import java.util.List;
import java.util.Map;

/**
 * 高清美图列表：图标、名称和下载按钮
 */
public class MySimpleAdapter extends SimpleAdapter {

	public MySimpleAdapter(Context context, List<Map<String, Object>> data,
			String[] from, int[] to) {
		super(context, data, R.layout.lv_list_item_highquality, from, to);
	}
}

/*
 * Shows a fixed list of four entries, each with an icon, a title and the same download button
 * image, and closes when the left bar button is tapped. getData builds one map per row. The keys
 * passed to MySimpleAdapter pair with the view ids by position, so "icon", "title" and "img" fill
 * the first image, the text and the second image of each row.
 */
package cn.com.elrotor.vocphoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.elrotor.vocphoto.ui.base.MySimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 高清美图
 */
public class HighQualityActivity extends Activity {
	private ListView lv;
	private ImageView img_leftbarbutton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highquality);
		lv = (ListView) findViewById(R.id.lv_top);
		img_leftbarbutton = (ImageView) findViewById(R.id.img_leftbarbutton);
		img_leftbarbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 将定义的适配器修饰成相应的样式
		MySimpleAdapter adapter = new MySimpleAdapter(this, getData(),
				new String[] { "icon", "title", "img" }, new int[] {
						R.id.img_list_item_image1, R.id.tv_list_item_text,
						R.id.img_list_item_image2 });
		// 将适配器的效果设置进列表中
		lv.setAdapter(adapter);
	}

	/**
	 * 设置列表中的原始数据信息
	 */
	private List<Map<String, Object>> getData() {
		// The rows appear in the order they are added here.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.lg01); // 设置图片
		map.put("title", "云帆论坛");
		map.put("img", R.drawable.bt_freedown);
		list.add(map);
		// A new map is needed for each row, because the list stores references; reusing one map
		// would make every row show the last values put into it.
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.lg04);
		map.put("title", "哈哈笑话");
		map.put("img", R.drawable.bt_freedown);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.lg03);
		map.put("title", "长沙生活");
		map.put("img", R.drawable.bt_freedown);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.lg02);
		map.put("title", "湖南图片库");
		map.put("img", R.drawable.bt_freedown);
		list.add(map);
		return list;
	}
}

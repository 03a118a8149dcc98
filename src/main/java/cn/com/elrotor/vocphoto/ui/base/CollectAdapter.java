/*
 * Adapter that shows one collected image per position, using the given list of file names as its
 * data. getView inflates the collect_img layout when no view is recycled. It then decodes
 * collect_cache plus the name into that layout's image view.
 */
package cn.com.elrotor.vocphoto.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.elrotor.vocphoto.R;

import java.util.List;

/**
 * 收藏列表：每个文件名一格，显示 collect_cache 下的图片
 */
public class CollectAdapter extends BaseAdapter {

	private static final String COLLECT_CACHE_PATH = Environment.getExternalStorageDirectory()+"/collect_cache/";
	private LayoutInflater mInflater;
	private List<String> fileNames;
	private Activity activity;

	public CollectAdapter(Context context, Activity activity, List<String> fileNames) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
		this.fileNames = fileNames;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.collect_img, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.collect_img_single);
		// Decoded on the calling thread each time a cell is bound; a missing file gives a null
		// bitmap and an empty cell.
		image.setImageBitmap(BitmapFactory.decodeFile(COLLECT_CACHE_PATH + fileNames.get(position)));
		return convertView;
	}
}

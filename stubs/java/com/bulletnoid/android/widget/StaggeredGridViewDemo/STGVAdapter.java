/*
 * Stand-in for the staggered grid sample's adapter: a small working replacement written for this
 * app from its calls, not the sample's code. Each item is a picture cell sized by the item's width
 * and height, loaded from its url through the app's AsyncImageLoader; a tap calls the
 * STGImageClickListener with the position.
 */
package com.bulletnoid.android.widget.StaggeredGridViewDemo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elrotor.vocphoto.photo.utils.AsyncImageLoader;

import java.util.ArrayList;

public class STGVAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<Item> mItems = new ArrayList<Item>();
	private STGImageClickListener mClickListener;
	private final AsyncImageLoader mImageLoader = new AsyncImageLoader();

	public STGVAdapter(Context context, Application application) {
		mContext = context;
	}

	public void setItems(ArrayList<Item> items) {
		mItems = items;
	}

	public void setSTGImageClickListener(STGImageClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = mItems.get(position);
		final ImageView iv = new ImageView(mContext);
		int columnWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
		int height = columnWidth;
		try {
			height = columnWidth * Integer.parseInt(item.height) / Integer.parseInt(item.width);
		} catch (RuntimeException e) {
			// 尺寸缺失时按正方形显示
		}
		iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setBackgroundColor(0xFFE0E0E0);
		iv.setPadding(2, 2, 2, 2);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.OnClickListener(v, position);
				}
			}
		});
		mImageLoader.loadDrawable(item.url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		return iv;
	}
}

/*
 * Shows a grid of square thumbnails, read only from image files already in the cache directory.
 * The constructor wraps each URL string in a PhotosResult. getView maps a row's url_large through
 * FileNameGenerator to a file under ConstExt.CACHEDIR, decodes it at half size, and shows the
 * loading drawable when no bitmap results.
 */
package cn.com.elrotor.vocphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.photo.PhotosResult;
import cn.com.elrotor.vocphoto.photo.utils.AsyncImageLoader;
import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotosListAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	/**
	 * Filled once in the constructor. The adapter never adds or removes entries afterwards.
	 */
	private List<PhotosResult> mPhotosResults = new ArrayList<PhotosResult>();
	private AsyncImageLoader m_imageLoader = null;

	/**
	 * Only url_large is set on each result, one per string in arrayList. position and imgcount are
	 * not read.
	 */
	public PhotosListAdapter(Context context, Activity activity, int position,
			int imgcount, ArrayList<String> arrayList) {
		mContext = context;
		mActivity = activity;
		m_imageLoader = new AsyncImageLoader();
		for (int i = 0; i < arrayList.size(); i++) {
			PhotosResult pr = new PhotosResult();
			pr.setUrl_large(arrayList.get(i));
			mPhotosResults.add(pr);
		}
	}

	@Override
	public int getCount() {
		return mPhotosResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotosResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(mContext);
			// The display width is read each time a new view is built, and each cell is a square
			// one third of that width. For example, a 720 px wide screen gives 240 by 240 cells.
			DisplayMetrics metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			int width = metric.widthPixels;
			iv.setLayoutParams(new AbsListView.LayoutParams(width / 3,
					width / 3));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// Recycled views keep the layout params and scale type set when they were created.
			iv = (ImageView) convertView;
		}
		PhotosResult result = mPhotosResults.get(position);
		String imageName = FileNameGenerator.generator(result.getUrl_large());
		Bitmap bitmap = null;
		// 从SD卡缓存目录读取图片文件
		File bitmapFile = new File(ConstExt.CACHEDIR + imageName);
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// A sample size of 2 halves each dimension. A 640 by 480 file decodes to 320 by 240, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// A missing file throws FileNotFoundException, which is an IOException, so bitmap
			// stays null and the loading drawable is shown. A file that decodes to null falls back
			// the same way.
			FileInputStream in = new FileInputStream(bitmapFile);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 若SD卡中存在该图片，则读取并显示
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.loading));
		}
		return iv;
	}
}

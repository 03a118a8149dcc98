/*
 * Loads an image by URL from the on-disk cache, downloading it there first when absent, and
 * delivers the bitmap to a callback on the main thread. loadDrawable runs loadImageFromUrl on a
 * pool thread and posts the result through a main-looper Handler.
 */
package cn.com.elrotor.vocphoto.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.FileNameGenerator;
import cn.com.elrotor.vocphoto.util.NetHelper;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先读SD卡缓存目录，没有时下载到缓存目录，再在主线程回调
 */
public class AsyncImageLoader {

	/**
	 * Static, so every loader instance shares these three worker threads and at most three loads
	 * run at once.
	 */
	private static Executor mPool = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		});
	}

	public static Bitmap loadImageFromUrl(String imageUrl) {
		File file = new File(ConstExt.CACHEDIR + FileNameGenerator.generator(imageUrl));
		if (!file.exists()) {
			// Writing to a .tmp file and renaming it afterwards keeps partial downloads off the
			// final name, which other code tests for existence.
			File tmp = new File(file.getPath() + ".tmp");
			try {
				file.getParentFile().mkdirs();
				NetHelper.download(imageUrl, tmp);
				tmp.renameTo(file);
			} catch (Exception e) {
				Log.e("AsyncImageLoader", imageUrl + ": " + e);
				// On failure the partial file is removed and null is passed on, which callbacks
				// must handle.
				tmp.delete();
				return null;
			}
		}
		// decodeFile also returns null when the cached bytes are not a decodable image.
		return BitmapFactory.decodeFile(file.getPath());
	}
}

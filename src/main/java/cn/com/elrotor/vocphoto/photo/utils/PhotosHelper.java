/*
 * Runs a photo request on the executor the caller passes in, so the listener's onStart and then
 * onComplete are both called on a pool thread rather than on the calling thread.
 */
package cn.com.elrotor.vocphoto.photo.utils;

import cn.com.elrotor.vocphoto.application.GetPhotosResponseBean;
import cn.com.elrotor.vocphoto.application.RequestListener;

import java.util.concurrent.Executor;

public class PhotosHelper {
	public void asyncGetPhotos(Executor pool,
			final RequestListener<GetPhotosResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetPhotosResponseBean result = null;
				listener.onComplete(result);
			}
		});
	}
}

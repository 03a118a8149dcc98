package cn.com.elrotor.vocphoto.photo.utils;

import cn.com.elrotor.vocphoto.application.GetPhotosResponseBean;
import cn.com.elrotor.vocphoto.application.RequestListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncPhoto {

	/**
	 * One pool for every screen: at most five photo requests run at once; any further requests
	 * wait in the pool's queue.
	 */
	private static Executor mPool = Executors.newFixedThreadPool(5);
	private PhotosHelper mPhotosHelper = new PhotosHelper();

	public void getPhotos(RequestListener<GetPhotosResponseBean> listener) {
		mPhotosHelper.asyncGetPhotos(mPool, listener);
	}
}

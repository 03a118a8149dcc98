/*
 * Maps an image URL to the name used for its cache file and its collected copy, so the same URL
 * always yields the same name.
 */
package cn.com.elrotor.vocphoto.util;

import cn.com.elrotor.vocphoto.statistical.GetPhotoInfo;

public class FileNameGenerator {

	/**
	 * 图片地址对应的缓存文件名（地址的MD5），也用作收藏的 urlmd5
	 */
	public static String generator(String url) {
		return GetPhotoInfo.MD5(url);
	}
}

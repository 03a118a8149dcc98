/*
 * Gathers the fixed values the gallery code shares: paging sizes, intent action names, gallery
 * category keys with matching tag identifiers, the local database name, cache directories and
 * remote endpoints. Everything here is a compile-time constant except CACHEDIR. CACHEDIR is built
 * from the external storage path Environment reports when the class is first loaded. The list URLs
 * are templates whose brace placeholders, such as {pageIndex}, {pageSize}, {id} and {aid}, have to
 * be replaced before a request is made.
 */
package cn.com.elrotor.vocphoto.util;

import android.os.Environment;

/**
 * 供GalleryApp使用的常量类
 */
public class ConstExt {

	public static final int ALBUM_PAGE_SIZE = 10;
	public static final int ALBUM_MAX_RECORD = 100;

	public static final String ART_GALLERY_ACTION = "cn.com.elrotor.android.artalbumslist";
	public static final String HISTORY_GALLERY_ACTION = "cn.com.elrotor.android.historyalbumslist";
	public static final String TOUR_GALLERY_ACTION = "cn.com.elrotor.android.touralbumslist";
	public static final String TOP_GALLERY_ACTION = "cn.com.elrotor.android.albumlist";
	
	public static final String GALLERY_NEW = "new";
	public static final String GALLERY_TOP = "top";
	public static final String GALLERY_ART = "art";
	public static final String GALLERY_TOUR = "tour";
	public static final String GALLERY_HISTORY = "history";
	
	/**
	 * Tag identifiers kept as strings and paired by name with the category keys above: GALLERY_ART
	 * goes with "35", GALLERY_TOUR with "34", GALLERY_HISTORY with "33".
	 */
	public static final String GALLERY_NEW_INDEX = "10";
	public static final String GALLERY_TOP_INDEX = "11";
	public static final String GALLERY_ART_INDEX = "35";
	public static final String GALLERY_TOUR_INDEX = "34";
	public static final String GALLERY_HISTORY_INDEX = "33";
	
	public static final String GALLERY_TAG_ACTION = "cn.com.elrotor.vocphoto.photo.taglist";
	public static final String SYSTEM_DB_NAME = "hngallery.db";
	
	public static final String NEWS_GALLERY_ACTION = "cn.com.elrotor.vocphoto.photo.imagelist";
	public static final String NEWS_ASYNCIMAGELOADER_ACTION = "cn.com.elrotor.vocphoto.photo.cacheimagelist";
	
	/**
	 * Because this is a compile-time false constant, code guarded by if (DEBUG) can be left out by
	 * the compiler entirely.
	 */
	public static final boolean DEBUG = false;
	
	/**
	 * 图片缓存存放位置
	 */
	public static final String CACHEDIR = Environment.getExternalStorageDirectory()
            + "/PhotosForAndroid/cache/";
	/**
	 * A fixed /sdcard path, unlike CACHEDIR, which follows whatever directory Environment reports
	 * for external storage on the device.
	 */
	public static final String TEMP_IMAGES_LOCATION = "/sdcard/hnvocgallery/images/";
	
	// 相册列表
	public static final String URL_GET_ALBUM_LIST = "http://bbs.photoforum.example/mm/app_getdata.php?start={pageIndex}&limit={pageSize}&tag={id}";
	// 图片列表
	public static final String URL_GET_IMAGE_LIST = "http://bbs.photoforum.example/mm/app_detail.php?aid={aid}";
	// 频道列表
	public static final String URL_GET_EVERY_LIST = "http://bbs.photoforum.example/mm/app_getdata.php?start={pageIndex}&limit={pageSize}&type=1";
	
	/**
	 * Unlike the list templates above, this tag endpoint has no placeholders to fill in.
	 */
	public static final String URL_GET_Tag = "http://bbs.photoforum.example/mm/app_tags.php";
	
	//网络征集
	public static final String URL_GET_SUBJECT_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=lists&catid=22";	
	
	//教育到家
	public static final String URL_GET_DT_COLLEGE_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=lists&catid=28";
	
	//自主征集
	public static final String URL_GET_CY_SUBJECT_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=lists&catid=31";
	
	//焦桐名人堂
	public static final String URL_GET_JZ_SUBJECT_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=lists&catid=22";
	
	//荣誉名师堂
	public static final String URL_GET_RZ_COLLEGE_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=lists&catid=16";
	
	//行动派
	public static final String URL_GET_HD_SUBJECT_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=lists&catid=15";
	
	//大中院校
	public static final String URL_GET_COLLEGE_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=lists&catid=28";
	
	//关于我们
	public static final String URL_GET_ABOUT_DETAIL = "http://pic.photoportal.example/index.php?m=app&c=index&a=about&catid=66";

}

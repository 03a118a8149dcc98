package cn.com.elrotor.vocphoto.util;

import android.net.Uri;

/***
 * ContentProvider的Url集合
 */
public class ContentProviderUtil {
    /**
     * CP的authority
     */
    public static final String ALBUM_AUTHORITY = "cn.com.elrotor.vocphoto.AlbumContentProvider";
    /**
     * Authority matching is exact, so these all-caps names have to be registered exactly as
     * written; ALBUM_AUTHORITY is the only one in mixed case.
     */
    public static final String IMAGE_AUTHORITY = "cn.com.elrotor.vocphoto.IMAGECONTENTPROVIDER";
    public static final String TAG_AUTHORITY = "cn.com.elrotor.vocphoto.TAGCONTENTPROVIDER";
    public static final String COLLECT_AUTHORITY = "cn.com.elrotor.vocphoto.COLLECTCONTENTPROVIDER";
    /**
     * 专辑管理CP
     */
    public static final Uri      ALB_CONTENT_URI = Uri.parse("content://" + ALBUM_AUTHORITY);
    /**
    * 图片管理CP
    */
    public static final Uri      IMG_CONTENT_URI = Uri.parse("content://" + IMAGE_AUTHORITY);
    /**
     * 标签管理CP
     */
    public static final Uri      TAG_CONTENT_URI = Uri.parse("content://" + TAG_AUTHORITY); 
    /**
     * 收藏管理CP
     */
    public static final Uri      COLLECT_CONTENT_URI = Uri.parse("content://" + COLLECT_AUTHORITY);  
    /**
     * ContentProvider.Albums
     */
    public static final String albums = "albums";
    /**
     * ContentProvider.Images
     */
    public static final String images = "images";
    /**
    * ContentProvider.collectimages
    */
   public static final String collects = "collects";
    
    
    /**
     * ContentProvider.column
     */
    public static final String columns = "columns";
    
    /**
     * 阻止构造
     */
    private ContentProviderUtil() {
    }
}

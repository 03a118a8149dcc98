package cn.com.elrotor.vocphoto.util;

import android.net.Uri;

/***
 * ContentProvider的Url集合
 */
public class ContentProviderUtil {
    /**
     * CP的authority
     */
    public static final String AUTHORITY1 = "cn.com.elrotor.vocphoto.AlbumContentProvider";
    /**
     * Authorities are matched as exact, case-sensitive strings, so the all-caps spelling here must
     * stay as it is. Each Uri below is built from one of these.
     */
    public static final String AUTHORITY2 = "cn.com.elrotor.vocphoto.IMAGECONTENTPROVIDER";
    public static final String AUTHORITY3 = "cn.com.elrotor.vocphoto.TAGCONTENTPROVIDER";
    public static final String AUTHORITY4 = "cn.com.elrotor.vocphoto.COLLECTCONTENTPROVIDER";
    /**
     * 专辑管理CP
     */
    public static final Uri      ALB_CONTENT_URI = Uri.parse("content://" + AUTHORITY1);
    /**
    * 图片管理CP
    */
    public static final Uri      IMG_CONTENT_URI = Uri.parse("content://" + AUTHORITY2);
    /**
     * 标签管理CP
     */
    public static final Uri      TAG_CONTENT_URI = Uri.parse("content://" + AUTHORITY3); 
    /**
     * 收藏管理CP
     */
    public static final Uri      COLLECT_CONTENT_URI = Uri.parse("content://" + AUTHORITY4);  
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

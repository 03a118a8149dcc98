package cn.com.elrotor.vocphoto.weibo.demo;

import android.app.Activity;

/**
 * 分享页面借它的类加载器读取内置 logo（/res/drawable-hdpi/logo_qweibo.jpg）
 */
public class WeiBoAPIV2Activity extends Activity {
}

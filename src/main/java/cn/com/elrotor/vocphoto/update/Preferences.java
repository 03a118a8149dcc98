/*
 * Holds the app's version string and its product and platform identifiers.
 */
package cn.com.elrotor.vocphoto.update;

public class Preferences {
	public static String VERSION = "2.1.1";				// 版本号
	public static final String PRODUCT_NAME = "vocphoto-android-phone";
	public static final String PLATFORM = "aphone";
	
}

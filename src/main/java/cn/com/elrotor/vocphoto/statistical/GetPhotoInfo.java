/*
 * Collects device facts that the statistics posts send: a device id, model, OS version label,
 * network type and carrier name. The constructor stores the context, the telephony manager and the
 * Wi-Fi connection info in static fields. The static getters read those fields, so getNetWorkType
 * and getOperator need an instance to have been built first. The last instance built supplies the
 * context for every later static call.
 */
package cn.com.elrotor.vocphoto.statistical;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;

public class GetPhotoInfo {
	/**
	 * Static, so each new instance replaces the context that every static getter uses.
	 */
	private static Context mContext;
	private static WifiInfo info;
	private static TelephonyManager tm;
	private WifiManager wifi;

	public static String phoneVersion = null;
	public static String netWorkType = null;
	/**
	 * Cached id returned by getDeviceId; it stays null until OpenUDID_manager reports itself
	 * initialized.
	 */
	private static String OpenUDID = null;

	public GetPhotoInfo(Context context) {
		mContext = context;
		tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// Read once here; later Wi-Fi changes are not reflected in this field.
		info = wifi.getConnectionInfo();
	}

	private static String deviceid;
	private static String macAddress;

	/**
	 * 获取OpenUDID id
	 */
	public static String getDeviceId() {
		// When the manager is not initialized, the last cached id is returned unchanged, or null
		// if none was ever fetched.
		if (OpenUDID_manager.isInitialized()) {
			OpenUDID = OpenUDID_manager.getOpenUDID();
			if (PreferenceUtils.DEBUG)
				Log.e("GetPhotoInfo", OpenUDID);
		}

		return OpenUDID;
	}

	/**
	 * Returns the lowercase hex MD5 of the text, two characters per byte, 32 in all, or "" if no
	 * MD5 digest can be created.
	 */
	public static String MD5(String text) {
		MessageDigest digest;
		try {
			// 使用MD5创建MessageDigest对象
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// 每个字符只取低8位
		char[] chars = text.toCharArray();
		byte[] btInput = new byte[chars.length];
		int a = 0;
		// Only the low 8 bits of each char are kept, so characters above U+00FF hash the same as
		// their truncated byte.
		for (char c : chars) {
			btInput[a] = (byte) c;
			a++;
		}
		byte[] strTemp = digest.digest(btInput);
		// 将得到的字节数组变成字符串返回
		StringBuffer sb = new StringBuffer();
		for (byte aB : strTemp) {
			// Masking turns a signed byte into 0..255, and single digits get a leading zero: byte
			// 0x0a gives i = 10, which is below 0x10, so "0" then "a" is appended, giving "0a".
			int i = aB & 0xff;
			if (i < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(i));
		}
		return sb.toString();
	}

	/**
	 * 获取设备分辨率
	 */
	public static String getResolution() {
		return null;
	}

	/**
	 * 获取设备型号
	 */
	public static String getTypePhone() {
		return Build.MODEL;
	}

	/**
	 * 获得系统版本
	 */
	public static String getPhoneVersion() {
		// SDK levels not listed report their release name, for example "Android 15".
		if (Build.VERSION.SDK_INT == 4)
			phoneVersion = "Android 1.6";
		else if (Build.VERSION.SDK_INT == 8)
			phoneVersion = "Android 2.2";
		else if (Build.VERSION.SDK_INT == 9
				|| Build.VERSION.SDK_INT == 10)
			phoneVersion = "Android 2.3.X";
		else if (Build.VERSION.SDK_INT == 11)
			phoneVersion = "Android 3.0";
		else if (Build.VERSION.SDK_INT == 12)
			phoneVersion = "Android 3.1";
		else if (Build.VERSION.SDK_INT == 13)
			phoneVersion = "Android 3.2";
		else if (Build.VERSION.SDK_INT == 15
				|| Build.VERSION.SDK_INT == 14)
			phoneVersion = "Android 4.0.X";
		else if (Build.VERSION.SDK_INT == 16)
			phoneVersion = "Android 4.1.X";
		else if (Build.VERSION.SDK_INT == 17)
			phoneVersion = "Android 4.2";
		else
			phoneVersion = "Android " + Build.VERSION.RELEASE;

		// The label is also kept in the static phoneVersion field, so later reads of the field see
		// the last computed value.
		return phoneVersion;
	}

	public static ConnectivityManager cm;
	public static NetworkInfo ni;

	/**
	 * 获取当前设备联网模式
	 */
	public static String getNetWorkType() {

		cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The local ni holds the result, not the static field of the same name.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network, netWorkType is not updated and returns whatever an earlier call
		// set, or null.
		if (ni != null) {
			int nType = ni.getType();
			// Wi-Fi is tested first, so a Wi-Fi connection is never classified by its mobile
			// subtype.
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netWorkType = "WIFI";
			} else if (ni != null
					&& (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
							|| ni.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || ni
							.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
				netWorkType = "2G";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				// Every other mobile connection is reported as "3G".
				netWorkType = "3G";
			} else {
				netWorkType = "其他";
			}
		}
		return netWorkType;
	}

	/**
	 * 获取运营商
	 */
	public static String getOperator() {
		// Uses the manager cached by the constructor.
		return tm.getNetworkOperatorName();
	}
}

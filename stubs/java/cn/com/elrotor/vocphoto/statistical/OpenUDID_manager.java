/*
 * Stand-in for the OpenUDID library: a small working replacement written for this app from its
 * calls, not the library's code. sync() loads the device id kept in preferences, or makes a random
 * one and keeps it there.
 */
package cn.com.elrotor.vocphoto.statistical;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

public class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private static String mOpenUDID;

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = new BigInteger(64, new SecureRandom()).toString(16);
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		mOpenUDID = id;
	}

	public static boolean isInitialized() {
		return mOpenUDID != null;
	}

	public static String getOpenUDID() {
		return mOpenUDID;
	}
}

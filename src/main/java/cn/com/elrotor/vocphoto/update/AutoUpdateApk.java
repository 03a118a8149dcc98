/*
 * Fetches an update description on a background thread. When it names a higher version code than
 * the installed one, the package is downloaded to external storage and observers are notified.
 * checkUpdatesManually starts that thread, and observers then read the result through
 * getUpdateInfo.
 */
package cn.com.elrotor.vocphoto.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import cn.com.elrotor.vocphoto.util.NetHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Observable;

/**
 * 后台检查新版本：有新版本时下载安装包，再通知观察者 "autoupdate_got_update"
 */
public class AutoUpdateApk extends Observable {

	public static final String AUTOUPDATE_GOT_UPDATE = "autoupdate_got_update";
	private static final String UPDATE_URL = "http://update.example/update/"
			+ Preferences.PRODUCT_NAME + "/" + Preferences.PLATFORM
			+ "/update.xml?version=" + Preferences.VERSION;

	/**
	 * 为 false 时只在 WIFI 下检查
	 */
	private static boolean mobileUpdates = false;

	private Context mContext;
	private UpdateInfo updateInfo;

	public AutoUpdateApk(Context context) {
		mContext = context;
	}

	/**
	 * Static, so it applies to every instance from then on.
	 */
	public static void enableMobileUpdates() {
		mobileUpdates = true;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void checkUpdatesManually() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					checkUpdates();
				} catch (Exception e) {
					// Every failure, including a non-numeric version code, ends here and is only
					// logged.
					Log.e("AutoUpdateApk", "check failed: " + e);
				}
			}
		}).start();
	}

	private void checkUpdates() throws Exception {
		NetworkInfo ni = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, a disconnected one, or a non-WIFI one while mobile updates are off
		// all stop the check before any request is made.
		if (ni == null || !ni.isConnected()
				|| (ni.getType() != ConnectivityManager.TYPE_WIFI && !mobileUpdates)) {
			return;
		}
		String xml = NetHelper.GetContentFromUrl(UPDATE_URL);
		if (xml == null) {
			return;
		}
		UpdateInfo info = UpdateParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		int installed = mContext.getPackageManager().getPackageInfo(
				mContext.getPackageName(), 0).versionCode;
		// Example: a remote code of "13" against an installed 12 proceeds to download, while "12"
		// or lower stops here.
		if (info == null || Integer.parseInt(info.getVersionCode()) <= installed) {
			return;
		}
		String url = info.getUrl();
		File file = new File(Environment.getExternalStorageDirectory(),
				url.substring(url.lastIndexOf('/') + 1));
		NetHelper.download(url, file);
		info.setFileName(file.getName());
		info.setFilePath(file.getPath());
		updateInfo = info;
		// Observable notifies only after setChanged, and the observers run on this background
		// thread.
		setChanged();
		notifyObservers(AUTOUPDATE_GOT_UPDATE);
	}
}

/*
 * Reports an app open and keeps a count of unsent opens under "opennum" in the "open_num"
 * preferences. Online, it replays the stored backlog one post per counted open, then posts the
 * current open or queues it. Offline, it adds one to the count. Only a response body of exactly
 * "ok" counts as sent.
 */
package cn.com.elrotor.vocphoto.statistical;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class MyOpenAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private GetPhotoInfo gPhotoInfo;
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo activeNetInfo = null;
	private String requestOpen = null;
	private PostInfo postInfo;
	private int openNum = 1;
	private int openCont;

	public MyOpenAsyncTask(Context mContext, GetPhotoInfo gPhotoInfo,
			NetworkInfo activeNetInfo, PostInfo postInfo) {
		super();
		this.mContext = mContext;
		this.gPhotoInfo = gPhotoInfo;
		this.activeNetInfo = activeNetInfo;
		this.postInfo = postInfo;

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SharedPreferences open_info = mContext.getSharedPreferences("open_num",
				Context.MODE_PRIVATE);
		if (null != activeNetInfo) {
			// The count is read once before the loop. Failed replays keep their place in the count
			// for a later run.
			int count = open_info.getInt("opennum", 0);
			for (int i = 0; i < count; i++) {
				requestOpen = postInfo.postOpenData();
				if (requestOpen.equals("ok")) {

					int n = open_info.getInt("opennum", 0) - 1;
					open_info.edit().putInt("opennum", n).commit();

					if (PreferenceUtils.DEBUG) {
						Log.e("MyOpenAsyncTask count", ""
								+ open_info.getInt("opennum", 0));
					}
				}
			}

			int remaining = open_info.getInt("opennum", 0);
			// The current open is posted only when the backlog is empty, and is queued if that
			// fails. With a backlog left, it is queued unsent.
			if (remaining == 0) {
				requestOpen = postInfo.postOpenData();
				if (!requestOpen.equals("ok")) {
					int n = open_info.getInt("opennum", 0) + 1;
					open_info.edit().putInt("opennum", n).commit();
				}

				if (PreferenceUtils.DEBUG)
					Log.e("MyOpenAsyncTask requestopen", requestOpen);

			} else {
				// Example: opennum 2 with one replay failing leaves 1 here, so the stored value
				// becomes 2.
				open_info.edit().putInt("opennum", remaining + 1).commit();
			}

		} else {
			// 无网络时累计未发送的打开次数
			openCont = open_info.getInt("opennum", 0) + openNum;
			open_info.edit().putInt("opennum", openCont).commit();
			if (PreferenceUtils.DEBUG)
				Log.e("MyOpenAsyncTask noNetopen", "onNet+" + openCont);

		}

		// Always null; the outcome lives only in the preferences.
		return null;
	}

}

/*
 * Reports an app close and keeps a count of unsent closes under "num" in the "close_num"
 * preferences. With a network, it first replays the stored backlog, one post per counted close,
 * and then handles the current close. Offline, it only adds one to the count. A close counts as
 * delivered only when PostInfo returns exactly "ok".
 */
package cn.com.elrotor.vocphoto.statistical;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class MyCloseAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private GetPhotoInfo gPhotoInfo;
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo activeNetInfo = null;
	private String requestClose = null;
	private PostInfo postInfo;
	private int closeNum = 1;
	private int closeCont;
	private boolean openClose = false;

	public MyCloseAsyncTask(Context mContext, GetPhotoInfo gPhotoInfo,
			NetworkInfo activeNetInfo, PostInfo postInfo, boolean closeClose) {
		super();
		this.mContext = mContext;
		this.gPhotoInfo = gPhotoInfo;
		this.activeNetInfo = activeNetInfo;
		this.postInfo = postInfo;
		this.openClose = closeClose;

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SharedPreferences close_info = mContext.getSharedPreferences(
				"close_num", Context.MODE_PRIVATE);
		if (null != activeNetInfo) {
			int count = close_info.getInt("num", 0);
			// The count is read once, so the loop makes exactly that many attempts. A failed
			// attempt leaves the stored count as it was, for a later run to retry. Example: num =
			// 3 and the second post fails, so num ends at 1.
			for (int i = 0; i < count; i++) {
				requestClose = postInfo.postCloseData();
				if (requestClose.equals("ok")) {

					// The stored value is re-read before each decrement, so every success lowers
					// the persisted count by one.
					int n = close_info.getInt("num", 0) - 1;
					close_info.edit().putInt("num", n).commit();

					if (PreferenceUtils.DEBUG) {
						Log.e("MyCloseAsyncTask count", ""
								+ close_info.getInt("num", 0));
					}
				}
			}

			int remaining = close_info.getInt("num", 0);
			// The current close is sent only when no backlog remains, and a failure adds it to the
			// backlog. While a backlog remains, this close joins it unsent.
			if (remaining == 0) {
				requestClose = postInfo.postCloseData();
				if (!requestClose.equals("ok")) {
					int n = close_info.getInt("num", 0) + 1;
					close_info.edit().putInt("num", n).commit();
				}

				if (PreferenceUtils.DEBUG)
					Log.e("MyCloseAsyncTask requestclose", requestClose);

			} else {
				// Continuing the example, remaining = 1, so num becomes 2 and this close is not
				// posted now.
				close_info.edit().putInt("num", remaining + 1).commit();
			}

		} else {
			// 无网络时累计未发送的关闭次数
			closeCont = close_info.getInt("num", 0) + closeNum;
			close_info.edit().putInt("num", closeCont).commit();
			if (PreferenceUtils.DEBUG)
				Log.e("MyCloseAsyncTask noNetClose", "onNet+" + closeCont);

		}

		// Every path returns null, so the task's result carries no success or failure.
		return null;
	}

}

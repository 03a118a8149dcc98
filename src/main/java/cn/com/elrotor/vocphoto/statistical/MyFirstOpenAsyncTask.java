/*
 * Reports the first launch once, using the "first_open" preferences: isfirst marks that a report
 * was attempted, firstopennum counts pending reports and isopened marks a confirmed send. With a
 * network and isfirst unset, it replays the pending count and then posts once more if nothing is
 * pending and nothing was confirmed. When a report is still pending, it clears isfirst so a later
 * online run retries.
 */
package cn.com.elrotor.vocphoto.statistical;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class MyFirstOpenAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private GetPhotoInfo gPhotoInfo;
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo activeNetInfo = null;
	private String requestClose = null;
	private PostInfo postInfo;
	private int closeNum = 1;
	private int closeCont;

	private String resolution;
	String requestFirstOpen = null;
	boolean isfirst = false, isOpened = false;

	public MyFirstOpenAsyncTask(Context mContext, GetPhotoInfo gPhotoInfo,
			NetworkInfo activeNetInfo, PostInfo postInfo, String resolution) {
		super();
		this.mContext = mContext;
		this.gPhotoInfo = gPhotoInfo;
		this.activeNetInfo = activeNetInfo;
		this.postInfo = postInfo;
		this.resolution = resolution;

	}

	@Override
	protected Boolean doInBackground(Void... params) {

		SharedPreferences first_info = mContext.getSharedPreferences(
				"first_open", Context.MODE_PRIVATE);
		// The default is false, so a fresh install takes the online branch on its first networked
		// run.
		isfirst = first_info.getBoolean("isfirst", false);

		// isfirst is stored as true before any post and set back to false below while a report is
		// still pending, so the next online run tries again.
		if (isfirst == false && null != activeNetInfo) {

			first_info.edit().putBoolean("isfirst", true).commit();

			// If the first run was offline, the else branch left this at 1, so this loop sends
			// that report now.
			int count = first_info.getInt("firstopennum", 0);
			for (int i = 0; i < count; i++) {

				requestFirstOpen = postInfo.postFirstOpenData(resolution);
				if (requestFirstOpen.equals("ok")) {

					int n = first_info.getInt("firstopennum", 0) - 1;
					first_info.edit().putInt("firstopennum", n).commit();

					// A success that empties the backlog sets isopened, which stops the extra post
					// below. Example: count 1, post "ok", so n = 0, isopened becomes true, and
					// isfirst stays true from then on.
					if (n == 0) {
						first_info.edit().putBoolean("isopened", true).commit();
					}

					if (PreferenceUtils.DEBUG) {
						Log.e("MainActivity count", ""
								+ first_info.getInt("firstopennum", 0));
					}
				}
			}

			int remaining = first_info.getInt("firstopennum", 0);
			isOpened = first_info.getBoolean("isopened", false);
			// Only reached with no backlog and no confirmed send, as on the very first online run
			// with all defaults.
			if (remaining == 0 && isOpened == false) {
				requestFirstOpen = postInfo.postFirstOpenData(resolution);
				if (!requestFirstOpen.equals("ok")) {
					int n = first_info.getInt("firstopennum", 0) + 1;
					first_info.edit().putInt("firstopennum", n).commit();
					// A failure leaves firstopennum at 1 and isopened false, which the check below
					// turns into a retry on the next online run.
					first_info.edit().putBoolean("isopened", false).commit();
				}

			}
			// Any pending count clears isfirst again. A zero count leaves it true, so later runs
			// take the else branch only.
			if (first_info.getInt("firstopennum", 0) != 0) {
				first_info.edit().putBoolean("isfirst", false).commit();
			}
		} else {
			// Offline, or on any run after the first open was sent, the pending count is set to
			// exactly 1, not added to.
			first_info.edit().putInt("firstopennum", 1).commit();
		}

		// Always null; success is recorded only in the preferences.
		return null;
	}

}

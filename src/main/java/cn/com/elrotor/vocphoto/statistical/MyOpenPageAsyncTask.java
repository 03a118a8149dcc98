/*
 * Reports a view of one content page, with its content, category and user ids, and keeps an unsent
 * count under "opennum" in the "open_page_num" preferences. Online, it replays the backlog and
 * then posts the current view, or queues it. Offline, it adds one to the count. Only the count is
 * stored, not the ids of the views it stands for.
 */
package cn.com.elrotor.vocphoto.statistical;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class MyOpenPageAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private GetPhotoInfo gPhotoInfo;
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo activeNetInfo = null;
	private String requestClose = null;
	private PostInfo postInfo;
	private int contentId = 0;
	private int cateId = 0;
	private String userId = null;
	private String requestOpenPage = null;
	private int openNumPage = 1;
	private int openPageCont;

	public MyOpenPageAsyncTask(Context mContext, GetPhotoInfo gPhotoInfo,
			NetworkInfo activeNetInfo, PostInfo postInfo, int contentId,
			int cateId, String userId) {
		super();
		this.mContext = mContext;
		this.gPhotoInfo = gPhotoInfo;
		this.activeNetInfo = activeNetInfo;
		this.postInfo = postInfo;
		this.contentId = contentId;
		this.cateId = cateId;
		this.userId = userId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SharedPreferences open_info = mContext.getSharedPreferences(
				"open_page_num", Context.MODE_PRIVATE);
		if (null != activeNetInfo) {
			// Read once, so exactly this many replay posts are attempted.
			int count = open_info.getInt("opennum", 0);
			for (int i = 0; i < count; i++) {
				// Replays carry this task's contentId, cateId and userId, because the backlog
				// records only how many views are pending, not which ones.
				requestOpenPage = postInfo.postOpenPageData(contentId, cateId,
						userId);
				if (requestOpenPage.equals("ok")) {

					int n = open_info.getInt("opennum", 0) - 1;
					open_info.edit().putInt("opennum", n).commit();

					if (PreferenceUtils.DEBUG) {
						Log.e("MyOpenPageAsyncTask count", ""
								+ open_info.getInt("opennum", 0));
					}
				}
			}

			int remaining = open_info.getInt("opennum", 0);
			// The current view is sent only once the backlog is empty; a failure adds one to the
			// count. With a backlog left, it is added to the count unsent.
			if (remaining == 0) {
				requestOpenPage = postInfo.postOpenPageData(contentId, cateId,
						userId);
				if (!requestOpenPage.equals("ok")) {
					int n = open_info.getInt("opennum", 0) + 1;
					open_info.edit().putInt("opennum", n).commit();
				}

				if (PreferenceUtils.DEBUG)
					Log.e("MyOpenPageAsyncTask requestopen", requestOpenPage);

			} else {
				// Example: with 3 pending and 2 successes, remaining is 1 and the stored count
				// becomes 2.
				open_info.edit().putInt("opennum", remaining + 1).commit();
			}

		} else {
			// 无网络时累计未发送的页面打开次数
			openPageCont = open_info.getInt("opennum", 0) + openNumPage;
			open_info.edit().putInt("opennum", openPageCont).commit();
			if (PreferenceUtils.DEBUG)
				Log.e("MyOpenAsyncTask noNetopen", "onNet+" + openPageCont);

		}

		// Always null; nothing is reported back through onPostExecute.
		return null;
	}

}

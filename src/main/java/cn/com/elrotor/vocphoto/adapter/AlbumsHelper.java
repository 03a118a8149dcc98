/*
 * Fetches one page of album threads for a tag from the forum API, stores each thread as a row in
 * the albums table and records its tid in AlbumAdaptManager. GetAlbumsList builds the URL,
 * downloads the text through NetHelper and passes it to ParseString. ParseString opens a writable
 * database, inserts one row per thread and returns the new row ids as strings. On the first page
 * (task param start is 0), if a network was active when the helper was built, the album provider
 * rows and the shared tid list are cleared first, so later pages append to a fresh set.
 */
package cn.com.elrotor.vocphoto.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.com.elrotor.vocphoto.db.MyDatabaseHelper;
import cn.com.elrotor.vocphoto.service.Task;
import cn.com.elrotor.vocphoto.util.ConstExt;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;
import cn.com.elrotor.vocphoto.util.NetHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsHelper {
	private String dataString = null;
	private ConnectivityManager con = null;
	/**
	 * Read once in the constructor, so later checks see the network state at that moment, not the
	 * current one.
	 */
	private NetworkInfo mNetworkInfo = null;
	private Context mContext;
	private ArrayList<String> posiLongs = null;

	public AlbumsHelper(Context context) {
		mContext = context;
		con = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = con.getActiveNetworkInfo();

	}

	public ArrayList<String> GetAlbumsList(int pageIndex, String id,
			int tagId, Task t) {
		final int pageSize = ConstExt.ALBUM_PAGE_SIZE;
		String url;
		// Tag id 400 selects the type=1 query with no tag parameter, and any other value goes into
		// tag. The id argument is not used in either URL. For tagId 7 and pageIndex 20, the URL
		// ends with start=20&limit=<ALBUM_PAGE_SIZE>&tag=7.
		if (tagId == 400) {
			url = "http://forum.example/mm/app_getdata.php?start={pageIndex}&limit={pageSize}&type=1";
			url = url.replace("{pageIndex}", String.valueOf(pageIndex));
			url = url.replace("{pageSize}", String.valueOf(pageSize));
		} else {
			url = "http://forum.example/mm/app_getdata.php?start={pageIndex}&limit={pageSize}&tag={id}";
			url = url.replace("{pageIndex}", String.valueOf(pageIndex));
			url = url.replace("{pageSize}", String.valueOf(pageSize));
			url = url.replace("{id}", String.valueOf(tagId));
		}
		try {
			dataString = NetHelper.GetContentFromUrl(url);
			// For a null or empty response ParseString is skipped. The field was reset to null by
			// the previous call's finally block, so null is returned.
			if (dataString != null && !"".equals(dataString)) {
				posiLongs = ParseString(dataString.trim(), t);
			}
			// The return value is taken before the finally block runs, so nulling the field there
			// does not change what the caller receives. After an exception, the line at the end
			// returns the nulled field.
			return posiLongs;
		} catch (Exception e) {
			Log.e("AlbumsHelper", "posiLongs2=" + posiLongs + ":"
					+ (posiLongs == null ? 0 : posiLongs.size()));
			e.printStackTrace();
		} finally {
			if (dataString != null) {
				dataString = null;
			}
			if (posiLongs != null) {
				posiLongs = null;
			}
		}
		return posiLongs;
	}

	/**
	 * Holds the row id from the latest insert. SQLiteDatabase.insert returns -1 on failure, and
	 * that is still added to the result as "-1".
	 */
	private long position;

	private ArrayList<String> ParseString(String dataString, Task t) {

		MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
		SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();

		ArrayList<String> posiLongs = new ArrayList<String>();
		// The start task param, not the page index, decides whether this is the first page. If the
		// value is missing, the unboxing throws before the try, and GetAlbumsList catches it.
		int start = (Integer) t.getTaskParams().get("start");
		if (start == 0) {

			if (mNetworkInfo != null) {
				mContext.getContentResolver().delete(
						ContentProviderUtil.ALB_CONTENT_URI, null, null);
				AlbumAdaptManager.getInstance().clearAlbumTids();
			}
		}
		// One ContentValues object is reused for every row and cleared after each insert, so no
		// column carries over to the next row.
		ContentValues values = new ContentValues();
		try {
			JSONObject jsonObject = new JSONObject(dataString);

			int retCode = jsonObject.getInt("statecode");
			// 成功
			if (retCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");

				int totalnum = dataObject.getInt("total");

				if (totalnum > 0) {

					JSONArray threadList = dataObject.getJSONArray("thread");

					for (int i = 0; i < threadList.length(); i++) {
						JSONObject threadObject = threadList.optJSONObject(i);

						values.put("albtid",
								threadObject.getString("tid"));
						values.put("subject",
								threadObject.getString("subject"));
						values.put("author",
								threadObject.getString("author"));
						// The tid column gets the task's id param, while the thread's own tid goes
						// into albtid.
						values.put("tid",
								(Integer) t.getTaskParams().get("id"));

						values.put(
								"albumimgurl",
								"http://images.example/x/360x0/auto/"
										+ threadObject.getString("post_img"));

						// If either size is missing, both fall back to 320 by 480. A width already
						// put before the height fails is overwritten by the fallback.
						try {
							values.put("imgwidth",
									threadObject.getString("post_img_width"));
							values.put("imgheight",
									threadObject.getString("post_img_height"));
						} catch (Exception e) {
							values.put("imgwidth", "320");
							values.put("imgheight", "480");
						}

						values.put("gettimes",
								threadObject.getString("dateline"));
						position = db.insert("albums", null,
								values);
						posiLongs.add(String.valueOf(position));
						Log.e("AlbumsHelper",
								"insert position:" + String.valueOf(position));
						values.clear();
						// Tids are appended in insert order across pages; the list is cleared with the
						// table on the first page.
						AlbumAdaptManager.getInstance().addAlbumTids(threadObject.getString("tid"));
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
			// A JSON error discards the ids collected so far, but rows already inserted stay in
			// the table, and their tids stay in the shared list.
			posiLongs = null;
		} finally {
			// The database is closed even on failure. Exceptions other than JSONException
			// propagate to GetAlbumsList after the close.
			if (db != null) {
				db.close();
			}
		}
		return posiLongs;
	}
}

/*
 * Wraps ContentResolver access to the album content URI: a query over five album columns, an
 * insert of caller-supplied values, and a delete of every row.
 */
package cn.com.elrotor.vocphoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.elrotor.vocphoto.model.DuitangInfo;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.util.ArrayList;

/**
* 专刊数据库处理类
*/
public class AlbumDataBase {
	private Context mContext;

	public AlbumDataBase (Context context) {
		this.mContext = context;
	}

	/**
	 * Opens a cursor over albtid, subject, author, tid and albumimgurl and closes it in finally.
	 * The list is created before the query, so a failed query still returns an empty list, not
	 * null.
	 */
	public ArrayList<DuitangInfo> dataQuery() {
		ArrayList<DuitangInfo> listAlbums = null;
		Cursor cursor = null;
		try {
			listAlbums = new ArrayList<DuitangInfo>();
			cursor = mContext.getContentResolver().query(
					ContentProviderUtil.ALB_CONTENT_URI, new String[] { "albtid",
							"subject", "author", "tid", "albumimgurl" }, null, null,
					null);
			// 只遍历游标，不读取记录
			if (cursor.moveToFirst()) {
				do {

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return listAlbums;
	}

	public void dataInsert(ContentValues contentvalues) {
		mContext.getContentResolver().insert(ContentProviderUtil.ALB_CONTENT_URI,
				contentvalues);
	}

	public void dataUpdate() {

	}

	/**
	 * A null selection deletes every album row; returns the count the resolver reports.
	 */
	public int dataDelete() {
		return mContext.getContentResolver().delete(
				ContentProviderUtil.ALB_CONTENT_URI, null, null);
	}

	public int dataCount() {
		return 0;
	}
}

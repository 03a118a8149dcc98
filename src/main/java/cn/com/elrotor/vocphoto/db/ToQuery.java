/*
 * Marks an image as collected: toquery scans the image rows of one aid and, when a stored imageurl
 * equals imgurl, sets iscollect to 1.
 */
package cn.com.elrotor.vocphoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

/**
* 收藏查询更新是否收藏相关
*/
public class ToQuery {
	/**
	 * A single static cursor shared by every call and closed in finally.
	 */
	static Cursor cursor = null;

	public static void toquery(Context context, String imgurl, String aid) {
		try {
			cursor = context.getContentResolver().query(
					ContentProviderUtil.IMG_CONTENT_URI,
					new String[] { "imageurl" }, "aid=?", new String[] { aid },
					null);
			if (cursor.moveToFirst()) {
				do {
					String url = cursor.getString(cursor
							.getColumnIndex("imageurl"));
					// The update's where clause matches on imageurl alone, so it affects every row
					// with that URL regardless of aid.
					if (url.equals(imgurl)) {
						ContentValues cv = new ContentValues();
						cv.put("iscollect", 1);
						// 更新本地数据库的收藏为true
						context.getContentResolver().update(
								ContentProviderUtil.IMG_CONTENT_URI, cv,
								"imageurl like ?", new String[] { imgurl });

					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}

/*
 * Reads, counts, inserts and deletes user tag rows through the tag content URI. dataQuery maps the
 * tag, id and title columns of each row into a TagModel, using instance fields as scratch space.
 * Those fields therefore hold the last row's values afterwards. dataCount reruns the same query
 * just to count rows.
 */
package cn.com.elrotor.vocphoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.elrotor.vocphoto.model.TagModel;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.util.ArrayList;

public class TageDataBase {
	// 用户关注标签数据库
	/**
	 * tag varchar(160), 标签名称 id varchar(16), 标签ID num varchar(16),
	 * 文章（图集）数目 title TEXT
	 */
	private Context mContext;
	/**
	 * Scratch fields that dataQuery overwrites on each row.
	 */
	TagModel tagItem =null;
	int id;
	String num;
	String tagsString;
	String titleString;
	private Cursor cursor;

	public TageDataBase(Context context) {
		this.mContext = context;
	}

	public ArrayList<TagModel> dataQuery() {
		ArrayList<TagModel> listTag = null;
		Cursor cursor = null;
		try {
			listTag = new ArrayList<TagModel>();
			cursor = mContext.getContentResolver().query(
					ContentProviderUtil.TAG_CONTENT_URI, new String[] { "tag",
							"id", "title" }, null, null, null);

			if (cursor.moveToFirst()) {

				do {
					tagItem = new TagModel();
					// TagModel列表只是展示数据库中原有的标签列表
					id = cursor.getInt(cursor.getColumnIndex("id"));
					tagsString = cursor.getString(cursor.getColumnIndex("tag"));
					titleString = cursor.getString(cursor
							.getColumnIndex("title"));
					// The id column is read with getInt and the num column is not read, so each
					// TagModel carries only id, tag and title.
					tagItem.setId(id);
					tagItem.setMtag(tagsString);
					tagItem.setTitle(titleString);
					listTag.add(tagItem);
				} while (cursor.moveToNext());

			}
			return listTag;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// 查询失败时返回 null
		if (listTag != null)
			listTag = null;
		return listTag;
	}

	public void dataInsert(ContentValues contentvalues) {
		mContext.getContentResolver().insert(
				ContentProviderUtil.TAG_CONTENT_URI, contentvalues);
	}

	public void dataUpdate() {

	}

	/**
	 * A null selection removes every tag row; the return value is the deleted count from the
	 * resolver.
	 */
	public int dataDelete() {
		return mContext.getContentResolver().delete(
				ContentProviderUtil.TAG_CONTENT_URI, null, null);
	}

	/**
	 * Counts rows by running the full query and calling getCount. Any exception, including one
	 * from a null cursor, yields 0.
	 */
	public int dataCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = mContext.getContentResolver().query(
					ContentProviderUtil.TAG_CONTENT_URI, new String[] { "tag",
							"id", "title" }, null, null, null);
			count = cursor.getCount();

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;

	}
}

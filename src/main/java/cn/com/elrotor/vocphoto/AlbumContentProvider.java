/*
 * Exposes four tables of the app database through a ContentProvider, choosing the table from the
 * URI's authority alone. Query, insert, update and delete each resolve the table with getTable.
 * They then pass the caller's selection, values and sort order straight to the SQLite database
 * from MyDatabaseHelper. onCreate must run first, because every operation reads dbHelper.
 */
package cn.com.elrotor.vocphoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.com.elrotor.vocphoto.db.MyDatabaseHelper;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

/**
 * ContentProviderUtil 的四个 authority，各对应 vocphoto.db 的一张表
 */
public class AlbumContentProvider extends ContentProvider {

	private MyDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new MyDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Only the authority decides the table; path segments and ids in the URI are ignored. An
	 * authority matching none of the four constants throws IllegalArgumentException.
	 */
	private String getTable(Uri uri) {
		String authority = uri.getAuthority();
		if (ContentProviderUtil.ALBUM_AUTHORITY.equals(authority)) {
			return ContentProviderUtil.albums;
		} else if (ContentProviderUtil.IMAGE_AUTHORITY.equals(authority)) {
			return ContentProviderUtil.images;
		} else if (ContentProviderUtil.TAG_AUTHORITY.equals(authority)) {
			return ContentProviderUtil.columns;
		} else if (ContentProviderUtil.COLLECT_AUTHORITY.equals(authority)) {
			return ContentProviderUtil.collects;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// No grouping or having clause is applied; those arguments are always null.
		return dbHelper.getReadableDatabase().query(getTable(uri), projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, and that id is appended to the URI as is.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(getTable(uri), values,
				selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(getTable(uri), selection,
				selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

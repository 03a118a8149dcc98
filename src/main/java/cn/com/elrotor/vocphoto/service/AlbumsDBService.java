/*
 * Caches album rows in the albums table, keyed by tid plus a tab subitem, so the same album can be
 * stored once per tab. The helper and the database handle are static, so every instance shares one
 * connection. The constructor opens that connection, and each method reopens it only if it has
 * since been closed, for example after dbClose. Every method relies on a constructor having run at
 * least once, because db is first assigned there.
 */
package cn.com.elrotor.vocphoto.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.elrotor.vocphoto.db.MyDatabaseHelper;
import cn.com.elrotor.vocphoto.model.AlbumViewModel;
import cn.com.elrotor.vocphoto.model.DuitangInfo;

import java.util.ArrayList;

public class AlbumsDBService {
	private static MyDatabaseHelper dbHelp = null;
	private static SQLiteDatabase db = null;

	public AlbumsDBService(Context con) {
		if (dbHelp == null) {
			dbHelp = new MyDatabaseHelper(con);
		}
		db = dbHelp.getWritableDatabase();
	}

	public void save(DuitangInfo model, Context con, String subitem) {
		if (dbHelp == null) {
			dbHelp = new MyDatabaseHelper(con);
		}
		if (!db.isOpen()) {
			db = dbHelp.getWritableDatabase();
		}
		// A row matching both tid and subitem means the album is already cached, so the insert is
		// skipped; calling save twice with the same model and subitem leaves one row.
		Cursor cursor = db.rawQuery(
				"select * from albums where tid = ? and tabsubitem = ?",
				new String[] { model.getAlbid(), subitem });
		if (cursor.moveToFirst()) {
			cursor.close();
		} else {
			// album表只缓存这几个字段
			db.execSQL(
					"insert into albums(fid, tid, albumimgurl, tabsubitem) values(?, ?, ?, ?)",
					new Object[] { model.getFid(), model.getAlbid(),
							model.getIsrc(), subitem });
			cursor.close();
		}
	}

	public boolean findModelByTid(String tid, Context con, String subitem) {
		if (dbHelp == null) {
			dbHelp = new MyDatabaseHelper(con);
		}
		if (!db.isOpen()) {
			db = dbHelp.getWritableDatabase();
		}
		Cursor c = db.rawQuery(
				"select * from albums where tid = ? and tabsubitem = ?",
				new String[] { tid, subitem });
		if (c.moveToFirst()) {
			c.close();
			return true;
		} else {
			if (!c.isClosed()) {
				c.close();
			}
			return false;
		}
	}

	public void truncateTableAlbums(Context context, String subitem) {
		if (dbHelp == null) {
			dbHelp = new MyDatabaseHelper(context);
		}
		if (!db.isOpen()) {
			db = dbHelp.getWritableDatabase();
		}
		db.execSQL("delete from albums where tabsubitem = ?",
				new String[] { subitem });
		// Sets the autoincrement counter that SQLite keeps in sqlite_sequence for the albums table
		// back to zero.
		db.execSQL("update sqlite_sequence set seq=0 where name='albums'");
	}

	public boolean findByTid(String tid, Context con, String subitem) {
		if (dbHelp == null) {
			dbHelp = new MyDatabaseHelper(con);
		}
		if (!db.isOpen()) {
			db = dbHelp.getWritableDatabase();
		}
		Cursor c = db.rawQuery(
				"select * from albums where tid = ? and tabsubitem = ?",
				new String[] { tid, subitem });
		if (c.moveToFirst()) {
			c.close();
			return true;
		} else {
			if (!c.isClosed()) {
				c.close();
			}
			return false;
		}
	}

	public ArrayList<AlbumViewModel> getScrollData(int offset, int maxResult,
			String subitem, Context con) {
		if (dbHelp == null) {
			dbHelp = new MyDatabaseHelper(con);
		}
		if (!db.isOpen()) {
			db = dbHelp.getWritableDatabase();
		}
		ArrayList<AlbumViewModel> albumlist = new ArrayList<AlbumViewModel>();
		// Both bounds are bound as strings into the limit clause. With offset 20 and maxResult 10
		// this returns at most the 21st to 30th rows of that subitem, and an empty list once the
		// offset passes the last row.
		Cursor cursor = db.rawQuery(
				"select * from albums where tabsubitem = ? limit ?, ?",
				new String[] { subitem, String.valueOf(offset),
						String.valueOf(maxResult) });
		while (cursor.moveToNext()) {
			albumlist
					.add(new AlbumViewModel(cursor.getString(cursor
							.getColumnIndex("fid")), cursor.getString(cursor
							.getColumnIndex("subject")), cursor.getString(cursor
							.getColumnIndex("tid")), cursor.getString(cursor
							.getColumnIndex("albumimgurl")), cursor
							.getString(cursor.getColumnIndex("tabsubitem"))));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return albumlist;
	}

	public void dbClose() {
		// Closes the shared helper and then the handle; because both are static, this affects
		// every instance, and a later call through any instance reopens db through its isOpen
		// check.
		dbHelp.close();
		if (db.isOpen()) {
			db.close();
		}
	}
}

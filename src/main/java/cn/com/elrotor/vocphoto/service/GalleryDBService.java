/*
 * Stores gallery images in the images table and reads them back by album tid or by page. All
 * methods are static but use the helper that the constructor assigns, so an instance must be
 * created first, and each new instance replaces the shared helper. Every method opens its own
 * database handle and closes it before returning, except findByUrl, which uses a handle the caller
 * passes in and leaves it open.
 */
package cn.com.elrotor.vocphoto.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.elrotor.vocphoto.db.MyDatabaseHelper;
import cn.com.elrotor.vocphoto.model.ImageModel;

import java.util.ArrayList;

public class GalleryDBService {
	private static MyDatabaseHelper dbHelp = null;
	public GalleryDBService(Context con) {
		dbHelp = new MyDatabaseHelper(con);
	}
	public static void save(ImageModel image) {
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// The URL is the duplicate key: an image whose URL is already stored is not inserted
		// again, even if its other fields differ.
		boolean isExist = findByUrl(db, image.getUrl());
		if (!isExist) {
			db.execSQL("insert into images(subject, tid, author,  " +
					"imageurl) values(?, ?, ?, ?)", new Object[]{
					image.getDesc(), image.getTid(), image.getAuthor(), image.getUrl()});
		}
		db.close();
	}
	
	public static boolean findByUrl(SQLiteDatabase db, String url) {
		Cursor c = db.rawQuery("select * from images where imageurl = ?",
				new String[]{url});// 返回查询指针
		if (c.moveToFirst()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}

	}
	public static ArrayList<ImageModel> getDataByTid(String tid) {
		ArrayList<ImageModel> imagelist = new ArrayList<ImageModel>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from images where tid = ?",
				new String[]{tid});
		while (cursor.moveToNext()) {
			imagelist.add(new ImageModel(cursor.getString(cursor
					.getColumnIndex("subject")), cursor.getString(cursor
							.getColumnIndex("tid")), cursor.getString(cursor
									.getColumnIndex("author")), cursor.getString(cursor
											.getColumnIndex("imageurl"))));
		}
		cursor.close();
		db.close();
		return imagelist;
	}
	public static ArrayList<ImageModel> getScrollData(int offset,
			int maxResult) {
		ArrayList<ImageModel> images = new ArrayList<ImageModel>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// With offset 0 and maxResult 15 this reads the first 15 rows across all albums; with no
		// order by clause, the row order is whatever SQLite returns.
		Cursor cursor = db
				.rawQuery("select * from images limit ?, ?",new String[]{String.valueOf(offset), String.valueOf(maxResult)});
		while (cursor.moveToNext()) {

			images.add(new ImageModel(cursor.getString(cursor
					.getColumnIndex("subject")), cursor.getString(cursor
							.getColumnIndex("tid")), cursor.getString(cursor
									.getColumnIndex("author")), cursor
									.getString(cursor.getColumnIndex("imageurl"))));
		}
		cursor.close();
		db.close();
		return images;
	}
}

/*
 * Creates and versions the local SQLite file vocphoto.db with four tables: albums, images, columns
 * and collects. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored
 * version is below DATABASE_VERSION. onUpgrade drops every table and reruns onCreate, so any
 * upgrade discards all stored rows.
 */
package cn.com.elrotor.vocphoto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "vocphoto.db";
	/**
	 * Raising this number triggers onUpgrade on existing installs, which wipes all four tables.
	 */
	private static final int DATABASE_VERSION = 3;

	// 表名：albums 栏目表
	private static final String CREATE_TABLE_SQL_ALBUMS = "Create table albums (albumid integer primary key autoincrement,"
			+ " albtid varchar(60), "
			+ "subject TEXT, "
			+ "author TEXT,"
			+ "tid varchar(60), "
			+ "albumimgurl varchar(100), "
			+ "imgwidth integer,"
			+ "imgheight integer ,"
	        + "gettimes datetime DEFAULT CURRENT_TIMESTAMP ,"
			+ "fid varchar(60), tabsubitem varchar(60))"
			; 

	// 图集网站中某个栏目下具体图片表
	private static final String CREATE_TABLE_SQL_GALLERY = "Create table images "
			+ "(imageid integer primary key autoincrement,"
			+ " subject varchar(160), "
			+ "aid varchar(60), "
			+ "imageurl varchar(100), tid varchar(60), author TEXT, iscollect integer)"
			;

	// 待展示用户选择的标签表
	private static final String CREATE_TABLE_SQL_COLUMN = "Create table columns (tagid integer primary key autoincrement,"
			+ " tag varchar(160), "
			+ "id varchar(16),"
			+ "num varchar(16) ," + "title TEXT" + " )";

	// 我的收藏表
	private static final String CREATE_TABLE_SQL_STORE = "Create table collects "
			+ "(storeid integer primary key autoincrement,"
			+ " subject varchar(160), " + "imageurl varchar(100),"
			+ "aid varchar(60) ," + "urlmd5 varchar(60))" ;

	public MyDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The four statements run in order on the same database. In albums, gettimes is filled
		// with the insert time when no value is given.
		db.execSQL(CREATE_TABLE_SQL_ALBUMS);
		db.execSQL(CREATE_TABLE_SQL_GALLERY);
		db.execSQL(CREATE_TABLE_SQL_COLUMN);
		db.execSQL(CREATE_TABLE_SQL_STORE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets each drop succeed even when that table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + "albums");
		db.execSQL("DROP TABLE IF EXISTS " + "images");
		db.execSQL("DROP TABLE IF EXISTS " + "columns");
		db.execSQL("DROP TABLE IF EXISTS " + "collects");
		onCreate(db);
	}

}

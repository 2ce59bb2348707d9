/*
 * Single shared SQLite helper at schema version 1. It holds the user table built from UserDao's
 * column constants plus an extra oid column, and the all_area table.
 */
package com.lanrorex.enong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：好友表和全国地区表 all_area（id, 地区编号, 上级编号, 名称）
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, "enong.db", null, 1);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to an activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The user id is the text primary key, so the constraint rejects a second row with the
		// same id.
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
				+ UserDao.COLUMN_NAME_USER_ID + " TEXT, oid TEXT)");
		// Area id and pid are text and not unique; the autoincrement _id is the row key.
		db.execSQL("CREATE TABLE all_area (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pid TEXT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

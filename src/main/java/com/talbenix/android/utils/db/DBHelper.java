/*
 * Opens the local SQLite file talbenix.db through SQLiteOpenHelper and, on the file's first
 * creation, makes the infos table that DBManager reads and writes. Each column other than the
 * autoincrement _id is stored as text.
 */
package com.talbenix.android.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "talbenix.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 数据库第一次被创建时onCreate会被调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps this statement harmless if the table is already there when onCreate
		// runs.
		db.execSQL("CREATE TABLE IF NOT EXISTS infos"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, info VARCHAR, date VARCHAR , userId VARCHAR)");
	}

	// 如果DATABASE_VERSION值被改为2,系统发现现有数据库版本不同,即会调用onUpgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

/*
 * Keeps one writable database, opened through DBHelper in the constructor, and reads and writes
 * rows of the infos table with it. Every new row is tagged with a user id: the current username
 * from MyApplication when user info is set, otherwise "0". query turns the cursor from
 * queryTheCursor into Info objects, so both share the same user filter and newest-date-first
 * order. closeDB closes the one shared db field, so it belongs after the last call on this
 * instance.
 */
package com.talbenix.android.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talbenix.android.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// The database is opened once here and reused by every method until closeDB.
		db = helper.getWritableDatabase();
	}

	/**
	 * add info
	 * 
	 * @param info
	 * @param date
	 */
	public void add(String info, String date) {
		ContentValues cValue = new ContentValues();
		cValue.put("info", info);
		cValue.put("date", date);
		// The owner is captured at insert time, so a row added while logged out keeps "0" even
		// after a later login.
		cValue.put("userId", this.userId());
		// 调用insert方法，就可以将数据插入到数据库当中
		db.insert("infos", null, cValue);
	}

	/**
	 * 更新info
	 * 
	 * @param info
	 * @param _id
	 */
	public void updateAge(String info, String _id) {
		// 创建一个ContentValues对象
		ContentValues values = new ContentValues();
		// 要修改的项
		values.put("info", info);
		// 要修改的条件
		String whereClause = "_id=?";
		// 参数
		String[] whereArgs = { _id };
		// 调用update方法
		db.update("infos", values, whereClause, whereArgs);
	}

	/**
	 * delete old info
	 * 
	 * @param _id
	 */
	public void deleteOldPerson(String _id) {
		String whereClause = "_id=?";
		String[] whereArgs = { _id };
		db.delete("infos", whereClause, whereArgs);
	}

	/**
	 * query all infos, return list
	 * 
	 * @return List<Info>
	 */
	public List<Info> query() {
		ArrayList<Info> infos = new ArrayList<Info>();
		Cursor c = queryTheCursor();
		// moveToNext returns false at once on an empty result, giving an empty list rather than
		// null.
		while (c.moveToNext()) {
			Info info = new Info();
			info.set_id(c.getString(c.getColumnIndex("_id")));
			info.setInfo(c.getString(c.getColumnIndex("info")));
			info.setDate(c.getString(c.getColumnIndex("date")));
			info.setUserId(c.getString(c.getColumnIndex("userId")));
			infos.add(info);
		}
		// The cursor is closed here because every row has already been copied into Info objects.
		c.close();
		return infos;
	}

	/**
	 * query all infos, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		Cursor c;
		// Logged out, only rows owned by "0" are returned; logged in, rows owned by "0" plus the
		// user's own rows. The limit "0,10000" means offset 0, at most 10000 rows. Because date is
		// a VARCHAR column, "date desc" sorts by string order.
		if (MyApplication.getUserinfo() == null) {
			c = db.query("infos", new String[] { "_id", "info", "date",
					"userId" }, "userId=?", new String[] { "0" }, null, null,
					"date desc", null);
		} else {
			c = db.query("infos", new String[] { "_id", "info", "date",
					"userId" }, "userId=? or userId=?", new String[] { "0",
					MyApplication.getUserinfo().getUsername() }, null, null,
					"date desc", "0,10000");
		}
		return c;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}

	/**
	 * 返回用户id,未登录时为"0"
	 */
	private String userId() {
		// For example, with no user info this yields "0"; with a user whose username is "amy" it
		// yields "amy".
		String userId = "0";
		if (MyApplication.getUserinfo() == null) {
			userId = "0";
		} else {
			userId = MyApplication.getUserinfo().getUsername();
		}
		return userId;
	}
}

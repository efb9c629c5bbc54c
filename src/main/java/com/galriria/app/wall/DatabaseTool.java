/*
 * Stores app wall records in the private appwall.db. Each method opens its own handle with open,
 * which creates both tables if they are missing, and closes it before returning. The app table is
 * checked by package to mark an app as downloaded, and the download table queues reports for
 * AppWallService.
 */
package com.galriria.app.wall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** 应用墙下载记录：app表记已下载的应用，download表记上报失败待重报的下载 */
public class DatabaseTool {

	/**
	 * Runs CREATE TABLE IF NOT EXISTS on every open, so no call order is needed. The caller owns
	 * the handle it gets and must close it.
	 */
	static SQLiteDatabase open(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("appwall.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS app(packagename TEXT,id INTEGER,url TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS download(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,packagename TEXT)");
		return db;
	}

	public static boolean queryAllData(Context context, String packageName) {
		SQLiteDatabase db = open(context);
		Cursor c = db.rawQuery("SELECT id FROM app WHERE packagename=?", new String[] { packageName });
		// moveToFirst is true when at least one row matches, so duplicate rows still read as
		// found.
		boolean found = c.moveToFirst();
		c.close();
		db.close();
		return found;
	}

	public static void insertAllData(Context context, String packageName, int id, String url) {
		ContentValues cv = new ContentValues();
		cv.put("packagename", packageName);
		cv.put("id", id);
		cv.put("url", url);
		SQLiteDatabase db = open(context);
		// There is no unique constraint, so inserting the same package twice adds two rows.
		db.insert("app", null, cv);
		db.close();
	}

	public static long insertDownloadData(Context context, int id, String packageName) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("packagename", packageName);
		SQLiteDatabase db = open(context);
		// SQLiteDatabase.insert returns the new _id, or -1 when the insert fails.
		long row = db.insert("download", null, cv);
		db.close();
		return row;
	}
}

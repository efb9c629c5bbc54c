/*
 * Lazily opens strangers.db through one shared helper and creates its single strangers table,
 * keyed by userNumber; closeConnection discards the helper so the next db() call reopens the file.
 */
package com.galriria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galriria.ui.SaveCallApplication;

/**
 * Contacts database: strangers (app users not in the phone book). Not contacts.db, which the
 * application deletes at start.
 */
public class ContactsDBOpenHelper extends SQLiteOpenHelper {
	private static ContactsDBOpenHelper helper;

	private ContactsDBOpenHelper(Context context) {
		super(context, "strangers.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE strangers(userNumber TEXT PRIMARY KEY,phoneNumber TEXT,fullNumber TEXT,"
				+ "chat INTEGER,directCall INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Synchronized so all threads share one helper; getWritableDatabase runs onCreate the first
	 * time the file is made.
	 */
	static synchronized SQLiteDatabase db() {
		if (helper == null)
			helper = new ContactsDBOpenHelper(SaveCallApplication.appContext);
		return helper.getWritableDatabase();
	}

	public static synchronized void closeConnection() {
		if (helper != null)
			helper.close();
		helper = null;
	}
}

/*
 * Owns chat.db and the message code shared by the single and group tables. A lazily created
 * singleton helper hands out one writable database. Both message tables use one column layout, so
 * insert, update, read and reset work on either table by name. Rows map to and from MessageEntity
 * through values() and the cursor getters, which the other DB classes reuse. closeConnection drops
 * the helper so the next db() call reopens it.
 */
package com.galriria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galriria.entity.MessageEntity;
import com.galriria.ui.SaveCallApplication;

import java.util.ArrayList;

/**
 * Chat database: single and group messages, recent conversations, groups
 */
public class ChatDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Table names passed in by SingleMessageDB, GroupMessageDB and MsgRecentDB.
	 */
	static final String SINGLE = "single_message", GROUP = "group_message", RECENT = "msg_recent";
	private static ChatDBOpenHelper helper;

	private ChatDBOpenHelper(Context context) {
		super(context, "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String msg = "(id INTEGER PRIMARY KEY AUTOINCREMENT,partner TEXT,groupId TEXT,smsMember TEXT,content TEXT,"
				+ "time INTEGER,direction INTEGER,transferState INTEGER,remark TEXT)";
		db.execSQL("CREATE TABLE " + SINGLE + msg);
		db.execSQL("CREATE TABLE " + GROUP + msg);
		db.execSQL("CREATE TABLE " + RECENT + "(partner TEXT PRIMARY KEY,partnerType INTEGER,showName TEXT,"
				+ "unReadCount INTEGER,transferState INTEGER,content TEXT,time INTEGER)");
		// A group is keyed by id and type together, so the same id can appear once per type.
		db.execSQL("CREATE TABLE chat_group(id TEXT,type INTEGER,memberCount INTEGER,members TEXT,PRIMARY KEY(id,type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Synchronized so that concurrent callers create only one helper.
	 */
	static synchronized SQLiteDatabase db() {
		if (helper == null)
			helper = new ChatDBOpenHelper(SaveCallApplication.appContext);
		return helper.getWritableDatabase();
	}

	public static synchronized void closeConnection() {
		if (helper != null)
			helper.close();
		helper = null;
	}

	static String getString(Cursor c, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the
		// result.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	static long getLong(Cursor c, String column) {
		return c.getLong(c.getColumnIndexOrThrow(column));
	}

	static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	// messages, shared by SingleMessageDB and GroupMessageDB
	static long insertMessage(String table, MessageEntity m) {
		// insert returns the new row id, or -1 on failure, and that id is written back into m so
		// later updateMessage calls find the row.
		m.id = db().insert(table, null, values(m));
		return m.id;
	}

	static void updateMessage(String table, MessageEntity m) {
		// Rewrites every column from m and matches on m.id, so m must come from insertMessage or
		// getMessages.
		db().update(table, values(m), "id=" + m.id, null);
	}

	// oldest first
	static ArrayList<MessageEntity> getMessages(String table, String column, String value) {
		ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
		// Ordering by time and then id keeps messages with equal timestamps in insertion order.
		Cursor c = db().query(table, null, column + "=?", new String[] { value }, null, null, "time,id");
		while (c.moveToNext()) {
			MessageEntity m = new MessageEntity();
			m.id = getLong(c, "id");
			m.partner = getString(c, "partner");
			m.groupId = getString(c, "groupId");
			m.smsMember = getString(c, "smsMember");
			m.content = getString(c, "content");
			m.time = getLong(c, "time");
			m.direction = getInt(c, "direction");
			m.transferState = getInt(c, "transferState");
			m.remark = getString(c, "remark");
			list.add(m);
		}
		c.close();
		return list;
	}

	// what was still being sent when the app stopped has failed
	static void resetProcess(String table) {
		// Turns state 1 (sending) into 3 (failed) on every row of the given table.
		db().execSQL("UPDATE " + table + " SET transferState=3 WHERE transferState=1");
	}

	private static ContentValues values(MessageEntity m) {
		// id is left out, so inserts get an autoincrement id and updates never change it.
		ContentValues v = new ContentValues();
		v.put("partner", m.partner);
		v.put("groupId", m.groupId);
		v.put("smsMember", m.smsMember);
		v.put("content", m.content);
		v.put("time", m.time);
		v.put("direction", m.direction);
		v.put("transferState", m.transferState);
		v.put("remark", m.remark);
		return v;
	}
}

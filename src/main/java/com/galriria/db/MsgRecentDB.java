/*
 * Keeps the recent-conversation list in chat.db's msg_recent table, one row per partner. update
 * writes a whole row and replaces any earlier row for that partner. Every read goes through
 * query(), which maps rows to MsgRecent, newest first.
 */
package com.galriria.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.galriria.entity.MsgRecent;

import java.util.ArrayList;

/**
 * Recent conversations, one row per partner
 */
public class MsgRecentDB {

	// newest first
	public static ArrayList<MsgRecent> getMsgRecentList() {
		return query(null, null);
	}

	// null when there is no conversation with the partner
	public static MsgRecent getMsgRecent(String partner) {
		ArrayList<MsgRecent> list = query("partner=?", new String[] { partner });
		// partner is the primary key, so the list holds at most one row.
		return list.isEmpty() ? null : list.get(0);
	}

	// insert or replace by partner
	public static void update(MsgRecent r) {
		ContentValues v = new ContentValues();
		v.put("partner", r.partner);
		v.put("partnerType", r.partnerType);
		v.put("showName", r.showName);
		v.put("unReadCount", r.unReadCount);
		v.put("transferState", r.transferState);
		v.put("content", r.content);
		v.put("time", r.time);
		// Every column is rewritten, so callers must pass the complete row, including unReadCount,
		// not just the changed fields.
		ChatDBOpenHelper.db().replace(ChatDBOpenHelper.RECENT, null, v);
	}

	public static void resetProcess() {
		// msg_recent also has transferState, so the same sending-to-failed reset applies to the
		// preview rows.
		ChatDBOpenHelper.resetProcess(ChatDBOpenHelper.RECENT);
	}

	private static ArrayList<MsgRecent> query(String where, String[] args) {
		ArrayList<MsgRecent> list = new ArrayList<MsgRecent>();
		Cursor c = ChatDBOpenHelper.db().query(ChatDBOpenHelper.RECENT, null, where, args, null, null, "time DESC");
		while (c.moveToNext()) {
			MsgRecent r = new MsgRecent();
			r.partner = ChatDBOpenHelper.getString(c, "partner");
			r.partnerType = ChatDBOpenHelper.getInt(c, "partnerType");
			r.showName = ChatDBOpenHelper.getString(c, "showName");
			r.unReadCount = ChatDBOpenHelper.getInt(c, "unReadCount");
			r.transferState = ChatDBOpenHelper.getInt(c, "transferState");
			r.content = ChatDBOpenHelper.getString(c, "content");
			r.time = ChatDBOpenHelper.getLong(c, "time");
			list.add(r);
		}
		c.close();
		return list;
	}
}

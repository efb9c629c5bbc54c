/*
 * Looks up one chat_group row in chat.db by id and type and returns its member count and member
 * list.
 */
package com.galriria.db;

import android.database.Cursor;

import com.galriria.entity.GroupEntity;

/**
 * Groups of numbers for mass messages
 */
public class GroupDB {

	// null when unknown
	public static GroupEntity getGroup(String groupId, int partnerType) {
		Cursor c = ChatDBOpenHelper.db().query("chat_group", null, "id=? AND type=?",
				new String[] { groupId, String.valueOf(partnerType) }, null, null, null);
		GroupEntity g = null;
		// id and type form the primary key, so at most one row matches.
		if (c.moveToFirst()) {
			g = new GroupEntity();
			g.memberCount = ChatDBOpenHelper.getInt(c, "memberCount");
			g.members = ChatDBOpenHelper.getString(c, "members");
		}
		c.close();
		return g;
	}
}

/*
 * Reads and writes the strangers table of strangers.db, mapping each row to a UserInfo with the
 * cursor getters of ChatDBOpenHelper.
 */
package com.galriria.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.galriria.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Strangers: app users met in chats that are not in the phone book
 */
public class ContactsDB {

	public static ArrayList<UserInfo> getStrangers() {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		// No filter and no order, so every stored stranger is returned.
		Cursor c = ContactsDBOpenHelper.db().query("strangers", null, null, null, null, null, null);
		while (c.moveToNext()) {
			UserInfo u = new UserInfo();
			u.userNumber = ChatDBOpenHelper.getString(c, "userNumber");
			u.phoneNumber = ChatDBOpenHelper.getString(c, "phoneNumber");
			u.fullNumber = ChatDBOpenHelper.getString(c, "fullNumber");
			u.chat = ChatDBOpenHelper.getInt(c, "chat");
			u.directCall = ChatDBOpenHelper.getInt(c, "directCall");
			list.add(u);
		}
		c.close();
		return list;
	}

	// insert or replace by userNumber
	public static void addStrangers(List<UserInfo> strangers) {
		for (UserInfo u : strangers) {
			ContentValues v = new ContentValues();
			v.put("userNumber", u.userNumber);
			v.put("phoneNumber", u.phoneNumber);
			v.put("fullNumber", u.fullNumber);
			v.put("chat", u.chat);
			v.put("directCall", u.directCall);
			// replace acts as INSERT OR REPLACE on the userNumber primary key, so a later entry
			// with the same userNumber overwrites the earlier one; each row is a separate
			// statement with no transaction.
			ContactsDBOpenHelper.db().replace("strangers", null, v);
		}
	}
}

package com.galriria.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

public class ContactUtil {

	/** the phone-book name of the number, else the number itself */
	public static String getUserNamebyPhoneNumber(Context c, String phone) {
		if (StringUtil.isEmpty(phone))
			return phone;
		Cursor cursor = c.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phone)), new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null)
			return phone;
		try {
			if (cursor.moveToFirst() && StringUtil.isNotEmpty(cursor.getString(0)))
				return cursor.getString(0);
		} finally {
			cursor.close();
		}
		return phone;
	}
}

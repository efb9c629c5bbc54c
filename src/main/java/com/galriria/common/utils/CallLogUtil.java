/*
 * Reads and deletes rows of the system call log through the content resolver. The grouped query
 * keeps the newest row for each distinct number and falls back to the contacts lookup for a name.
 */
package com.galriria.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.galriria.entity.CallLogDataBean;
import com.galriria.ui.SaveCallApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The system call log. */
public class CallLogUtil {

	/** one row per number, newest first; type null = all, "3" = missed (Calls.TYPE) */
	public static List<CallLogDataBean> getAllGroupCallLog(String type) {
		List<CallLogDataBean> list = new ArrayList<CallLogDataBean>();
		// The projection order sets the column indexes read below: 0 is the number and 1 the
		// cached name; rows come newest first.
		Cursor cursor = SaveCallApplication.appContext.getContentResolver().query(Calls.CONTENT_URI,
				new String[] { Calls.NUMBER, Calls.CACHED_NAME }, type == null ? null : Calls.TYPE + "=?",
				type == null ? null : new String[] { type }, Calls.DATE + " DESC");
		if (cursor == null)
			return list;
		// Because rows arrive newest first, the first row kept for a number is its latest call,
		// and later rows for it are skipped.
		Set<String> numbers = new HashSet<String>();
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(0);
				// Rows with no number are dropped, so hidden or unknown callers do not appear.
				if (StringUtil.isEmpty(number) || !numbers.add(number))
					continue;
				CallLogDataBean bean = new CallLogDataBean();
				bean.numberCallLog = number;
				bean.displayNameCallLog = cursor.getString(1);
				// When the log has no cached name, the name is looked up in the contacts by
				// number.
				if (StringUtil.isEmpty(bean.displayNameCallLog))
					bean.displayNameCallLog = ZLTContactUtil.getContactNameByPhoneNumber(number);
				list.add(bean);
			}
		} finally {
			// The cursor is closed even if reading a row or the contact lookup throws.
			cursor.close();
		}
		return list;
	}

	public static void deleteSysCallInfoSByNum(Context c, String number) {
		// Removes every log row for this exact number string; other formats of the same number
		// stay.
		c.getContentResolver().delete(Calls.CONTENT_URI, Calls.NUMBER + "=?", new String[] { number });
	}

	public static void clearAll(Context c) {
		// Null selection deletes every row in the call log.
		c.getContentResolver().delete(Calls.CONTENT_URI, null, null);
	}
}

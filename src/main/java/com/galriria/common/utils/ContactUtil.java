package com.galriria.common.utils;

import android.content.Context;

public class ContactUtil {

	/** the phone-book name of the number (from the contacts the app keeps), else the number itself */
	public static String getUserNamebyPhoneNumber(Context c, String phone) {
		String name = ZLTContactUtil.getContactNameByPhoneNumber(phone);
		// An empty name falls back to the number, so the result is null only when phone is.
		return StringUtil.isNotEmpty(name) ? name : phone;
	}
}

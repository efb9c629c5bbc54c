/*
 * Null and empty string tests, plus a helper that colors the first match of a substring inside a
 * text.
 */
package com.galriria.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** text with the first occurrence of part drawn in color */
	public static CharSequence processColor(String text, String part, int color) {
		SpannableString ss = new SpannableString(text);
		// A null or empty part is treated as not found, so the text comes back uncolored.
		int start = isEmpty(part) ? -1 : text.indexOf(part);
		if (start >= 0)
			ss.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}

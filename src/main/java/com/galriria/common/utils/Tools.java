/*
 * Static helpers used across the app. They cover lenient parsing that falls back to 0 or false,
 * dip-to-pixel and call-duration formatting, showing and closing progress dialogs, storing a
 * string list in SharedPreferences as one joined string, process-name and manifest meta-data
 * lookups, and half-width to full-width conversion. getStringList and putStringList work as a
 * pair: one splits on the same separator the other joins with.
 */
package com.galriria.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Tools {
	/** separates the items of a string list; the items themselves use "‖" */
	private static final String LIST_SEPARATOR = "\u001e";

	public static String nullToString(String s) {
		return s == null ? "" : s;
	}

	/** "1" or "true" */
	public static boolean nullToBoolean(String s) {
		// Matches "1" exactly and "true" in any case; null and anything else give false.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static int stringToInt(String s) {
		try {
			// Null, blank or non-numeric input lands in the catch and yields 0, so a result of 0
			// can also mean the text was unparsable.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double stringToDouble(String s) {
		try {
			// The same fallback applies: null or bad text gives 0.0.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int convertDIP2PX(Context c, int dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5.
		return (int) (dip * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** e.g. "1小时2分3秒", "40秒" */
	public static String getCallTimeText(int seconds) {
		// For example, 3723 s gives h=1, m=2, s=3, so "1小时2分3秒"; 3600 s gives "1小时0分0秒" because
		// minutes are shown whenever hours are.
		int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s + "秒";
	}

	public static CharSequence processColor(String text, String part, int color) {
		return StringUtil.processColor(text, part, color);
	}

	public static ProgressDialog showProgress(Context c, String title, String msg, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(c, title, msg, indeterminate, cancelable);
	}

	public static void closeProgress(ProgressDialog d) {
		// A null or already dismissed dialog is ignored.
		if (d != null && d.isShowing())
			d.dismiss();
	}

	/** the list stored by putStringList; empty when absent */
	public static List<String> getStringList(SharedPreferences sp, String key) {
		String s = sp.getString(key, null);
		// An empty stored value reads back as an empty list; a list holding only one empty string
		// is also stored as "" and so reads back empty too.
		if (TextUtils.isEmpty(s))
			return new ArrayList<String>();
		// Limit -1 keeps trailing empty items, and copying into an ArrayList makes the result
		// modifiable.
		return new ArrayList<String>(Arrays.asList(s.split(LIST_SEPARATOR, -1)));
	}

	/** stores the list as one String under key */
	public static SharedPreferences.Editor putStringList(SharedPreferences.Editor e, String key, List<String> list) {
		return e.putString(key, TextUtils.join(LIST_SEPARATOR, list));
	}

	public static String getCurProcessName(Context c) {
		// From API 28 the platform gives the process name directly; older versions scan the
		// running processes for this pid and return null if the list is null or nothing matches.
		if (Build.VERSION.SDK_INT >= 28)
			return Application.getProcessName();
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null)
			for (ActivityManager.RunningAppProcessInfo info : list)
				if (info.pid == Process.myPid())
					return info.processName;
		return null;
	}

	/** <meta-data> of the application element as a String, "" when absent */
	public static String getMetaData(Context c, String key) {
		try {
			Bundle b = c.getPackageManager().getApplicationInfo(c.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Any value type is turned into text with String.valueOf, so an integer meta-data
			// value comes back as its digits.
			if (b != null && b.containsKey(key))
				return String.valueOf(b.get(key));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/** MM market channel from the meta-data "MMChannel" */
	public static String getMMChannel(Context c) throws Exception {
		String channel = getMetaData(c, "MMChannel");
		// getMetaData reads an absent key as "", and that is turned into an exception here.
		if (channel.length() == 0)
			throw new Exception("no MM channel");
		return channel;
	}

	public static boolean isCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** half-width to full-width characters (keeps TextView line breaks even) */
	public static String ToDBC(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// A space becomes the ideographic space U+3000, and printable ASCII 33–126 is shifted
			// by 65248 into the full-width forms, e.g. 'A' (65) becomes 65313.
			if (c[i] == ' ')
				c[i] = '\u3000';
			else if (c[i] > 32 && c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}
}

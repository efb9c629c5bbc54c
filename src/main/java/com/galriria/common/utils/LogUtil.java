package com.galriria.common.utils;

import android.util.Log;

/** Log output goes to logcat only (android.util.Log is thread-safe). */
public final class LogUtil {
	private static final String TAG = "app";

	public static void i(String msg) {
		// String.valueOf makes a null message print as "null".
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void writeLog(String msg) {
		// Same as i.
		Log.i(TAG, String.valueOf(msg));
	}
}

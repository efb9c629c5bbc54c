/*
 * Watches for SMS changes. On each change it reads only the body of the newest inbox message,
 * takes the first standalone run of four to six digits and posts it to the handler. Because the
 * observer is built with that handler, onChange runs on the handler's thread.
 */
package com.galriria.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，从最新一条收到的短信取出 4-6 位验证码，发给 handler（what=0，obj=验证码）
 */
public class SmsContentObserver extends ContentObserver {
	/**
	 * The lookarounds reject digit runs that touch other digits: "code 482913 valid" yields
	 * 482913, while a seven-digit run yields nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private Context context;
	private Handler handler;

	public SmsContentObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Sorting by date descending makes the first row the newest message, and only the body
		// column is fetched.
		Cursor c = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null,
				null, "date desc");
		if (c == null)
			return;
		try {
			if (c.moveToFirst() && c.getString(0) != null) {
				Matcher m = CODE.matcher(c.getString(0));
				if (m.find())
					handler.obtainMessage(0, m.group()).sendToTarget();
			}
		} finally {
			// Closing in finally releases the cursor even if reading or matching throws.
			c.close();
		}
	}
}

package com.galriria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.galriria.helper.GlobalVariable;

public final class ToastUtil {

	/** may be called from any thread (UserLoginActivity toasts from its login thread) */
	public static void show(Context c, String msg) {
		// A toast needs a looper thread, so off the main thread the call is posted there.
		if (Looper.myLooper() == Looper.getMainLooper())
			Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
		else
			post(c, msg);
	}

	public static void show(Context c, int resId) {
		show(c, c.getString(resId));
	}

	/** gravity: where the toast shows, e.g. Gravity.BOTTOM */
	public static void show(Context c, String msg, int gravity) {
		Toast t = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
		t.setGravity(gravity, 0, t.getYOffset());
		t.show();
	}

	public static void showBottom(Context c, String msg) {
		show(c, msg, Gravity.BOTTOM);
	}

	/** Debug builds only; may be called from any thread. */
	public static void debugApp(Context c, String msg) {
		if (!GlobalVariable.RELEASE)
			post(c, msg);
	}

	private static void post(final Context c, final String msg) {
		// Runs on the main thread, so show() takes the direct branch and does not post again.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(c, msg);
			}
		});
	}
}

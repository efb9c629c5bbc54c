package com.galriria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.galriria.helper.GlobalVariable;

public final class ToastUtil {

	public static void show(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context c, int resId) {
		Toast.makeText(c, resId, Toast.LENGTH_SHORT).show();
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
	public static void debugApp(final Context c, final String msg) {
		if (GlobalVariable.RELEASE)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(c, msg);
			}
		});
	}
}

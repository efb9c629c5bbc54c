/*
 * Runs a one-second text countdown on the main thread and calls a listener once zero is reached.
 */
package com.galriria.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class UITools {

	public interface DowncountListener {
		void finishDowncount();
	}

	/** Shows template with placeholder = seconds left, once a second, then calls l at 0. */
	public static void countdownTextToZero(final TextView v, final String template, final String placeholder,
			final int seconds, final DowncountListener l) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			// left lives inside the runnable, so each call counts on its own; e.g. seconds=3 shows
			// 3, 2, 1, and one second after 1 it calls l.
			int left = seconds;

			@Override
			public void run() {
				if (left > 0) {
					v.setText(template.replace(placeholder, String.valueOf(left--)));
					handler.postDelayed(this, 1000);
				} else if (l != null) {
					l.finishDowncount();
				}
			}
		});
	}
}

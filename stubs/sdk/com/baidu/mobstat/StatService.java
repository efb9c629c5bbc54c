// Stand-in for the Baidu mobstat SDK (page statistics): does nothing.
package com.baidu.mobstat;

import android.app.Activity;

public class StatService {
	public static void onResume(Activity a) {}
	public static void onPause(Activity a) {}
}

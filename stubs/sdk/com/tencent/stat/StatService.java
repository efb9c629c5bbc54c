// Stand-in for the Tencent MTA SDK (page statistics): does nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static void onResume(Context c) {}
	public static void onPause(Context c) {}
}

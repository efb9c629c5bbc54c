// Stand-in for the Tencent MTA SDK configuration: does nothing.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
	public static void setInstallChannel(Context c, String channel) {}
	public static void setDebugEnable(boolean debug) {}
}

// Stand-in for the XG push SDK configuration: never registered, so no token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context c, boolean debug) {}
	public static String getToken(Context c) { return null; }
}

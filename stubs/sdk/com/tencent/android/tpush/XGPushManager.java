// Stand-in for the XG push SDK manager: there is no push server, so registration fails.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
	public static void registerPush(Context c, final XGIOperateCallback cb) {
		new Handler(Looper.getMainLooper()).post(() -> cb.onFail(null, -1, "no push server"));
	}
}

// Stand-in for the China Telecom pay SDK: every payment answers failed (what 293).
package com.ffcs.inapppaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import com.ffcs.inapppaylib.bean.response.PayResponse;

public class PayHelper {
	private static PayHelper instance;

	public static PayHelper getInstance(Context c) { return instance == null ? instance = new PayHelper() : instance; }

	public void init(String appId, String appSecret) {}

	public void pay(Activity a, String payCode, Handler h) { h.obtainMessage(293, new PayResponse("-1", "not paid", null)).sendToTarget(); }
}

/*
 * Starts a number lookup through MMUserClient as soon as it is constructed and relays the result
 * on the activity's UI thread. A result code of 0 counts as success, and the same code decides
 * GlobalVariable.isFailToGetNumber before the listener runs.
 */
package com.galriria.helper;

import android.app.Activity;

import mm.purchasesdk.MMUserClient;

/**
 * 中国移动 MM 一键取号
 */
public class MMClientHelper {

	public interface MMClientHelperListener {
		void getNumberCompleted(boolean success, String mobile, String uid, String accessToken);
	}

	/** 构造即开始取号，结果在界面线程回调 */
	public MMClientHelper(final MMClientHelperListener listener, final Activity activity, boolean b, Object o) {
		MMUserClient.getNumber(activity, new MMUserClient.Listener() {
			@Override
			public void onResult(final int code, final String mobile, final String uid, final String token) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GlobalVariable.isFailToGetNumber = code != 0;
						listener.getNumberCompleted(code == 0, mobile, uid, token);
					}
				});
			}
		});
	}
}

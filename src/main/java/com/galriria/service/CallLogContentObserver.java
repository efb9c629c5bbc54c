/*
 * Reacts to call-log changes by marking them in GlobalVariable and reloading the log on a new
 * thread, so the handler's thread is not blocked.
 */
package com.galriria.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.galriria.helper.GlobalVariable;
import com.galriria.ui.SaveCallApplication;

/**
 * 通话记录变化时在后台重新加载（loadCallLog 自己发广播）
 */
public class CallLogContentObserver extends ContentObserver {

	public CallLogContentObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		GlobalVariable.bCalllogChange = true;
		new Thread() {
			@Override
			public void run() {
				SaveCallApplication.loadCallLog();
			}
		}.start();
	}
}

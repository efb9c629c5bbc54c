/*
 * Reloads contacts and user info on a new thread whenever the contacts provider reports a change,
 * which leaves the handler's thread free.
 */
package com.galriria.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.galriria.common.utils.ZLTContactUtil;

/**
 * 联系人变化时在后台重新加载（getContactAndUserInfo 自己发 ACTION_CONTACT_UPDATE 广播）
 */
public class ContactContentObserver extends ContentObserver {

	public ContactContentObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		new Thread() {
			@Override
			public void run() {
				ZLTContactUtil.getContactAndUserInfo();
			}
		}.start();
	}
}

/*
 * Keeps the IM connection up while the service runs and shows new messages as a notification. Each
 * start logs in again only when the IM account is valid, and destroying the service disconnects on
 * a separate thread.
 */
package com.galriria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galriria.helper.ASmackHelper;
import com.galriria.helper.ChatDataCenter;
import com.galriria.helper.ChatUtils;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;

/**
 * 保持 IM 登录，负责新消息通知
 */
public class ChatService extends Service {
	/**
	 * A single fixed id, so each new message replaces the previous notification and
	 * cancelNotification removes it.
	 */
	private static final int NOTIFY_ID = 0x1C4A7;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (ChatDataCenter.getChatDataCenter().isValidIM()) {
			ChatUtils.connectAndLogin();
		}
		// START_STICKY asks the system to restart the service after it is killed, so
		// onStartCommand runs again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		new Thread() {
			@Override
			public void run() {
				ASmackHelper.disconnect();
			}
		}.start();
	}

	public static void notifyMessage(Context context, String from, String text) {
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(text).setContentTitle(from).setContentText(text).setContentIntent(pi)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).getNotification();
		((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, n);
	}

	public static void cancelNotification(Context context) {
		((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
	}
}

/*
 * Forwards each start request, with its extras intact, to DownloadService, then stops itself for
 * that startId; binding returns null.
 */
package com.galriria.gamehall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galriria.app.wall.DownloadService;

/** 游戏厅的下载：把每个下载（同样的extras）交给应用墙的DownloadService */
public class GameHallDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			startService(new Intent(intent).setClass(this, DownloadService.class));
		}
		// stopSelf(startId) stops the service only if no newer start has arrived since.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

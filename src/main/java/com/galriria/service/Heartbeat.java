/*
 * Keeps the session alive with a self-scheduling tick on a handler created with the service. Each
 * tick checks the lock screen, then calls ActiveSession on a background thread and posts the next
 * tick after the delay the reply gives.
 */
package com.galriria.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.ActiveSession;
import com.galriria.ui.LockScreenActivity;
import com.galriria.ui.SaveCallApplication;

/**
 * 会话心跳：定期调用 ActiveSession，间隔由服务器的 next（秒）决定；并负责手势锁屏
 */
public class Heartbeat extends Service {
	private final Handler handler = new Handler();
	private volatile boolean running;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			checkLock();
			new Thread() {
				@Override
				public void run() {
					ActiveSession aProtocol = new ActiveSession(Heartbeat.this);
					// Falls back to an hour when the request fails or the reply's next value is
					// not positive.
					int next = 3600;
					if (aProtocol.doSubmit() && aProtocol.getResult().iResult.iNext > 0)
						next = aProtocol.getResult().iResult.iNext;
					// Checked after the request, so a tick still in flight during onDestroy does
					// not post again. The 1000L keeps the millisecond product a long: 3600 gives
					// 3,600,000.
					if (running)
						handler.postDelayed(tick, next * 1000L);
				}
			}.start();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			handler.post(tick);
		} else {
			checkLock();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	/** 开了手势锁且还没解锁时，应用界面在前台就显示锁屏 */
	private void checkLock() {
		if (GlobalVariable.LockScreenOn && GlobalVariable.GesturePassword != null && !GlobalVariable.bForeground
				&& !SaveCallApplication.activitys.isEmpty()) {
			startActivity(new Intent(this, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}

// Stand-in for CSipSimple's SIP service: plain, accepts the call_number/call_name extras and keeps nothing.
package com.csipsimple.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SipService extends Service {
	@Override
	public int onStartCommand(Intent i, int flags, int startId) { return START_NOT_STICKY; }

	@Override
	public IBinder onBind(Intent i) { return null; }
}

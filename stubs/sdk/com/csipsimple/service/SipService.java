// Stand-in for CSipSimple's SIP service: a call handed to it (call_number) ends at once, as there is no audio device here, and,
// unless the money-saved dialog is turned off, it sends what the in-call screen sends when a call ends (duration 0 s).
package com.csipsimple.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galriria.helper.GlobalVariable;

public class SipService extends Service {
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		if (i != null && i.hasExtra("call_number") && GlobalVariable.needShowSaveMoneyDialog)
			sendBroadcast(new Intent("com.galriria.ui.show.savedialog").putExtra("duration", 0L));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent i) { return null; }
}

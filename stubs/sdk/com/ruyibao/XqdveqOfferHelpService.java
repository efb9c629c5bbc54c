// Stand-in for the DianJoy offer wall service: a plain service.
package com.ruyibao;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XqdveqOfferHelpService extends Service {
	@Override
	public IBinder onBind(Intent i) { return null; }
}

// Stand-in for the XG push SDK receiver: dispatches the PUSH_MESSAGE / FEEDBACK broadcasts to the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context c, Intent i) {
		String content = i.getStringExtra("content"), tag = i.getStringExtra("tag");
		int err = i.getIntExtra("errCode", 0);
		if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(i.getAction())) {
			// a message with custom content is a shown notification, otherwise a text message
			if (i.hasExtra("custom_content")) onNotifactionShowedResult(c, new XGPushShowedResult(content, i.getStringExtra("custom_content")));
			else onTextMessage(c, new XGPushTextMessage(content));
		} else if ("com.tencent.android.tpush.action.FEEDBACK".equals(i.getAction())) {
			switch (i.getIntExtra("type", 0)) {
			// An empty result is passed, where the SDK's register result carries the device token.
			case 1: onRegisterResult(c, err, new XGPushRegisterResult()); break;
			case 2: onUnregisterResult(c, err); break;
			case 3: onSetTagResult(c, err, tag); break;
			case 4: onDeleteTagResult(c, err, tag); break;
			case 5: onNotifactionClickedResult(c, new XGPushClickedResult()); break;
			}
		}
	}

	public abstract void onDeleteTagResult(Context c, int errCode, String tag);
	public abstract void onNotifactionClickedResult(Context c, XGPushClickedResult r);
	public abstract void onNotifactionShowedResult(Context c, XGPushShowedResult r);
	public abstract void onRegisterResult(Context c, int errCode, XGPushRegisterResult r);
	public abstract void onSetTagResult(Context c, int errCode, String tag);
	public abstract void onTextMessage(Context c, XGPushTextMessage m);
	public abstract void onUnregisterResult(Context c, int errCode);
}

package com.galriria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DownloadFileTools {

	/** broadcasts action with the file's bundle (package name etc.) as extras */
	public static void sendFileStateBroadCast(Bundle bundle, String action, Context c) {
		Intent intent = new Intent(action);
		// A null bundle sends the action with no extras.
		if (bundle != null)
			intent.putExtras(bundle);
		c.sendBroadcast(intent);
	}
}

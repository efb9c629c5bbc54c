/*
 * Reports whether the device has a connected active network, using the application-wide context's
 * ConnectivityManager.
 */
package com.galriria.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galriria.ui.SaveCallApplication;

public class NetworkUtil {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) SaveCallApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

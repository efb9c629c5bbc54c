package com.galriria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/** the app's page in the market (rate us) */
	public static Intent getIntent(Context c) {
		// The id is this app's package name; without an app for market: links, starting the intent
		// throws ActivityNotFoundException.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()));
	}
}

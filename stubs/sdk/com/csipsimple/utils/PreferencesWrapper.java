// Stand-in for CSipSimple's preferences wrapper: plain.
package com.csipsimple.utils;

import android.content.Context;

public class PreferencesWrapper {
	public PreferencesWrapper(Context c) {}
}

// Stand-in for CSipSimple's compatibility settings: plain, nothing to reset.
package com.csipsimple.utils;

public class Compatibility {
	public static void resetCodecsSettings(PreferencesWrapper p) {}
}

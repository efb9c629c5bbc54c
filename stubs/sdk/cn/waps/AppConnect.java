// Stand-in for the Waps offer wall: does nothing.
package cn.waps;

import android.content.Context;

public class AppConnect {
	private static final AppConnect instance = new AppConnect();

	public static AppConnect getInstance(Context c) { return instance; }
	public void showOffers(Context c, String userId) {}
}

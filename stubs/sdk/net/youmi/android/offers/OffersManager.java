// Stand-in for the Youmi offer wall: does nothing.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {
	private static final OffersManager instance = new OffersManager();

	public static OffersManager getInstance(Context c) { return instance; }
	public void showOffersWall() {}
}

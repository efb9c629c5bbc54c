// Stand-in for the ruyibao offer wall: does nothing.
package com.ruyibao;

import android.content.Context;

public class Xqdveq {
	public static void showActivityOffers(Context c) {}
}

// Stand-in for the DianJoy offer wall: does nothing.
package com.ruyibao;

import android.content.Context;

public class Xqdveq {
	public static void showActivityOffers(Context c) {}
}

// Stand-in for the XG push SDK: XGPro switch, does nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {
	public static void enableXGPro(Context c, boolean enable) {}
}

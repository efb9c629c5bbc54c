// Stand-in for the UnionPay plugin: starts its pay screen for a result, which answers cancelled.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static int startPayByJAR(Activity a, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
		a.startActivityForResult(new Intent(a, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
		return 0;
	}
}

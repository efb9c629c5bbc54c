package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.GetComboListResp;

/**
 * Shows or hides the caller number; code 33: a package must be bought, the reply then lists
 * packages as GetComboList
 */
public class SetCallDisplay extends GetComboList {

	public SetCallDisplay(Context context) {
		super(context);
	}

	public boolean doSubmit(boolean showCaller) {
		resp = new GetComboListResp();
		return post("SetCallDisplay", null, "Display", showCaller ? "1" : "0");
	}
}

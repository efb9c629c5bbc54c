package com.galriria.rmi;

import android.content.Context;

import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.GetComboListResp;

/**
 * Shows or hides the caller number; code 33: a package must be bought, the reply then lists
 * packages as GetComboList. Code 0 keeps the choice in GlobalVariable.iShowCaller and the config.
 */
public class SetCallDisplay extends GetComboList {

	public SetCallDisplay(Context context) {
		super(context);
	}

	public boolean doSubmit(boolean showCaller) {
		// A fresh reply, filled by GetComboList.start(); with code 33 it holds the packages to
		// buy.
		resp = new GetComboListResp();
		if (!post("SetCallDisplay", null, "Display", showCaller ? "1" : "0"))
			return false;
		// Only code 0 saves the choice; other codes still return true, so callers check iCode.
		if (resp.iCode == 0) {
			GlobalVariable.iShowCaller = showCaller;
			GlobalVariable.SaveConfig();
		}
		return true;
	}
}

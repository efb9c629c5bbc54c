/*
 * Requests the user's points and stores the value attribute of <integral> in
 * GlobalVariable.integral; nothing is written when the request fails before that tag.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.helper.GlobalVariable;

/**
 * Points into GlobalVariable.integral: <result code="0"/><integral value=/>
 */
public class GetUserIntegral extends XmlRequest {

	public GetUserIntegral(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		return post("GetUserIntegral", null);
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("integral"))
			GlobalVariable.integral = intAttr("value");
	}
}

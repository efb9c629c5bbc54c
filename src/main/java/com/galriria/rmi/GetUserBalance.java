/*
 * Requests the user's balance and writes both parts straight into GlobalVariable; no result object
 * is kept, so callers read the globals after doSubmit returns true.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.helper.GlobalVariable;

/**
 * Balance in fen into GlobalVariable: <result code="0"/><balance usable= given=/>
 */
public class GetUserBalance extends XmlRequest {

	public GetUserBalance(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		return post("GetUserBalance", null);
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("balance")) {
			GlobalVariable.iUsableBalance = intAttr("usable");
			GlobalVariable.iGivenBalance = intAttr("given");
		}
	}
}

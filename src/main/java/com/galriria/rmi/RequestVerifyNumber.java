package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.RequestVerifyNumberResp;

/**
 * Asks for a verify code sent to the number; type 1 SMS, 2 voice call
 */
public class RequestVerifyNumber extends XmlRequest {
	private RequestVerifyNumberResp resp;

	public RequestVerifyNumber(Context context) {
		super(context);
	}

	public boolean doSubmit(String mobile, int type) {
		// A fresh reply per call.
		resp = new RequestVerifyNumberResp();
		boolean ret = post("RequestVerifyNumber", null, "Mobile", mobile, "Type", String.valueOf(type));
		// Copied after post(), which resets code to -1, so a failure gives iCode -1.
		resp.iCode = code;
		return ret;
	}

	public RequestVerifyNumberResp getResult() {
		return resp;
	}
}

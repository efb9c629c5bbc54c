package com.galriria.rmi;

import android.content.Context;

/**
 * Reports a paid telecom order: <result code=/>
 */
public class SubmitTelecomOrder extends XmlRequest {

	public SubmitTelecomOrder(Context context) {
		super(context);
	}

	// the server's code, -1 when the request failed
	public int doSumbmit(String orderNo, String telecomOrderNo) {
		// post() resets code to -1 first, so no earlier call's code comes back.
		post("SubmitTelecomOrder", null, "OrderNo", orderNo, "TelecomOrderNo", telecomOrderNo);
		return code;
	}
}

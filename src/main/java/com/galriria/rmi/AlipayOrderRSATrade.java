/*
 * Requests a signed order for the given amount and item. It collects the result code, order
 * content and signature into a new AlipayOrderResp on each submit.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.AlipayOrderResp;

/**
 * Signed Alipay order: <result code=/><content>order info</content><sign>t</sign>
 */
public class AlipayOrderRSATrade extends XmlRequest {
	private AlipayOrderResp resp;

	public AlipayOrderRSATrade(Context context) {
		super(context);
	}

	// amount in yuan
	public boolean doSubmit(int amount, String payType, String item, String quantity) {
		resp = new AlipayOrderResp();
		return post("AlipayOrderRSATrade", null, "Amount", String.valueOf(amount), "PayType", payType, "ItemName",
				item, "Quantity", quantity);
	}

	public AlipayOrderResp getResult() {
		return resp;
	}

	@Override
	protected void end(String tag, String text) {
		// content and sign are read in end, where the element text is complete; the code is taken
		// when result closes.
		if (tag.equals("result"))
			resp.iCode = code;
		else if (tag.equals("content"))
			resp.content = text;
		else if (tag.equals("sign"))
			resp.sign = text;
	}
}

/*
 * Submits a UnionPay order and keeps the trade number from the <tn> text, read at the end tag once
 * all of its text has been gathered.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.Tools;
import com.galriria.rmi.bean.UnionpayOrderResp;

/**
 * UnionPay order, gives the trade number: <result code=/><tn>t</tn>
 */
public class UnionpayStandardOrderSubmit extends XmlRequest {
	private UnionpayOrderResp resp;

	public UnionpayStandardOrderSubmit(Context context) {
		super(context);
	}

	// amount in yuan
	public boolean doSubmit(int amount, int payType, String payUserId, int orderType, String item, String quantity) {
		resp = new UnionpayOrderResp();
		// Numbers go out as strings; ItemName and Quantity are left out when null, because post
		// skips null values.
		return post("UnionpayStandardOrderSubmit", null, "Amount", String.valueOf(amount), "PayType",
				String.valueOf(payType), "PayUserID", Tools.nullToString(payUserId), "OrderType",
				String.valueOf(orderType), "ItemName", item, "Quantity", quantity);
	}

	public UnionpayOrderResp getResult() {
		return resp;
	}

	@Override
	protected void end(String tag, String text) {
		if (tag.equals("result"))
			resp.iCode = code;
		else if (tag.equals("tn"))
			resp.iTN = text;
	}
}

/*
 * Submits a WeChat prepay order and copies each text field of the reply into a new response at its
 * end tag, where the full trimmed text is known.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.WeChatPayOrderResp;

/**
 * WeChat prepay order: <result code=/><partnerId>t</partnerId><prepayId>t</prepayId><nonceStr>t</nonceStr>
 * <timeStamp>t</timeStamp><sign>t</sign>
 */
public class WeChatPayOrderSubmit extends XmlRequest {
	private WeChatPayOrderResp resp;

	public WeChatPayOrderSubmit(Context context) {
		super(context);
	}

	public boolean doSubmit(int amount, int quantity, String payType, String item) {
		resp = new WeChatPayOrderResp();
		return post("WeChatPayOrderSubmit", null, "Amount", String.valueOf(amount), "Quantity",
				String.valueOf(quantity), "PayType", payType, "ItemName", item);
	}

	public WeChatPayOrderResp getResult() {
		return resp;
	}

	@Override
	protected void end(String tag, String text) {
		// Tags are compared in lowercase because the base class lowercases them, so <partnerId>
		// arrives as "partnerid".
		if (tag.equals("result"))
			resp.iCode = code;
		else if (tag.equals("partnerid"))
			resp.partnerId = text;
		else if (tag.equals("prepayid"))
			resp.prepayId = text;
		else if (tag.equals("noncestr"))
			resp.nonceStr = text;
		else if (tag.equals("timestamp"))
			resp.timeStamp = text;
		else if (tag.equals("sign"))
			resp.sign = text;
	}
}

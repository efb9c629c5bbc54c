package com.galriria.rmi;

import android.content.Context;

/**
 * Recharge with a card: <result code= value="fen"/>; 41 unknown card or wrong password, 42 used
 */
public class RechargeByCard extends XmlRequest {
	private int value;

	public RechargeByCard(Context context) {
		super(context);
	}

	public boolean doSubmit(String cardNumber, String cardPassword, int rechargeType) {
		// Reset so a failed request does not report the previous recharge's value.
		value = 0;
		return post("RechargeByCard", null, "CardNumber", cardNumber, "CardPassword", cardPassword, "RechargeType",
				String.valueOf(rechargeType));
	}

	public int getCode() {
		return code;
	}

	// fen added
	public int getValue() {
		return value;
	}

	@Override
	protected void start(String tag) {
		// value comes from the same <result> that carries the code.
		if (tag.equals("result"))
			value = intAttr("value");
	}
}

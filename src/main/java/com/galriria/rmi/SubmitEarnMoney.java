package com.galriria.rmi;

import android.content.Context;

/**
 * Claims a reward (type "market": rating the app): <result code= integral=/>
 */
public class SubmitEarnMoney extends XmlRequest {

	public SubmitEarnMoney(Context context) {
		super(context);
	}

	public boolean doSubmit(String type) {
		return post("SubmitEarnMoney", null, "Type", type);
	}

	/**
	 * -1 when the request failed or no code came.
	 */
	public int getCode() {
		return code;
	}
}

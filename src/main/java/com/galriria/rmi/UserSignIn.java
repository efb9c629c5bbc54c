/*
 * Signs the user in for the day and keeps the points added and the new total from the <result>
 * attributes.
 */
package com.galriria.rmi;

import android.content.Context;

/**
 * Daily sign-in: <result code= integral="added" total="points now"/>; 50 already signed in today
 */
public class UserSignIn extends XmlRequest {
	private int integral;
	private int total;

	public UserSignIn(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		// Reset first so a failed request does not leave the previous call's numbers behind.
		integral = total = 0;
		return post("UserSignIn", null);
	}

	public int getCode() {
		return code;
	}

	public int getIntegral() {
		return integral;
	}

	public int getTotal() {
		return total;
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("result")) {
			integral = intAttr("integral");
			total = intAttr("total");
		}
	}
}

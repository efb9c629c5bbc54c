package com.galriria.rmi;

import android.content.Context;

/**
 * Server sends the password by SMS: <result code=/>; 4 number not registered
 */
public class GetPassword extends XmlRequest {

	public GetPassword(Context context) {
		super(context);
	}

	public boolean doSubmit(String mobile) {
		return post("GetPassword", null, "Mobile", mobile);
	}

	/**
	 * -1 when the request failed or no code came.
	 */
	public int getCode() {
		return code;
	}
}

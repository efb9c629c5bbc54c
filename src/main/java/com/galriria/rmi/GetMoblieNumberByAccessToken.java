/*
 * Exchanges an access token and unique id for a mobile number and password. Both arrive as element
 * text rather than attributes, so they are read in end().
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.MobileNumberResp;

/**
 * Number and password of an operator access token:
 * <result code=/><mobileNumber>t</mobileNumber><password>t</password>
 */
public class GetMoblieNumberByAccessToken extends XmlRequest {
	private MobileNumberResp resp;

	public GetMoblieNumberByAccessToken(Context context) {
		super(context);
	}

	public boolean doSubmit(String accessToken, String uniqueId) {
		resp = new MobileNumberResp();
		return post("GetMoblieNumberByAccessToken", null, "AccessToken", accessToken, "UniqueID", uniqueId);
	}

	public MobileNumberResp getMobileResp() {
		return resp;
	}

	@Override
	protected void end(String tag, String text) {
		// code was already set by the base class at the <result> start tag; it stays -1 when the
		// result carries no code attribute.
		if (tag.equals("result"))
			resp.code = code;
		else if (tag.equals("mobilenumber"))
			resp.mobileNumber = text;
		else if (tag.equals("password"))
			resp.password = text;
	}
}

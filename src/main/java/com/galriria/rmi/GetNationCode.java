package com.galriria.rmi;

import android.content.Context;

import com.galriria.helper.GlobalVariable;

/**
 * Nation code of the SIM into GlobalVariable.iNationCode: <result code="0"/><nation code="0086"/>
 */
public class GetNationCode extends XmlRequest {

	public GetNationCode(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		return post("GetNationCode", null, "IMSI", GlobalVariable.IMSI);
	}

	@Override
	protected void start(String tag) {
		// Set only when <nation> arrives, so a failed request keeps the old value.
		if (tag.equals("nation"))
			GlobalVariable.iNationCode = attr("code");
	}
}

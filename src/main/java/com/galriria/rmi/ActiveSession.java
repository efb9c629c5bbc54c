/*
 * Posts an ActiveSession request and fills an ActiveSessionResp from the code and attributes of
 * the result element. doSubmit must run before getResult returns anything but null.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.ActiveSessionResp;

/**
 * Heartbeat: <result code="0" next="3600" useLongConn="0"/>
 */
public class ActiveSession extends XmlRequest {
	private ActiveSessionResp resp;

	public ActiveSession(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		resp = new ActiveSessionResp();
		return post("ActiveSession", null);
	}

	public ActiveSessionResp getResult() {
		return resp;
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("result")) {
			resp.iResult.iCode = code;
			// Without a next attribute, iNext keeps the response object's default value rather
			// than whatever intAttr yields for a missing attribute.
			if (attr("next") != null)
				resp.iResult.iNext = intAttr("next");
			resp.iResult.iUseLongConn = intAttr("useLongConn");
		}
	}
}

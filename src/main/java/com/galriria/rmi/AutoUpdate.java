package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.Tools;
import com.galriria.rmi.bean.AutoUpdateResp;

/**
 * Asks for the newest client: <result>0</result><update fileUrl= version= desc=/>
 */
public class AutoUpdate extends XmlRequest {
	private AutoUpdateResp resp;

	public AutoUpdate(Context context) {
		super(context);
	}

	// version: the one to check against, null for the running one
	public boolean doSubmit(String version) {
		// A fresh reply per call, so a failed request shows iResult -1, not the previous reply's.
		resp = new AutoUpdateResp();
		return post("AutoUpdate", null, "Version", version);
	}

	public AutoUpdateResp getResult() {
		return resp;
	}

	@Override
	protected void start(String tag) {
		// Only fileUrl is kept from <update>; version and desc are not read.
		if (tag.equals("update"))
			resp.iFileUrl = attr("fileUrl");
	}

	@Override
	protected void end(String tag, String text) {
		if (tag.equals("result"))
			resp.iResult = Tools.stringToInt(text);
	}
}

package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.SendMessageResp;

/**
 * SMS through the server: <result code= count=/><sms recNumber= status=/>*
 */
public class SendMessage extends XmlRequest {
	// read by the caller even when the request failed
	private SendMessageResp resp = new SendMessageResp();

	public SendMessage(Context context) {
		super(context);
	}

	// receivers: comma list of numbers
	public boolean doSubmit(String receivers, String content, int count) {
		// A fresh reply per call: code -1 and an empty list until parsed.
		resp = new SendMessageResp();
		return post("SendMessage", null, "Receivers", receivers, "Content", content, "Count", String.valueOf(count));
	}

	public SendMessageResp getResult() {
		return resp;
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("result")) {
			// code was already set by startElement().
			resp.result.code = code;
			resp.result.count = intAttr("count");
		} else if (tag.equals("sms")) {
			// One entry per <sms>, in reply order; status 0 means sent.
			SendMessageResp.SMSSendInfo info = new SendMessageResp.SMSSendInfo();
			info.recNumber = attr("recNumber");
			info.status = intAttr("status");
			resp.sendInfoList.add(info);
		}
	}
}

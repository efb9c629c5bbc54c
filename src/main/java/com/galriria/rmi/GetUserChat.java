/*
 * Fetches the IM account. The <Chat> attributes fill the response through the base class's chat(),
 * which accepts it because the response extends AuthenticationResp.Chat.
 */
package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.Tools;
import com.galriria.rmi.bean.GetUserChatResp;

/**
 * IM account: <result>0</result><Chat Server= Account= Domain= Port= Password= EnableSSL= EnableGzip=/>
 */
public class GetUserChat extends XmlRequest {
	private GetUserChatResp resp;

	public GetUserChat(Context context) {
		super(context);
	}

	public boolean doSubmit() {
		resp = new GetUserChatResp();
		return post("GetUserChat", null);
	}

	public GetUserChatResp getResult() {
		return resp;
	}

	@Override
	protected void start(String tag) {
		if (tag.equals("chat"))
			chat(resp);
	}

	@Override
	protected void end(String tag, String text) {
		// This reply carries the result as element text, not as a code attribute, so it is read
		// here at the end tag.
		if (tag.equals("result"))
			resp.iResult = Tools.stringToInt(text);
	}
}

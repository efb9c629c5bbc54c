// Stand-in for the XG push SDK text message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private String content;

	public XGPushTextMessage(String content) { this.content = content; }
	public String getContent() { return content; }
}

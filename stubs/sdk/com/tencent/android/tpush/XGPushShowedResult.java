// Stand-in for the XG push SDK shown-notification result.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private String content, customContent;

	public XGPushShowedResult(String content, String customContent) { this.content = content; this.customContent = customContent; }
	public String getCustomContent() { return customContent; }
}

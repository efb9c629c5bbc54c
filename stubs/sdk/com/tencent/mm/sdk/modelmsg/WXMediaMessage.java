// Stand-in for the WeChat SDK shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public interface IMediaObject {}

	public String title, description;
	public IMediaObject mediaObject;
	public Bitmap thumb;

	public WXMediaMessage() {}
	public WXMediaMessage(IMediaObject o) { mediaObject = o; }
	/**
	 * Keeps the Bitmap; the SDK stores bytes.
	 */
	public void setThumbImage(Bitmap b) { thumb = b; }
}

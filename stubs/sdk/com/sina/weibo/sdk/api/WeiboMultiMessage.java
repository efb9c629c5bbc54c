// Stand-in for the Sina Weibo SDK share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public BaseMediaObject mediaObject;
	public ImageObject imageObject;
}

// Stand-in for the Sina Weibo SDK text object.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}

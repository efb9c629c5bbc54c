// Stand-in for the Sina Weibo SDK error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String msg) { super(msg); }
}

// Stand-in for the Sina Weibo SDK authorisation settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public static class AuthInfo {
		public AuthInfo(Context c, String appKey, String redirectUrl, String scope) {}
	}
}

// Stand-in for the QQ Connect SDK token (openId null: nobody signed in).
package com.tencent.connect.auth;

public class QQToken {
	public final String openId, accessToken;

	public QQToken(String openId, String accessToken) { this.openId = openId; this.accessToken = accessToken; }
}

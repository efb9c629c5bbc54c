// Stand-in for the Sina Weibo SDK access token (expiresIn: seconds from now).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token, uid;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try { expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000; } catch (NumberFormatException e) {}
	}

	public static Oauth2AccessToken parseAccessToken(Bundle b) {
		if (b == null) return null;
		Oauth2AccessToken t = new Oauth2AccessToken(b.getString("access_token"), b.getString("expires_in"));
		t.uid = b.getString("uid");
		return t;
	}

	public boolean isSessionValid() { return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime; }
	public String getToken() { return token; }
	public long getExpiresTime() { return expiresTime; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
}

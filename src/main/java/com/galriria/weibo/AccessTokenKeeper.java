/*
 * Saves, restores and clears a Weibo OAuth token in the private preferences file
 * weibo_access_token. The expiry is stored as an absolute time in milliseconds.
 */
package com.galriria.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把微博授权令牌存在 SharedPreferences 里
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime()).commit();
	}

	/** 没有保存过时返回空令牌，不返回 null */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The stored absolute expiry is turned back into seconds remaining, so an expiry 90000 ms
		// ahead gives 90. When nothing was saved, the default 0 produces a negative value.
		long expiresIn = (sp.getLong("expires_time", 0) - System.currentTimeMillis()) / 1000;
		Oauth2AccessToken token = new Oauth2AccessToken(sp.getString("access_token", ""), String.valueOf(expiresIn));
		token.setUid(sp.getString("uid", ""));
		return token;
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

// Stand-in for the QQ Connect SDK: sign-in answers cancelled unless a test set a signed-in user; well-formed shares are sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.connect.auth.QQToken;
import org.json.JSONObject;
import java.util.Map;

public class Tencent {
	private static QQToken signedIn, session;

	// test hook (null openId: sign-in is cancelled); also ends the current session
	public static void setSignedInUser(String openId, String token) { signedIn = openId == null ? null : new QQToken(openId, token); session = null; }

	public static Tencent createInstance(String appId, Context c) { return new Tencent(); }

	public boolean isSessionValid() { return session != null; }

	public QQToken getQQToken() { return session != null ? session : new QQToken(null, null); }

	public int login(Activity a, String scope, final IUiListener l) {
		final QQToken t = signedIn;
		// Answers at once from the test hook, where the SDK opens QQ or a login page.
		post(() -> {
			if (t == null) { l.onCancel(); return; }
			session = t;
			l.onComplete(new JSONObject(Map.of("openid", t.openId, "access_token", String.valueOf(t.accessToken), "expires_in", "7776000")));
		});
		return 0;
	}

	/**
	 * Ignores its arguments; the SDK passes QQ's answer to the waiting listener.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	public void shareToQQ(Activity a, Bundle params, IUiListener l) { share(params, l); }

	public void shareToQzone(Activity a, Bundle params, IUiListener l) { share(params, l); }

	private static void share(final Bundle p, final IUiListener l) {
		post(() -> {
			if (p == null || TextUtils.isEmpty(p.getString("targetUrl"))) l.onError(new UiError(-6, "targetUrl missing", "targetUrl missing"));
			else l.onComplete(new JSONObject(Map.of("ret", 0)));
		});
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}

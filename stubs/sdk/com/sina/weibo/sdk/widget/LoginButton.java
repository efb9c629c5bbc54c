// Stand-in for the Sina Weibo SDK sign-in button: a click answers cancelled unless a test set a signed-in user.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginButton extends Button {
	private static String uid, token;
	private WeiboAuthListener listener;

	public LoginButton(Context c) { super(c); }
	public LoginButton(Context c, AttributeSet a) { super(c, a); }

	// test hook (null uid: sign-in is cancelled)
	public static void setSignedInUser(String u, String t) { uid = u; token = t; }

	// whether this uid and token belong to the signed-in user (used by UsersAPI)
	public static boolean isSignedIn(String u, String t) { return uid != null && uid.equals(u) && token != null && token.equals(t); }

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo info, WeiboAuthListener l) { listener = l; }

	@Override
	public boolean performClick() {
		final WeiboAuthListener l = listener;
		final String u = uid, t = token;
		// Answers without the sign-in screen the SDK's button opens.
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
			if (u == null) { l.onCancel(); return; }
			Bundle b = new Bundle();
			b.putString("uid", u);
			b.putString("access_token", t);
			b.putString("expires_in", "86400");
			l.onComplete(b);
		});
		return super.performClick();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}

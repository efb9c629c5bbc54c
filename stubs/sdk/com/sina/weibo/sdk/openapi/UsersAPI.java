// Stand-in for the Sina Weibo SDK users API: only the signed-in user is known.
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.widget.LoginButton;
import org.json.JSONObject;
import java.util.Map;

public class UsersAPI {
	private Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) { this.token = token; }

	/**
	 * This stub answers locally on the main looper, unlike the SDK, which fetches from Weibo's
	 * users/show API.
	 */
	public void show(long uid, final RequestListener l) {
		final String u = String.valueOf(uid);
		final boolean ok = token != null && LoginButton.isSignedIn(u, token.getToken());
		new Handler(Looper.getMainLooper()).post(() -> {
			if (ok) l.onComplete(new JSONObject(Map.of("id", u, "screen_name", "weibo_" + u, "profile_image_url", "")).toString());
			else l.onWeiboException(new WeiboException("not signed in"));
		});
	}
}

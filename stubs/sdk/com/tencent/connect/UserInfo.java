// Stand-in for the QQ Connect SDK user info: known only for a signed-in token.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import org.json.JSONObject;
import java.util.Map;

public class UserInfo {
	private QQToken token;

	public UserInfo(Context c, QQToken token) { this.token = token; }

	public void getUserInfo(final IUiListener l) {
		final String id = token == null ? null : token.openId;
		// Answers with a made-up nickname, where the SDK makes a network request.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (id == null) l.onError(new UiError(100030, "not signed in", "not signed in"));
			else l.onComplete(new JSONObject(Map.of("ret", 0, "nickname", "qq_" + id, "figureurl", "")));
		});
	}
}

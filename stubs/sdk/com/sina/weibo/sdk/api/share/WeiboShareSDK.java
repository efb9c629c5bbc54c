// Stand-in for the Sina Weibo SDK share factory: a well-formed request counts as sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context c, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() { return true; }
			// This stub always reports the Weibo app installed, unlike the SDK, which checks the
			// device.
			public boolean isWeiboAppInstalled() { return true; }
			public void registerWeiboDownloadListener(IWeiboDownloadListener l) {}

			public boolean sendRequest(BaseRequest r) {
				WeiboMultiMessage m = r instanceof SendMultiMessageToWeiboRequest ? ((SendMultiMessageToWeiboRequest) r).multiMessage : null;
				return m != null && (m.mediaObject != null || m.imageObject != null);
			}
		};
	}
}

// Stand-in for the Sina Weibo SDK "install Weibo" listener.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}

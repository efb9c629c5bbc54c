// Stand-in for the Sina Weibo SDK share API.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean registerApp();
	boolean isWeiboAppInstalled();
	void registerWeiboDownloadListener(IWeiboDownloadListener l);
	boolean sendRequest(BaseRequest r);
}

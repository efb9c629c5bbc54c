// Stand-in for the WeChat SDK answer base: errCode 0 ok, -2 user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String transaction;
}

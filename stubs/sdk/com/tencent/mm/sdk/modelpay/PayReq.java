// Stand-in for the WeChat SDK pay request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
}

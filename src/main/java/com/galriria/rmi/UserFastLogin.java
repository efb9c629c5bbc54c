package com.galriria.rmi;

import android.content.Context;

import com.galriria.rmi.bean.AuthenticationResp;

/**
 * Login by verify code, binding a third-party account (loginMode QQ/Sina/Wechat or null);
 * channelType 1 SMS, 2 voice. Reply as Authentication.
 */
public class UserFastLogin extends Authentication {

	public UserFastLogin(Context context) {
		super(context);
	}

	public boolean doSubmit(String thirdPartyUid, String loginMode, String nickName, String iconUrl, int channelType,
			String verifyCode, String mobile) {
		// A fresh reply each call; parsing is inherited from Authentication.
		resp = new AuthenticationResp();
		// thirdPartyUid goes under both OpenID and ThirdPartyUid; post() skips null values.
		return post("UserFastLogin", null, "OpenID", thirdPartyUid, "ThirdPartyUid", thirdPartyUid, "LoginMode",
				loginMode, "NickName", nickName, "Icon", iconUrl, "VerifyType", String.valueOf(channelType),
				"VerifyCode", verifyCode, "Mobile", mobile);
	}
}

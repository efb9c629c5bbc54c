/*
 * Receives WeChat SDK callbacks. onCreate hands its intent to the SDK with this activity as the
 * handler and then finishes without showing anything. onResp ignores every response whose errCode
 * is nonzero. A successful login stores the auth code as the third-party uid and opens
 * AutoAuthorize, and a successful share is logged and opens the success screen.
 */
package com.galriria.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galriria.common.utils.LogUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.StaticConfig;
import com.galriria.helper.UploadShareLogsHelper;
import com.galriria.ui.AutoAuthorize;
import com.galriria.ui.ShareSuccessfulAty;
import com.galriria.ui.UserBinderActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信SDK回调：登录授权和分享结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * 分享类型，由 ShareActivity 设置：1 朋友圈，2 微信好友
	 */
	public static int wxCallBackType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, StaticConfig.WX_APPID, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i("微信回调 errCode:" + resp.errCode);
		if (resp.errCode != 0) {
			return;
		}
		// Responses are told apart by their type, and other response types do nothing. For a
		// share, wxCallBackType 1 is logged as friCircle, and any other value, including the
		// default 0, as wechat.
		if (resp instanceof SendAuth.Resp) {
			GlobalVariable.loginMode = UserBinderActivity.WECHAT;
			GlobalVariable.thirdPartyUid = ((SendAuth.Resp) resp).code;
			startActivity(new Intent(this, AutoAuthorize.class));
		} else if (resp instanceof SendMessageToWX.Resp) {
			// 分享记录异步上报
			new UploadShareLogsHelper(getApplicationContext(), null, wxCallBackType == 1 ? "friCircle" : "wechat");
			startActivity(new Intent(this, ShareSuccessfulAty.class).putExtra(ShareSuccessfulAty.EXTRA_TYPE,
					ShareSuccessfulAty.TYPE_SHARE));
		}
	}
}

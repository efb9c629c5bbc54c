/*
 * Logs in without user input when the screen opens. A background task picks the login call from
 * GlobalVariable.loginMode. onPostExecute then routes to the login screen, the phone-binding
 * screen or the main screen, depending on the response, and closes this screen.
 */
package com.galriria.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.UserAuthorize;
import com.galriria.rmi.GetMoblieNumberByAccessToken;
import com.galriria.rmi.UserFastLogin;
import com.galriria.rmi.UserLogin;
import com.galriria.rmi.bean.AuthenticationResp;

/**
 * 静默登录：号码+密码走 UserLogin，移动MM 先用令牌换取号码和密码再走 UserLogin，第三方（QQ/微博/微信）走 UserFastLogin
 */
public class AutoAuthorize extends UnloginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_authorize);
		((TextView) findViewById(R.id.tv_status)).setText(R.string.sa_authorizing);
		new AuthorizeTask().execute();
	}

	private class AuthorizeTask extends AsyncTask<Void, Void, AuthenticationResp> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
		 * main thread, so the binding check applies only to third-party logins.
		 */
		boolean thirdParty = false;

		@Override
		protected AuthenticationResp doInBackground(Void... params) {
			String mode = null;
			switch (GlobalVariable.loginMode) {
			case UserBinderActivity.QQ:
				mode = "QQ";
				break;
			case UserBinderActivity.WEIBO:
				mode = "Sina";
				break;
			case UserBinderActivity.WECHAT:
				mode = "Wechat";
				break;
			}
			// A null mode means the login mode is not QQ, Weibo or WeChat, so the task falls
			// through to number-and-password login.
			if (mode == null) {
				if (GlobalVariable.loginMode == UserBinderActivity.CHINA_MOBILE) {
					GetMoblieNumberByAccessToken numberLookup = new GetMoblieNumberByAccessToken(AutoAuthorize.this);
					// A failed lookup or a nonzero code ends the task with null, which
					// onPostExecute treats as a failed login.
					if (!numberLookup.doSubmit(GlobalVariable.ChinaMobileToken, GlobalVariable.thirdPartyUid)
							|| numberLookup.getMobileResp().code != 0)
						return null;
					// The looked-up number and password replace the stored ones, so the following
					// UserLogin call uses them.
					GlobalVariable.Mobile = numberLookup.getMobileResp().mobileNumber;
					GlobalVariable.Password = numberLookup.getMobileResp().password;
				}
				UserLogin login = new UserLogin(AutoAuthorize.this);
				return login.doSubmit(GlobalVariable.Mobile, GlobalVariable.Password) ? login.getResult() : null;
			}
			thirdParty = true;
			UserFastLogin fastLogin = new UserFastLogin(AutoAuthorize.this);
			boolean ok = fastLogin.doSubmit(GlobalVariable.thirdPartyUid, mode, GlobalVariable.thirdPartyNikeName,
					GlobalVariable.thirdPartyIcon, 0, null, null);
			return ok ? fastLogin.getResult() : null;
		}

		@Override
		protected void onPostExecute(AuthenticationResp resp) {
			Class<?> next;
			// A null response covers every failed submit in doInBackground, and any nonzero
			// iResult is also treated as failure.
			if (resp == null || resp.iResult != 0) {
				ToastUtil.show(AutoAuthorize.this, R.string.sa_auto_auth_failed);
				next = UserLoginActivity.class;
			} else if (thirdParty && StringUtil.isEmpty(resp.iMobile)) {
				// 第三方账号尚未绑定手机号
				next = UserBinderActivity.class;
			} else {
				// Only a full success is passed to onAuthorizeSucced before the main screen opens.
				new UserAuthorize().onAuthorizeSucced(resp, AutoAuthorize.this);
				next = MainActivity.class;
			}
			startActivity(new Intent(AutoAuthorize.this, next));
			// Every outcome finishes this screen, so pressing back does not return to it.
			finish();
		}
	}
}

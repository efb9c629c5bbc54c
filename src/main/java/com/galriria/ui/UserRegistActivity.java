/*
 * Serves as the phone-number registration screen and the entry point for third-party sign-in
 * through Weibo, QQ, WeChat and an MMClientHelper number lookup. Each third-party path stores a
 * login mode and a user id in GlobalVariable and then starts AutoAuthorize. The phone path checks
 * the input and asks the user to confirm the number. It then prefixes the number with the nation
 * code and runs RegistTask, which submits through Authentication off the UI thread and either
 * shows an error toast or opens MainActivity. A country chosen in CountryCodeActivity comes back
 * through onActivityResult, which also forwards every result to the QQ and Weibo SDKs.
 */
package com.galriria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galriria.common.ui.ChooseDialog;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.PhoneUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.MMClientHelper;
import com.galriria.helper.UserAuthorize;
import com.galriria.rmi.Authentication;
import com.galriria.rmi.bean.AuthenticationResp;
import com.galriria.service.Heartbeat;
import com.galriria.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册界面
 * 
 */
public class UserRegistActivity extends UnloginActivity {
	/**
	 * Holds the activity itself so the anonymous listeners and RegistTask can use it for toasts
	 * and intents.
	 */
	private Activity context = this;
	/**
	 * The confirm handler rewrites strMobileNumber in place to its prefixed form before RegistTask
	 * reads it, and nationCode mirrors the trimmed text of the country button.
	 */
	private String strMobileNumber, password,nationCode;
	private Button btnSubmit, btnLogin,countryCode;
	private ImageButton btn_wechat,btn_qq,btn_mobile_market;
	private LoginButton btn_sina;
	Resources res;
	RegistTask registTask;
	ProgressDialog waitDlg;
	private EditText tvInputPassword;
	private TextView tvInputNumber,tv_forget_password;
	/**
	 * Assigned anew in each initData; the QQ callback hands this same instance to
	 * StartMode.tencent, and onActivityResult forwards results to it.
	 */
	public static Tencent tencent;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI weChatApi;
	// APP_ID 是微信开放平台审核通过的应用APP_ID
	private String wxAppId = "WECHAT_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_regist);
		super.onCreate(savedInstanceState);
		// initView must run first, because initData and initListener dereference the view fields
		// it fills.
		initView();
		initData();
		initListener();
	}

	public void initView() {
		btn_mobile_market = (ImageButton) findViewById(R.id.btn_mobile_market);
		tvInputPassword = (EditText) findViewById(R.id.input_password);
		btnLogin = (Button) findViewById(R.id.Auth_register_Button);
		btnSubmit = (Button) findViewById(R.id.register_immediately);
		countryCode = (Button) findViewById(R.id.input_country_code);
		tvInputNumber = (TextView) findViewById(R.id.input_mobile_number);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		btn_wechat = (ImageButton) this.findViewById(R.id.btn_wechat);
		btn_sina = (LoginButton) findViewById(R.id.btn_sina);
		btn_qq = (ImageButton) findViewById(R.id.btn_qq);
	}

	public void initData() {

		if (GlobalVariable.isFailToGetNumber) {
			ToastUtil
					.showBottom(context, "木有成功的验证您的手机号码，请手动注册~~~");
			// The flag is reset right after the toast, so the message appears once per failed
			// lookup.
			GlobalVariable.isFailToGetNumber = false;
		}

		res = getResources();
		initExtra();

		nationCode = ConfigService.getConfigService().getString("NationCode");
		// With no stored value the default is "0086"; reading the trimmed button text back keeps
		// nationCode equal to what the user sees.
		countryCode.setText((nationCode == null) ? "0086" : nationCode);
		nationCode = countryCode.getText().toString().trim();
		
		// Defaults to false when the extra is absent; the value is passed on to UserLoginActivity
		// and decides whether global state is wiped after a successful registration.
		boolean canback = getIntent().getBooleanExtra("canback", false);
		this.setCanBackable(canback);

		// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
		// 其中APP_ID是分配给第三方应用的appid，类型为String。
		// 创建Tencent实例

		tencent = Tencent
				.createInstance("QQ_APP_ID", getApplicationContext());

		// The WeChat click handler below uses weChatApi, so it must be created before that
		// listener can fire.
		initWeChatApi();

		btn_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将应用的appId注册到微信
				weChatApi.registerApp(wxAppId);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				// The auth request is only sent from here; nothing in this activity reads a WeChat
				// response.
				weChatApi.sendReq(req);
			}
		});

	}

	/**
	 * 用启动参数中的手机号填充号码输入框
	 */
	private void initExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when the extra is absent.
			String mobile = intent.getStringExtra("mobile");
			tvInputNumber.setText(mobile);
		}
	}

	private void initWeChatApi() {
		weChatApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
	}

	public void initListener() {

		// 创建授权认证信息
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");

		tv_forget_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ForgetPasswordActivity.class));
			}
		});
		
		btn_sina.setWeiboAuthInfo(authInfo, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				ToastUtil.debugApp(context, "异常" + e.toString());
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken accessToken = Oauth2AccessToken
						.parseAccessToken(bundle);
				ToastUtil.debugApp(context, "一键登录授权完成");
				// The token is saved and the uid and login mode are stored only for a valid
				// session; any other outcome ends after the debug toast.
				if (accessToken != null && accessToken.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(context, accessToken);
					GlobalVariable.thirdPartyUid = accessToken.getUid();
					GlobalVariable.loginMode = UserBinderActivity.WEIBO;
					startActivity(new Intent(context, AutoAuthorize.class));
				}
			}

			@Override
			public void onCancel() {
				ToastUtil.debugApp(context, "一键登录取消");
			}
		});

		countryCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserRegistActivity.this,
						CountryCodeActivity.class);
				// onActivityResult ignores this request code and reads the chosen code from
				// GlobalVariable.iNationCode rather than from the returned intent.
				startActivityForResult(intent, 1);
			}
		});
		
		btn_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击登录
				LogUtil.i("点击");
				if (tencent != null) {
					// The login screen opens only when there is no valid session, so with a valid
					// session a click does nothing.
					if (!tencent.isSessionValid()) {
						LogUtil.i("开始登陆");
						tencent.login(context, "all", uiListener);
					}
				}
			}
		});
		
		btn_mobile_market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MMClientHelper(new MMClientHelper.MMClientHelperListener() {
					@Override
					public void getNumberCompleted(boolean success, final String phoneNumber,
							String uniqueIdentifier, String accessToken) {
						// On success the number, token and uid go into globals and this activity
						// finishes, leaving AutoAuthorize on top.
						if (success) {
							GlobalVariable.Mobile = phoneNumber;
							GlobalVariable.ChinaMobileToken = accessToken;
							GlobalVariable.loginMode = UserBinderActivity.CHINA_MOBILE; // CMCC
							GlobalVariable.thirdPartyUid = uniqueIdentifier;
							startActivity(new Intent(context,AutoAuthorize.class));
							finish();
						}else{
							ToastUtil.show(UserRegistActivity.this, "出错啦，授权登陆失败！请选择其它通道吧~~~~");
						}
					}

				}, UserRegistActivity.this, false, null);

			}
		});
		

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 99 is the login-mode value used here for plain phone registration.
				GlobalVariable.loginMode = 99;// 正常的手机注册登陆
				strMobileNumber = Tools.nullToString(tvInputNumber.getText()
						.toString());
				password = Tools.nullToString(tvInputPassword.getText()
						.toString());

				// Both checks run on the raw input, before any nation-code prefix is added.
				if (!PhoneUtil.isValidNumber(strMobileNumber)) {
					ToastUtil.show(context, R.string.auth_number_invalid);
					return;
				}
				if (StringUtil.isEmpty(password)) {
					ToastUtil.show(context, R.string.user_login_password_isnull);
					return;
				}

				ChooseDialog dlg = new ChooseDialog(UserRegistActivity.this,
						Tools.ToDBC("您输入的号码是" + strMobileNumber + ",请确认"),
						"确认手机号码");
				dlg.setRightButton("", new View.OnClickListener() {
					public void onClick(View v) {

						// Example with nationCode "0086": "013812345678" starts with "0" but not
						// "00", so it becomes "0086" + "13812345678" = "008613812345678", while
						// "13812345678" becomes "008613812345678" directly.
						if (!strMobileNumber.startsWith("00")
								&& nationCode.equals("0086")) {
							if (strMobileNumber.startsWith("0")) {
								strMobileNumber = nationCode
										+ strMobileNumber.substring(1);
							} else {
								strMobileNumber = nationCode + strMobileNumber;
							}
						}

						// Covers other nation codes. With "0044", "7700900123" becomes
						// "00447700900123", and a number already starting with "0044" is left
						// unchanged.
						if (!strMobileNumber.startsWith(nationCode)) {
							strMobileNumber = nationCode + strMobileNumber;
						}

						if (PhoneUtil.isPeculiarNumber(strMobileNumber)) {

							// The toast shows the number as typed, not the prefixed form that was
							// checked.
							String msg = tvInputNumber.getText().toString()
									+ res.getString(R.string.auth_number_disable);
							ToastUtil.show(context, msg);
							return;
						}

						if (NetworkUtil.isNetworkAvailable()) {
							registTask = new RegistTask();
							// The "" argument is ignored, because doInBackground reads the
							// activity fields instead of params.
							registTask.execute("");
						} else {
							ToastUtil.show(context, R.string.net_not_available);
						}
					}
				});
				dlg.show();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(UserRegistActivity.this,
						UserLoginActivity.class);
				i.putExtra("canback", getCanBackable());
				startActivity(i);
			}
		});
	}

	// 自定义监听器实现IUiListener接口后，需要实现的3个方法
	// onComplete完成 onError错误 onCancel取消
	IUiListener uiListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// A null response is ignored; any other response is cast to JSONObject, so a different
			// type would throw here.
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			
			String openId = getOpenID(jsonResponse); 
			
			GlobalVariable.loginMode = UserBinderActivity.QQ; // QQ登录
			GlobalVariable.thirdPartyUid = openId;
			StartMode.tencent = tencent;
			startActivity(new Intent(context, AutoAuthorize.class));
			context.finish();
		}
		
		
		// Returns null when "openid" is missing, since the JSONException is caught, and
		// thirdPartyUid is then set to null.
		private String getOpenID(JSONObject jsonObject){
			String openID = null;
			try {
				openID = jsonObject.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			return openID;
		} 

		@Override
		public void onError(UiError arg0) {
			
		}

		@Override
		public void onCancel() {
			
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentResult) {
		// The country code updates only on RESULT_OK, but every result is passed to both SDKs so
		// their login flows can complete.
		if (resultCode == RESULT_OK) {
			countryCode.setText(GlobalVariable.iNationCode);
			nationCode = countryCode.getText().toString().trim();
		}
		tencent.onActivityResult(requestCode, resultCode, intentResult);
		btn_sina.onActivityResult(requestCode, resultCode, intentResult);
		super.onActivityResult(requestCode, resultCode, intentResult);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, which dismisses
		// the wait dialog.
		if (registTask != null)
			registTask.cancel(true);
	}

	/**
	 * The steps run in order: onPreExecute shows a progress dialog, doInBackground submits, and
	 * onPostExecute reads the Authentication result on the UI thread.
	 */
	private class RegistTask extends AsyncTask<String, String, Boolean> {
		private Authentication iAuthentication;
		/**
		 * Keeps the local-form number so it can be restored after cleanUserData wipes the globals.
		 */
		private String tmpMobile;

		@Override
		protected Boolean doInBackground(String... params) {
			// The globals are assigned off the UI thread, before Authentication runs, which
			// reads them.
			GlobalVariable.Mobile = strMobileNumber;
			GlobalVariable.Password = password;

			// 去掉0086前缀，非1开头的号码补0
			if (GlobalVariable.Mobile.startsWith("0086")) {
				// Example: "008613812345678" becomes "13812345678" and is kept, while
				// "00862155551234" becomes "2155551234" and, not starting with "1", turns into
				// "02155551234".
				GlobalVariable.Mobile = GlobalVariable.Mobile.substring(4);
				if (!GlobalVariable.Mobile.startsWith("1")) {
					GlobalVariable.Mobile = "0" + GlobalVariable.Mobile;
				}
			}

			tmpMobile = GlobalVariable.Mobile;
			iAuthentication = new Authentication(UserRegistActivity.this);
			return iAuthentication.doSubmit();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDlg = ProgressDialog.show(UserRegistActivity.this, null,
					res.getString(R.string.service_state_authstarting), true);
			waitDlg.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			waitDlg.dismiss();

			// A false or null result only shows a toast; execution goes on to inspect the
			// response.
			if (result == null || (!result)) {
				ToastUtil.show(context, R.string.user_login_submit_failed);
			}

			AuthenticationResp resp = iAuthentication.getResult();
			// A missing response ends the flow here with its own message.
			if (resp == null) {
				ToastUtil.show(context, R.string.user_login_submit_retnull);
				return;
			}

			// A nonzero iResult chooses a message, with unlisted codes falling to the default, and
			// every error returns without navigating.
			if (resp.iResult != 0) {
				switch (resp.iResult) {
				case 6:
					ToastUtil.show(context, R.string.error_autherr);
					break;
				case 536870913:
					ToastUtil.show(context, R.string.error_autherr);
					break;
				case 7:
					ToastUtil.show(context, R.string.error_pwderr);
					break;
				case 536870914:
					ToastUtil.show(context, R.string.error_user_stopservice);
					 break;

				case 4:
					ToastUtil.show(context, R.string.error_numerr);
					break;

				case 536870929:
					ToastUtil.show(context, R.string.error_clientlaw);
					break;

				default:
					ToastUtil.show(context, R.string.error_auth_default);
					break;
				}
				return;

			} else {
				// 清除
				if (getCanBackable()) {
					// 清空全局变量的数据
					GlobalVariable.cleanUserData();
					GlobalVariable.Mobile = tmpMobile;
					GlobalVariable.Password = password;

					stopService(new Intent(UserRegistActivity.this,
							Heartbeat.class));
					ConfigService conf = ConfigService.getConfigService();
					conf.clear();
					// Both flags are written after clear() so they survive it as false.
					conf.setBoolean("iFirstRun", false);
					conf.setBoolean("activateInstallFlag", false);
					GlobalVariable.activateInstallFlag = false;
					GlobalVariable.iGetMobilefinished = false;
					for (Activity act : SaveCallApplication.unloginActivities) {
						act.finish();
					}

					for (Activity act : SaveCallApplication.activitys) {
						act.finish();
					}
				}
				// 如果注册成功
				UserAuthorize user = new UserAuthorize();
				// The response is handed over before MainActivity starts.
				user.onAuthorizeSucced(resp, UserRegistActivity.this);
				// 跳转到首页
				startActivity(new Intent(UserRegistActivity.this,
						MainActivity.class));
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Needed because onPostExecute, which normally dismisses the dialog, does not run
			// after cancellation.
			waitDlg.dismiss();
		}
	}
}

/*
 * Binds a QQ or Weibo login, chosen by GlobalVariable.loginMode, to a phone number. On create it
 * starts fetching the third-party profile and watches SMS so a received code can be filled in.
 * GetVerificationCodeTask requests a code by SMS or voice, then FastLoginTask sends the profile,
 * code and number through UserFastLogin. Both tasks share the dialog field and the chanelType
 * chosen when the code was requested. On success the user is authorized, the heartbeat starts,
 * MainActivity opens and the saved Weibo token is cleared.
 */
package com.galriria.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.UITools;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.UserAuthorize;
import com.galriria.rmi.RequestVerifyNumber;
import com.galriria.rmi.UserFastLogin;
import com.galriria.service.SmsContentObserver;
import com.galriria.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBinderActivity extends UnloginActivity {

	/**
	 * Instance reference used wherever a Context is needed, including inside the anonymous
	 * listeners and the tasks.
	 */
	private Context context = this;
	/**
	 * 网络数据处理对话框
	 */
	public ProgressDialog dialog;
	

	/**
	 * 开启绑定模式的包含 qq (1) 微博(2)微信(3)等
	 */
	public final static String EXTRA_BINDER_MODE = "get_binder_moer";
	
	
	private EditText et_verification_code;
	private EditText et_phone_number;
	private Button btn_get_verification;
	private Button btn_qiute;
	
	
	
	/**
	 * Compared with GlobalVariable.loginMode in initData and FastLoginTask; CHINA_MOBILE has no
	 * case in either switch, so it takes the default branch.
	 */
	public final static int QQ = 1;
	public final static int WEIBO = 2;
	public final static int WECHAT = 3;
	public final static int CHINA_MOBILE = 4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because the SMS handler and the tasks write to the views it
		// looks up.
		initView();
		initData();
	}
	public void initView() {
		setContentView(R.layout.activity_user_binder_phone);
		et_verification_code=(EditText)findViewById(R.id.et_verification_code);
		et_phone_number=(EditText)findViewById(R.id.et_phone_number);
		btn_get_verification=(Button)findViewById(R.id.btn_get_verification);
		btn_qiute=(Button)findViewById(R.id.btn_qiute);
		initPopView();
	}

	private PopupWindow popupWindow;
	private void initPopView(){
		//获取自定义布局文件pop_userbinder.xml的视图
		
		View popView  = LayoutInflater.from(context).inflate(R.layout.pop_userbinder, null);
		//构造PopupWindow
		popupWindow=new PopupWindow(popView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Transparent background lets the popup layout show as drawn; focusable lets it take
		// input, and outside touches do not close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.appwall_anim);
	}
	public void initData() {
		// Registered even when the intent is null or the mode is unknown; onDestroy unregisters
		// it.
		registerObserver();// 注册短信动态监听
		Intent intent = getIntent();
		// The mode comes from GlobalVariable.loginMode, not from an EXTRA_BINDER_MODE extra; the
		// intent is only checked for null.
		if(intent==null){
			ToastUtil.show(context, "登陆失败，请尝试其它的登陆方式", Gravity.BOTTOM);
		}else{
			switch (GlobalVariable.loginMode) {
			case QQ:
				doBinderQQ();
				break;
			case WEIBO:
				doBinderWeiBo();
				break;
			// No profile is fetched for WeChat, so FastLoginTask later sends whatever nickname and
			// icon GlobalVariable already holds.
			case WECHAT:

				break;

			default:
				ToastUtil.show(context, "登陆失败，请尝试其它的登陆方式", Gravity.BOTTOM);
				break;
			}
		}
	}

	
	/**
	 * Sets user asynchronously. Until onComplete runs, FastLoginTask refuses a Weibo bind.
	 * onWeiboException does nothing, so user stays null and each bind attempt ends in the
	 * network-failure toast.
	 */
	private RequestListener weiBoGetInfoListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			user = User.parse(response);
			ToastUtil.debugApp(context, "获取用户信息完成，开始跳转");
		}
		
		@Override
		public void onWeiboException(WeiboException arg0) {
		}
	};
	/**
	 * Reads the token saved by the Weibo login and asks the users API for that uid's profile;
	 * Long.valueOf throws NumberFormatException if the uid is not numeric.
	 */
	private void doBinderWeiBo() {
		// 获取当前已保存过的 Token
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(context);
		UsersAPI weiboApi = new UsersAPI(accessToken);
		ToastUtil.debugApp(context, accessToken.getUid());
		weiboApi.show(Long.valueOf(accessToken.getUid()),
				weiBoGetInfoListener);
	}
	private UserInfo userInfo;
	private User user = null;
	
	/**
	 * Requests the QQ profile with the token held by StartMode.tencent; the answer arrives in
	 * qqGetInfoListener.
	 */
	private void doBinderQQ() {
		userInfo = new UserInfo(context,StartMode.tencent.getQQToken());
		userInfo.getUserInfo(qqGetInfoListener);
	}

	/**
	 * Both stay null until the QQ profile arrives; FastLoginTask refuses to send while either is
	 * null.
	 */
	String qqNikeName = null;
	String qqIcon = null;
	/**
	 * qq获取个人信息的回调
	 */
	private IUiListener qqGetInfoListener = new IUiListener() {

				@Override
				public void onError(UiError error) {
					LogUtil.i("qq自动登陆异常"+error.errorDetail);
				}
				
				@Override
				public void onComplete(Object data) {
					// Keys are read in order. If nickname is missing, the exception skips
					// figureurl. If only figureurl is missing, the icon stays null. Either way
					// FastLoginTask still sees a null and refuses.
					JSONObject response = (JSONObject) data;
					try {
						qqNikeName = response.getString("nickname");
						qqIcon = response.getString("figureurl");
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.i("qq自动登陆json解析异常"+e.toString());
					}
				}
				
				@Override
				public void onCancel() {
					
				}
			};
	
			/**
			 * Handles the layout buttons and the popup's two options; each code request sets
			 * chanelType first, so the later FastLoginTask reports the same channel.
			 */
			public void doClick(View view) {
				switch (view.getId()) {
				case R.id.btn_binder_login:
					// Only empty fields are rejected; no format check is done before sending.
					if (et_phone_number.getText().toString().length() == 0) {
						ToastUtil.show(context, "请输入手机号码", Gravity.BOTTOM);
						return;
					}
					if (et_verification_code.getText().length() == 0) {
						ToastUtil.show(context, "请输入验证码", Gravity.BOTTOM);
						return;
					}
					fastLoginTask = new FastLoginTask();
					fastLoginTask.execute();
					
					break;
				case R.id.btn_get_verification:
					// 1 asks for an SMS code and 2, from the popup, a voice code; the plain button
					// always uses SMS.
					chanelType = 1;
					task = new GetVerificationCodeTask();
					task.execute();
					break;
				case R.id.btn_qiute:
					// Opens registration with the typed number as the mobile extra; this button is
					// made visible when the code countdown ends.
					startActivity(new Intent(context,UserRegistActivity.class).putExtra("mobile", et_phone_number.getText().toString()));
					break;
				case R.id.sms_verification:
					popupWindow.dismiss();// 关闭弹出框
					chanelType = 1;
					task = new GetVerificationCodeTask();
					task.execute();
					break;
				case R.id.voice_verification:
					popupWindow.dismiss();// 关闭弹出框
					chanelType = 2;
					task = new GetVerificationCodeTask();
					task.execute();
					break;
				default:
					break;
				}
			}
	private GetVerificationCodeTask task;

	/**
	 * Defaults to 1, SMS; FastLoginTask also sends it, so it holds the channel of the latest code
	 * request.
	 */
	private int chanelType = 1; // 短信验证
	/**
	 * 获取验证码
	 * 
	 */
	private class GetVerificationCodeTask extends
	AsyncTask<Boolean, Boolean, Boolean> {

		/**
		 * Kept as a field so onPostExecute can read the server result after doInBackground.
		 */
		RequestVerifyNumber verifyNumber;

		@Override
		protected void onPreExecute() {
			// Stored in the shared dialog field, which onPostExecute dismisses.
			dialog = new ProgressDialog(context);
			dialog.setTitle("请稍后");
			dialog.setMessage("正在获取验证码……");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The returned boolean only says whether the request went through; the server's answer
			// is read later from getResult().
			verifyNumber = new RequestVerifyNumber(context);
			return verifyNumber.doSubmit(
					et_phone_number.getText().toString(), chanelType);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (!result) {
				ToastUtil.show(context,"网络连接失败，请稍后再试", Gravity.BOTTOM);
			} else {
				// iCode 0 is success; a null result or any other code shows the server-error
				// toast.
				if (verifyNumber.getResult() != null
						&& verifyNumber.getResult().iCode == 0) {
					ToastUtil.show(context,"获取验证码成功", Gravity.BOTTOM);
					try {
						btn_get_verification.setEnabled(false);
						btn_get_verification.setBackgroundResource(R.drawable.gray_button);
						// Counts down from 60 on the button, replacing #Number# each tick, e.g.
						// 重新获取(60) then 重新获取(59); at the end the button is enabled again, turns
						// green and the register button appears.
						UITools.countdownTextToZero(
								btn_get_verification, "重新获取(#Number#)", "#Number#",
								60, new UITools.DowncountListener() {

									@Override
									public void finishDowncount() {
										btn_get_verification.setEnabled(true);
										btn_get_verification.setText("重新获取");
										btn_get_verification.setBackgroundResource(R.drawable.button_green_selector);
										btn_qiute.setVisibility(View.VISIBLE);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e("倒计时异常" + e.getMessage());
					}
				} else {
					ToastUtil.show(context,"服务器响应错误", Gravity.BOTTOM);
				}
			}
		}
	}
	private FastLoginTask fastLoginTask;
	/**
	 * 快速登陆
	 */
	private class FastLoginTask extends AsyncTask<Boolean, Boolean, Boolean> {

		/**
		 * Kept as a field so onPostExecute can inspect the login result.
		 */
		UserFastLogin fastLogin;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle("请稍后");
			dialog.setMessage("正在绑定并登陆");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			fastLogin = new UserFastLogin(context);
			String loginMode = null;
			String verifyCode =et_verification_code.getText().toString();
			// Each mode checks that its profile is ready and copies it into GlobalVariable. A
			// false return skips the server call and shows the network-failure toast.
			switch (GlobalVariable.loginMode) {
			case QQ:
				// Non-short-circuit | reads both fields, but the outcome matches ||: either one
				// null refuses the bind.
				if(qqIcon==null|qqNikeName==null){
					LogUtil.e("还没有获取到QQ用户信息");
					return false;
				}else{
					loginMode="QQ";
					GlobalVariable.thirdPartyNikeName=qqNikeName;
					GlobalVariable.thirdPartyIcon=qqIcon;
				}
				break;
			case WEIBO:
				if(user==null){
					LogUtil.e("还没有获取到微博用户信息");
					return false;
				}else{
					loginMode="Sina";
					GlobalVariable.thirdPartyNikeName=user.screen_name;
					GlobalVariable.thirdPartyIcon=user.profile_image_url;
				}
				break;
			case WECHAT:
				loginMode="Wechat";
				break;
			// Any other mode sends a null loginMode.
			default:
				break;
			}
			ToastUtil.debugApp(context, " 昵称："+GlobalVariable.thirdPartyNikeName+"登陆模式："+loginMode);
			// Sends the uid from GlobalVariable.thirdPartyUid with the profile, the code's
			// channel, the typed code and the number.
			return fastLogin.doSubmit(GlobalVariable.thirdPartyUid,loginMode,
					GlobalVariable.thirdPartyNikeName,GlobalVariable.thirdPartyIcon, 
					chanelType, verifyCode, et_phone_number.getText().toString());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(dialog!=null){
				dialog.dismiss();
			}
			if(result){
				// iResult 0 is success. The number is saved, authorization stored and the
				// heartbeat started before MainActivity opens. The Weibo token is then cleared and
				// this screen finished, so back does not return here.
				if(fastLogin.getResult()!=null&&fastLogin.getResult().iResult==0){//login ok 登录成功
					GlobalVariable.Mobile=et_phone_number.getText().toString();//保存手机号码
					UserAuthorize userAuthorize=new UserAuthorize();
					userAuthorize.onAuthorizeSucced(fastLogin.getResult(), context);
					GlobalVariable.StartHeatbeat();
					startActivity(new Intent(context,MainActivity.class));
					AccessTokenKeeper.clear(context);
					UserBinderActivity.this.finish();
				}else if(fastLogin.getResult()!=null){//verification errer 验证码错误
					// 19 means the code expired and 20 that it did not match; any other non-zero
					// code shows nothing.
					switch (fastLogin.getResult().iResult) {
					case 19://验证码超时

						ToastUtil.show(context,"验证码超时", Gravity.BOTTOM);
						break;
					case 20://验证码不匹配
						ToastUtil.show(context,"验证码不匹配", Gravity.BOTTOM);
						break;
					default:
						break;
					}
				}else{//response error
					ToastUtil.show(context,"服务器响应错误", Gravity.BOTTOM);
				}
			}else{
				ToastUtil.show(context,"网络连接失败，请稍后再试", Gravity.BOTTOM);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the observer from posting to smsHandler once the activity is gone.
		unregisterObserver();
	}

	private SmsContentObserver contentObserver;


	/**
	 * 注册短信监听，自动填写验证短信验证码
	 */
	private void registerObserver() {
		Uri smsUri = Uri.parse("content://sms"); // 观察所有的短信
		contentObserver = new SmsContentObserver(context, smsHandler);
		getContentResolver().registerContentObserver(smsUri, true,
				contentObserver); // 注册短信变化监听
	}

	/**
	 * 注销短信监听
	 */
	private void unregisterObserver() {
		if (contentObserver != null) {
			getContentResolver().unregisterContentObserver(contentObserver);
		}
	}

	/**
	 * Created on the main thread, so messages from SmsContentObserver run there. what 0 carries
	 * the extracted code as a String in obj, which is written into the code field.
	 */
	Handler smsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 收到验证码
				String code = (String) msg.obj;
				LogUtil.i("code" + code);
				if (code != null) {
					et_verification_code.setText(code);
				}
			// Case 0 falls through to default, which only breaks, so the fall-through has no
			// effect.
			default:
				break;
			}
		}
	};
}

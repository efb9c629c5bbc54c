/*
 * Startup screen that routes the user onward. A signed-in user gets the earnings resubmit service
 * and the heartbeat started, then a logo fade followed by MainActivity. Otherwise the handler
 * steps CHECK_NET_STATUS to CHECK_SERV_CONET, which runs CheckNetTask to ping the server with
 * device details. A good ping leads to AutoAuthorize when a mobile number is set and
 * isCorrectCaller is false, and otherwise to StartMode after a one-second APP_INIT_SUCCED delay.
 * No network opens ErrorActivity with code 3, and a failed ping opens it with code 4.
 */
package com.galriria.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.PhoneUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.GetMoblieNumberByAccessToken;
import com.galriria.service.SaveCallService;
import com.tencent.stat.StatConfig;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Launcher extends UnloginActivity {

	/**
	 * Message codes for the handler below; each step either posts the next code or leaves the
	 * screen.
	 */
	private static final int CHECK_NET_STATUS = 1;
	private static final int CHECK_SERV_CONET = 2;
	private static final int APP_INIT_SUCCED = 3;

	private TextView tv_status;
	private Context context;
	CheckNetTask checkNetTask;
	private Resources res = null;
	/**
	 * Filled from the launching intent; when true, a successful ping goes to StartMode even if a
	 * mobile number is already known.
	 */
	private boolean isCorrectCaller = false; // 是否使用指定接号码启动

	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity, and
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.writeLog("msg.what:" + msg.what);
			switch (msg.what) {
			case CHECK_NET_STATUS:
				tv_status.setText(res.getString(R.string.service_state_netstatuscheck));
				/*检查网络是否可以*/
				if (NetworkUtil.isNetworkAvailable()) {
					handler.sendEmptyMessage(CHECK_SERV_CONET);
				} else {
					tv_status.setText(res.getString(R.string.service_state_netunavailable));
					Intent error = new Intent(Launcher.this, ErrorActivity.class);
					error.putExtra("ErrorCode", 3);
					error.putExtra("ErrorTitle", res.getString(R.string.net_not_available));
					error.putExtra("ErrorDesc", res.getString(R.string.net_not_available_reason));
					startActivity(error);
					finish();
				}
				break;
			/*检查服务器连接情况*/
			case CHECK_SERV_CONET:
				tv_status.setText(res.getString(R.string.service_state_netconnectcheck));
				// The network is checked again before the ping. If it has gone, the flow falls
				// back to CHECK_NET_STATUS, whose unavailable branch opens ErrorActivity.
				if (NetworkUtil.isNetworkAvailable()) {
					checkNetTask = new CheckNetTask();
					checkNetTask.execute();
				} else {
					ToastUtil.show(Launcher.this, R.string.net_not_available);
					handler.sendEmptyMessage(CHECK_NET_STATUS); // its no-network branch opens the error screen
				}
				break;
			/*软件初始化成功*/
			case APP_INIT_SUCCED:
				tv_status.setText(res.getString(R.string.service_state_initsucceed));
				
				Intent intent = new Intent(Launcher.this, StartMode.class);
				startActivity(intent);
				// The launcher finishes after each hand-off, so Back does not return to it.
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		
		ToastUtil.debugApp(context, "AgentID:"+GlobalVariable.AgentID);
		
		isCorrectCaller = getIntent().getBooleanExtra("isCorrectCaller", false);
		setContentView(R.layout.activity_lanucher);
		ToastUtil.debugApp(context, "AgentID=="+GlobalVariable.AgentID);

		setTitle(R.string.app_full_name);
		// Both res and tv_status are set before any message is sent, because handleMessage
		// dereferences both.
		res = getResources();

		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_status.setText(res.getString(R.string.service_state_initstarting));

		// 如果登陆过了，就重新提交收益积分
		if (GlobalVariable.isAuthed()) {
			startService(new Intent(context, SaveCallService.class).setAction("com.galriria.ui.resubmit_earn_money"));
		}

		// 腾讯统计
		StatConfig.setDebugEnable(false);

		// Signed-in path: the status text is cleared and only the logo animation shows before
		// MainActivity opens.
		if (GlobalVariable.isAuthed()) {
			GlobalVariable.StartHeatbeat();

			tv_status.setText("");
			AlphaAnimation animationa = new AlphaAnimation(0.2f, 1.0f);
			animationa.setDuration(1500);// 设置动画显示时间
			View iv_savecall_logo = findViewById(R.id.iv_savecall_logo);
			iv_savecall_logo.setVisibility(View.VISIBLE);
			iv_savecall_logo.setAnimation(animationa);
			// The fade runs from 0.2 to 1.0 alpha over 1500 ms, and fill-after keeps the logo at
			// full opacity once it ends.
			animationa.setFillAfter(true);

			animationa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						// The listener runs on the main thread, so this pause holds the fully
						// shown logo for one more second, about 2.5 s in all before MainActivity.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					startActivity(new Intent(Launcher.this, MainActivity.class));
					finish();
				}
			});
		}

		// 未登录状态当然就必须检查网络了。
		else {
			// All three branches run the same steps as manulLogin. The mobile number and
			// isCorrectCaller only matter later, in CheckNetTask.onPostExecute.
			if (PhoneUtil.isValidNumber(GlobalVariable.Mobile)) {
				manulLogin();
			} else if (isCorrectCaller) {
				findViewById(R.id.iv_savecall_logo).setVisibility(View.VISIBLE);
				tv_status.setText(res.getString(R.string.service_state_initsucceed));
				handler.sendEmptyMessage(CHECK_NET_STATUS);
			} else {
				manulLogin();
			}
		}
	}

	private void manulLogin() {
		findViewById(R.id.iv_savecall_logo).setVisibility(View.VISIBLE);
		tv_status.setText(res.getString(R.string.service_state_initsucceed));
		handler.sendEmptyMessage(CHECK_NET_STATUS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SaveCallApplication.activitys.remove(this);
		if (checkNetTask != null) {
			// With cancel(true) the running ping thread is interrupted, and AsyncTask then skips
			// onPostExecute, so no ErrorActivity or AutoAuthorize is opened from a destroyed
			// launcher.
			checkNetTask.cancel(true);
		}
		// Drops a pending delayed APP_INIT_SUCCED so StartMode is not opened after the launcher is
		// gone; only this code is removed.
		handler.removeMessages(APP_INIT_SUCCED);
	}

	/**
	 * @Description 检查服务器连接情况
	 */
	private class CheckNetTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			StringBuffer url = new StringBuffer();
			// The request URL is the configured server URL followed by /MobileInterface/Ping.
			url.append(GlobalVariable.getServerUrl(context));
			url.append("/MobileInterface/Ping");
			// 只需使用一次的标志
			SharedPreferences sp = context.getSharedPreferences("systemLevelConfig", Context.MODE_PRIVATE);
			// The value defaults to 1 when never stored. It is written as 0 before the request is
			// sent, so only the first ping after install sends InstallFlag "1", even if that ping
			// fails.
			int isFirstTimeRunSaveCall = sp.getInt("isFirstTimeRunSaveCall", 1);

			try {
				JSONObject jsonObject = new JSONObject();
				if (StringUtil.isNotEmpty(GlobalVariable.IMEI)) {
					jsonObject.put("DeviceID", GlobalVariable.IMEI);
				} else {
					// Without an IMEI, DeviceID falls back to the Wi-Fi MAC address, or to an
					// empty string when none is reported.
					WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifi.getConnectionInfo();
					String deviceId = info.getMacAddress();
					if (deviceId == null) {
						deviceId = "";
					}
					jsonObject.put("DeviceID", deviceId);
				}
				jsonObject.put("AgentID", String.valueOf(GlobalVariable.AgentID));
				jsonObject.put("ClientType", GlobalVariable.ClientType);
				// String.valueOf sends the text "null" when IMEI or IMSI is null.
				jsonObject.put("IMEI", String.valueOf(GlobalVariable.IMEI));
				jsonObject.put("IMSI", String.valueOf(GlobalVariable.IMSI));
				jsonObject.put("InstallFlag", String.valueOf(isFirstTimeRunSaveCall));

				/* 执行了一次，接下来就是0了 */
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("isFirstTimeRunSaveCall", 0);
				editor.commit();

				HttpEntity httpEntity = HttpUtils.getHttpEntityFormJson(context, jsonObject, url.toString());
				LogUtil.i("Ping结果：" + EntityUtils.toString(httpEntity));
				// Success only means a response body was read without an exception; its content is
				// logged but never checked.
				return true;
				
			} catch (Exception e) {
				// Any exception here, whether from JSON building, the network or reading the
				// entity, yields false, which opens ErrorActivity with code 4.
				LogUtil.e(e.toString());
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				tv_status.setText(res.getString(R.string.service_state_initstarting));
				//如果已经填了手机号,就不需要显示登录界面了.
				if (StringUtil.isNotEmpty(GlobalVariable.Mobile) && !isCorrectCaller) {
					startActivity(new Intent(Launcher.this, AutoAuthorize.class));
					finish();
				} else {
					// 无问题将在1秒之后，发送软件初始化成功的消息
					handler.sendEmptyMessageDelayed(APP_INIT_SUCCED, 1 * 1000);
				}
			} else {
				tv_status.setText(res.getString(R.string.service_state_netconnectfailed));
				Intent error = new Intent(Launcher.this, ErrorActivity.class);
				error.putExtra("ErrorCode", 4);
				error.putExtra("ErrorTitle", res.getString(R.string.serv_not_response));
				error.putExtra("ErrorDesc", res.getString(R.string.serv_not_response_reason));
				startActivity(error);
				finish();
			}
		}
	}

	/**
	 * 通过accessToken获取手机号
	 */
	private class GetMobileNumberByAccessTokenTask extends AsyncTask<Boolean, Boolean, Boolean> {

		String accessToken;
		String uniqueId;
		GetMoblieNumberByAccessToken getMoblieNumberByAccessToken;

		public GetMobileNumberByAccessTokenTask(String accessToken, String uniqueId) {
			this.accessToken = accessToken;
			this.uniqueId = uniqueId;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The request object is made on the background thread and kept in a field, so
			// onPostExecute can read its response.
			getMoblieNumberByAccessToken = new GetMoblieNumberByAccessToken(context);
			return getMoblieNumberByAccessToken.doSubmit(accessToken, uniqueId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// A transport success can still carry no response or a nonzero code; both only
				// show a toast and leave the launcher open.
				if (getMoblieNumberByAccessToken.getMobileResp() == null) {
					ToastUtil.showBottom(context, "服务器响应错误");
				} else if (getMoblieNumberByAccessToken.getMobileResp().code != 0) {
					ToastUtil.showBottom(context, "服务器响应错误#" + getMoblieNumberByAccessToken.getMobileResp().code);
				} else {
					// On code 0 the returned number and password become the global credentials
					// that AutoAuthorize is started with.
					GlobalVariable.Mobile = getMoblieNumberByAccessToken.getMobileResp().mobileNumber;
					GlobalVariable.Password = getMoblieNumberByAccessToken.getMobileResp().password;
					startActivity(new Intent(Launcher.this, AutoAuthorize.class));
					finish();
				}
			} else {
				ToastUtil.showBottom(context, "网络连接失败,请检查网络");
			}
		}
	}
}

/*
 * Gesture lock screen. The user draws a pattern on LocusPassWordView; a match sets
 * GlobalVariable.bForeground and closes the screen. Five wrong patterns, or a tap on the
 * forget-password or account-login text, run reLogin. That clears the global user data and stored
 * config, stops Heartbeat, finishes every activity in both application lists and opens
 * UserLoginActivity. Back only sends the task to the background, so the lock cannot be dismissed
 * that way.
 */
package com.galriria.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galriria.common.ui.LocusPassWordView;
import com.galriria.common.utils.LogUtil;
import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.service.Heartbeat;

public class LockScreenActivity extends Activity {

	private TextView tvShowAccount;
	private TextView tvForgetPwd;
	private TextView tvLogin;
	private TextView tvErrorCount;// 密码错误显示剩余次数
	private LocusPassWordView lpwv;
	private Animation anim;

	/**
	 * Counts wrong patterns for this instance only; a new lock screen starts again at zero.
	 */
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.writeLog("onCreate--LockScreenActivity");
		setContentView(R.layout.lock_screen);
		initView();
		initData();
		initListener();
	}

	public void initView() {
		tvShowAccount = (TextView) findViewById(R.id.show_account);
		tvForgetPwd = (TextView) findViewById(R.id.forget_password);
		tvLogin = (TextView) findViewById(R.id.account_login);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		tvErrorCount = (TextView) findViewById(R.id.error_count);

		anim = AnimationUtils.loadAnimation(this, R.anim.lock_screen_horizontal_move);
	}

	public void initData() {
		tvShowAccount.setText("当前账户：" + GlobalVariable.Mobile);
		lpwv.setVerifyLength(false);
	}

	public void initListener() {
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				if (lpwv.verifyPassword(mPassword, LockScreenActivity.this)) {
					GlobalVariable.bForeground = true;// 告诉服务，已经解屏了。不再检查了
					finish();
				} else {
					count++;
					// On the fifth miss reLogin runs, but the lines below still run on the
					// finishing screen. Example: count 1 shows 4 tries left, and count 5 shows 0
					// just before the screen closes.
					if (count == 5) {
						reLogin();// 密码错误5次，重新登录
					}
					tvErrorCount.setText("密码错误，还可以再试" + (5 - count) + "次");
					tvErrorCount.setTextColor(Color.parseColor("#FFFF00"));
					TextPaint tp = tvErrorCount.getPaint();
					tp.setFakeBoldText(true);
					tvErrorCount.startAnimation(anim);
					// Clears the drawn pattern so the next attempt starts from an empty grid.
					lpwv.clearPassword();
				}
			}
		});
		tvForgetPwd.setOnClickListener(onClickListener);
		tvLogin.setOnClickListener(onClickListener);
	}

	/**
	 * Both text links share this listener, so either tap logs out at once, with no confirmation.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reLogin();
		}
	};

	/**
	 * 重新登录
	 */
	private void reLogin() {
		// 清除所有的静态变量
		GlobalVariable.cleanUserData();
		// 清除本地保存的共享参数
		ConfigService config = ConfigService.getConfigService();
		// The stored config is cleared after the global variables, and the lock flag and gesture
		// password are reset, so the next start has no saved session.
		config.clear();
		GlobalVariable.LockScreenOn = false;
		GlobalVariable.GesturePassword = null;
		// 停止心跳服务
		stopService(new Intent(LockScreenActivity.this, Heartbeat.class));
		// 清除所有的Activity
		for (Activity act : SaveCallApplication.activitys) {
			act.finish();
		}
		// Unlogged-in screens are closed as well, so only the new login screen remains.
		for (Activity act : SaveCallApplication.unloginActivities) {
			act.finish();
		}
		// 重新登录
		startActivity(new Intent(LockScreenActivity.this, UserLoginActivity.class));
		// This screen finishes itself after starting the login screen.
		finish();
	}

	@Override
	public void onBackPressed() {
		// 返回键只退到后台，不销毁
		this.moveTaskToBack(true);
	}
}

/*
 * Asks the server to send the password for the entered number and shows the outcome. The request
 * runs in an AsyncTask, and its result code picks the message.
 */
package com.galriria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriria.common.utils.ToastUtil;
import com.galriria.rmi.GetPassword;

/**
 * 找回密码：服务器把密码以短信发到该号码
 */
public class ForgetPasswordActivity extends UnloginActivity {
	private EditText et_mobile;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanBackable(true);
		setContentView(R.layout.activity_forget_password);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		tv_result = (TextView) findViewById(R.id.tv_result);
	}

	public void doClick(final View view) {
		final String mobile = et_mobile.getText().toString().trim();
		if (mobile.length() == 0) {
			ToastUtil.show(this, R.string.sa_input_mobile);
			return;
		}
		// The button stays disabled until onPostExecute, so a second request cannot start while
		// one is in flight.
		view.setEnabled(false);
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				GetPassword getPassword = new GetPassword(ForgetPasswordActivity.this);
				// -1 marks a failed submit and is kept apart from the codes the server returns.
				return getPassword.doSubmit(mobile) ? getPassword.getCode() : -1;
			}

			@Override
			protected void onPostExecute(Integer code) {
				view.setEnabled(true);
				// 0 confirms with the number, 4 means the number is not registered, and -1 is a
				// network failure. Any other code is shown inside the generic failure text.
				switch (code) {
				case 0:
					tv_result.setText(getString(R.string.sa_getpwd_ok, mobile));
					break;
				case 4:
					tv_result.setText(R.string.sa_getpwd_unregistered);
					break;
				case -1:
					tv_result.setText(R.string.sa_network_failed);
					break;
				default:
					tv_result.setText(getString(R.string.sa_getpwd_failed, code));
				}
			}
		}.execute();
	}
}

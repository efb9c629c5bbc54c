/*
 * Signs in as soon as the screen loads by sending the request in the background, then writes the
 * outcome into one text view.
 */
package com.galriria.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.UserSignIn;

/**
 * 每日签到：打开即签到，显示获得的积分和总积分
 */
public class SignInActivity extends BaseActivity {
	TextView tv_sign_result;

	@Override
	public void initView() {
		setContentView(R.layout.activity_sign_in);
		tv_sign_result = (TextView) findViewById(R.id.tv_sign_result);
	}

	@Override
	public void initData() {
		tv_sign_result.setText(R.string.sb_sign_in_doing);
		new AsyncTask<Void, Void, Boolean>() {
			// Held by the task so that onPostExecute can read this response's code and totals.
			UserSignIn signIn = new UserSignIn(SignInActivity.this);

			@Override
			protected Boolean doInBackground(Void... params) {
				return signIn.doSubmit();
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// A failed request, code 0, code 50 and any other code each produce their own
				// message. Code 50 uses the already-signed-in string.
				if (!ok)
					tv_sign_result.setText(R.string.app_common_operation_failed);
				else if (signIn.getCode() == 0) {
					// Only a code-0 response updates the global points total, which
					// QueryBalanceActivity also displays.
					GlobalVariable.integral = signIn.getTotal();
					tv_sign_result.setText(getString(R.string.sb_sign_in_ok, signIn.getIntegral(), signIn.getTotal()));
				} else if (signIn.getCode() == 50)
					tv_sign_result.setText(R.string.sb_sign_in_already);
				else
					tv_sign_result.setText(getString(R.string.sb_sign_in_failed, signIn.getCode()));
			}
		}.execute();
	}

	@Override
	public void bindEvent() {
	}
}

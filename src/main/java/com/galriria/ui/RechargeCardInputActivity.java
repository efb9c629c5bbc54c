/*
 * Takes a card number and password and submits them in the background through RechargeByCard,
 * along with the card type from the intent. It then reports the outcome according to the response
 * code. Code 0 also refreshes the balance, shows the credited value, returns result 10 to the
 * caller and finishes.
 */
package com.galriria.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriria.common.utils.ToastUtil;
import com.galriria.rmi.GetUserBalance;
import com.galriria.rmi.RechargeByCard;

/**
 * 充值卡充值：rechargetype 1 本平台卡，2 移动，3 联通，4 电信
 */
public class RechargeCardInputActivity extends BaseActivity {
	int type;
	EditText et_card_number, et_card_password;

	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge_card_input);
		et_card_number = (EditText) findViewById(R.id.et_card_number);
		et_card_password = (EditText) findViewById(R.id.et_card_password);
	}

	@Override
	public void initData() {
		// Defaults to 1. The type minus one indexes R.array.sb_card_types, so type 1 shows the
		// first entry, and the type must stay within the array's length.
		type = getIntent().getIntExtra("rechargetype", 1);
		((TextView) findViewById(R.id.tv_card_type))
				.setText(getResources().getStringArray(R.array.sb_card_types)[type - 1]);
	}

	@Override
	public void bindEvent() {
	}

	public void doClick(final View v) {
		final String card = et_card_number.getText().toString().trim();
		final String password = et_card_password.getText().toString().trim();
		// Both fields are trimmed first. If either one is empty, nothing is sent.
		if (card.length() == 0 || password.length() == 0) {
			ToastUtil.show(this, R.string.sb_card_empty);
			return;
		}
		// The button stays disabled until onPostExecute, so a second tap cannot submit the card
		// again while the request is running.
		v.setEnabled(false);
		new AsyncTask<Void, Void, Boolean>() {
			// Held by the task so that onPostExecute reads the code and value of the same response
			// that doInBackground received.
			RechargeByCard recharge = new RechargeByCard(RechargeCardInputActivity.this);

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean ok = recharge.doSubmit(card, password, type);
				// The balance refresh runs only after a recharge with code 0, and it completes
				// before the UI is updated.
				if (ok && recharge.getCode() == 0)
					new GetUserBalance(RechargeCardInputActivity.this).doSubmit();
				return ok;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				v.setEnabled(true);
				if (!ok) {
					ToastUtil.show(RechargeCardInputActivity.this, R.string.app_common_operation_failed);
				} else if (recharge.getCode() == 0) {
					ToastUtil.show(RechargeCardInputActivity.this,
							getString(R.string.sb_card_ok, recharge.getValue() / 100.0));
					setResult(10);
					finish();
				} else if (recharge.getCode() == 41) {
					ToastUtil.show(RechargeCardInputActivity.this, R.string.sb_card_wrong);
				} else if (recharge.getCode() == 42) {
					ToastUtil.show(RechargeCardInputActivity.this, R.string.sb_card_used);
				} else {
					// Any code other than 0, 41 or 42 is shown as a number inside the generic
					// failure message.
					ToastUtil.show(RechargeCardInputActivity.this, getString(R.string.sb_card_failed, recharge.getCode()));
				}
			}
		}.execute();
	}
}

/*
 * On open, runs the balance and points requests in the background. It then shows the sum of the
 * usable and given balance, along with the points, all read from GlobalVariable.
 */
package com.galriria.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.GetUserBalance;
import com.galriria.rmi.GetUserIntegral;

/**
 * 余额查询：向服务器取余额和积分后显示
 */
public class QueryBalanceActivity extends BaseActivity {
	TextView tv_balance;

	@Override
	public void initView() {
		setContentView(R.layout.activity_query_balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
	}

	@Override
	public void initData() {
		tv_balance.setText(R.string.sb_balance_querying);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The balance result is kept in a local first so that short-circuiting cannot skip
				// the points request. The task counts as a success only if both requests succeed.
				boolean ok = new GetUserBalance(QueryBalanceActivity.this).doSubmit();
				return new GetUserIntegral(QueryBalanceActivity.this).doSubmit() && ok;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok)
					ToastUtil.show(QueryBalanceActivity.this, R.string.app_common_operation_failed);
				// The figures are shown even after a failure, using whatever the globals hold.
				// Balances are divided by 100, so 1250 usable plus 50 given displays as 13.0.
				tv_balance.setText(getString(R.string.sb_balance_info,
						(GlobalVariable.iUsableBalance + GlobalVariable.iGivenBalance) * 1.0 / 100,
						GlobalVariable.integral));
			}
		}.execute();
	}

	@Override
	public void bindEvent() {
	}
}

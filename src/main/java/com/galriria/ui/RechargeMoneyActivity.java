/*
 * Shows the recharge amounts and buttons that open recharge screens. The amount list lives in
 * SaveCallApplication.mRechargeAmountList and is shared across screens. initData fetches it when
 * empty. Otherwise it draws the cached list and refetches when
 * GlobalVariable.lasttimeToRefreshRechargeListTime is older than a day in release builds or a
 * minute in others. RechargeMoneyTask shows a progress dialog and runs GetRechargeAmount. It
 * stores the list on success and redraws the rows. Child screens start with request code 1, and a
 * result code of 10 also closes this screen.
 */
package com.galriria.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galriria.common.ui.RechargeAmountItemView;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.entity.RechargeAmount;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.GetRechargeAmount;
import com.galriria.rmi.MobileMarketTask;

public class RechargeMoneyActivity extends BaseActivity {
	RechargeMoneyTask rechargeMoneyTask;
	private LinearLayout linear_amount_container;
	private TextView tv_recharge_money_tip;
	private RelativeLayout ll_indicator;
	private RelativeLayout rl_recharge_top;
	private FrameLayout fl_rechager_card;
	private MobileMarketTask task;
	ProgressDialog waitDlg;
	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge_money);
		linear_amount_container = (LinearLayout) findViewById(R.id.linear_amount_container);
		tv_recharge_money_tip = (TextView) findViewById(R.id.tv_recharge_money_tip);
		ll_indicator = (RelativeLayout) findViewById(R.id.ll_indicator);
		rl_recharge_top = (RelativeLayout) findViewById(R.id.rl_recharge_top);
		fl_rechager_card = (FrameLayout) findViewById(R.id.fl_rechager_card);
		// Kept hidden until initRechargeAmountView has a list to show.
		rl_recharge_top.setVisibility(View.GONE);			
	}

	@Override
	public void initData() {
		long timeRecord=System.currentTimeMillis();
		if (SaveCallApplication.mRechargeAmountList == null
				|| SaveCallApplication.mRechargeAmountList.size() == 0) {
			if (NetworkUtil.isNetworkAvailable()) {
				rechargeMoneyTask = new RechargeMoneyTask();
				rechargeMoneyTask.execute("");
				// The time is recorded when the fetch starts, not when it succeeds.
				GlobalVariable.lasttimeToRefreshRechargeListTime=timeRecord;
			} else {
				ToastUtil.show(this, "网络连接异常...");
			}
		} else {
			// Age in milliseconds: 86400000 is 24 hours, 60000 is one minute.
			long offset=(timeRecord-GlobalVariable.lasttimeToRefreshRechargeListTime);
			if(GlobalVariable.RELEASE){
				if (offset > 86400000L) {
					rechargeMoneyTask = new RechargeMoneyTask();
					rechargeMoneyTask.execute();
					GlobalVariable.lasttimeToRefreshRechargeListTime=timeRecord;
					// Only the refresh branches call SaveConfig; the first-fetch branch does not.
					GlobalVariable.SaveConfig();
				}
			}else{
				if (offset > 60000L) {
					rechargeMoneyTask = new RechargeMoneyTask();
					rechargeMoneyTask.execute();
					GlobalVariable.lasttimeToRefreshRechargeListTime=timeRecord;
					GlobalVariable.SaveConfig();
				}
			}
			// The cached list is drawn at once even when a refresh just started; the task redraws
			// when it finishes.
			initRechargeAmountView();
		}
		tv_recharge_money_tip.setText(Tools.processColor(
				getString(R.string.quick_recharge), "快速充值", 0xffed702d));
	}

	@Override
	public void bindEvent() {

	}
	/**
	 * Recharge buttons pass rechargetype 1 (savecall), 2 (mobile), 3 (unicom) or 4 (telecom) to
	 * RechargeCardInputActivity; other buttons open fixed screens.
	 */
	public void doClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ib_recharge_tip:
			intent = new Intent(RechargeMoneyActivity.this,
					RechargeTipActivity.class);
			break;
	    case R.id.iv_phone_payment:
			intent = new Intent(RechargeMoneyActivity.this,
					MicroPaymentActivity.class);
			break;
		case R.id.btn_recharge_mobile:
			intent = new Intent(RechargeMoneyActivity.this,
					RechargeCardInputActivity.class);
			intent.putExtra("rechargetype", 2);
			break;
		case R.id.btn_recharge_unicom:
			intent = new Intent(RechargeMoneyActivity.this,
					RechargeCardInputActivity.class);
			intent.putExtra("rechargetype", 3);
			break;
		case R.id.btn_recharge_telecom:
			intent = new Intent(RechargeMoneyActivity.this,
					RechargeCardInputActivity.class);
			intent.putExtra("rechargetype", 4);
			break;
		case R.id.btn_recharge_savecall:
			intent = new Intent(RechargeMoneyActivity.this,
					RechargeCardInputActivity.class);
			intent.putExtra("rechargetype", 1);
			break;
		case R.id.ll_indicator:
			ll_indicator.setVisibility(View.GONE);
			SharedPreferences sp = getSharedPreferences("SystemConfig", MODE_PRIVATE);
			// Storing false keeps the first-time indicator from showing in later calls to
			// initRechargeAmountView.
			sp.edit().putBoolean("isFirstToRecharge", false).commit();
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Rebuilds every amount row from the shared list, which must be non-null; removeAllViews stops
	 * rows doubling when the task redraws.
	 */
	private void initRechargeAmountView() {
		// A value of 0 hides the card section; nothing here shows it again.
		if(SaveCallApplication.enableRechargeCard==0){
			fl_rechager_card.setVisibility(View.GONE);
		}
		
		rl_recharge_top.setVisibility(View.VISIBLE);
		findViewById(R.id.sv_recharge).setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.weight = 1;
		int length = SaveCallApplication.mRechargeAmountList.size();
		linear_amount_container.removeAllViews();
		for (int i = 0; i < length; i++) {
			RechargeAmount rechargeAmount = SaveCallApplication.mRechargeAmountList
					.get(i);
			RechargeAmountItemView rechargeAmountItemView = new RechargeAmountItemView(
					this, rechargeAmount, i == 0, i == length - 1);
			rechargeAmountItemView.setLayoutParams(itemParams);
			linear_amount_container.addView(rechargeAmountItemView);
		}
		linear_amount_container.invalidate();
		SharedPreferences sp = getSharedPreferences("SystemConfig", MODE_PRIVATE);
		boolean bIsFirst = sp.getBoolean("isFirstToRecharge", true);
		if(bIsFirst) {
			ll_indicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.writeLog("resultCode:" + resultCode);
		// Any child returning result code 10 closes this screen too; requestCode is not checked.
		if(resultCode == 10) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rechargeMoneyTask != null) {
			rechargeMoneyTask.cancel(true);
		}
		if (task != null) {
			task.cancel(true);
		}
		if (waitDlg != null) {
			waitDlg.dismiss();
		}

	}

	private final class RechargeMoneyTask extends
			AsyncTask<String, String, Boolean> {
		GetRechargeAmount getRechargeAmount= null;
		@Override
		protected Boolean doInBackground(String... params) {
			 getRechargeAmount = new GetRechargeAmount(RechargeMoneyActivity.this);
			boolean bSuc = getRechargeAmount.doSubmit();
			return bSuc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// waitDlg is created in onPreExecute, which runs before this.
			waitDlg.dismiss();
			// On failure or a non-zero code, the shared list keeps its old value; the toast
			// appears only if that leaves it null or empty.
			if (result && getRechargeAmount.resp.iCode == 0) {
				SaveCallApplication.mRechargeAmountList = getRechargeAmount.resp.amounts;
			}
			if (SaveCallApplication.mRechargeAmountList == null
					|| SaveCallApplication.mRechargeAmountList.size() <= 0) {
				ToastUtil.show(RechargeMoneyActivity.this,
						"充值信息获取失败，请稍后再试");
			} else {
				initRechargeAmountView();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDlg = ProgressDialog.show(RechargeMoneyActivity.this, null,
					"正在获取充值信息...", true);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			 waitDlg.dismiss();
		}
	}
 
}

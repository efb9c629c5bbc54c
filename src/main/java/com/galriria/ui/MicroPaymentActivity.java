/*
 * Handles phone-bill micro-payment top-ups. The SIM type picks a pay channel, the amounts for that
 * channel are loaded from the server, and tapping an amount starts the matching payment flow. On
 * the telecom path, TelecomPayTask gets an order from the server, keeps its number in orderNo and
 * opens the payment SDK. The SDK's success message in payHandler reports both order numbers to the
 * server, and the screen then closes with result 10.
 */
package com.galriria.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ffcs.inapppaylib.PayHelper;
import com.ffcs.inapppaylib.bean.response.PayResponse;
import com.galriria.common.utils.ToastUtil;
import com.galriria.entity.RechargeAmount;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.GetRechargeAmount;
import com.galriria.rmi.MobileMarketTask;
import com.galriria.rmi.MobileTelecomSubmit;
import com.galriria.rmi.SubmitTelecomOrder;
import com.galriria.rmi.bean.MobileTelecomSubmitResp;
import com.galriria.rmi.bean.PayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话费小额支付充值：移动走 MM，电信走翼支付；支付成功后 setResult(10)
 */
public class MicroPaymentActivity extends BaseActivity {
	ListView lv_micro_amount;
	TextView tv_micro_tip;
	/**
	 * Holds "mmiap" or "telecomiap", and stays null for any other SIM type, in which case no
	 * amounts are loaded.
	 */
	String channel;
	/**
	 * Set by TelecomPayTask before payment starts and read when the payment result arrives.
	 */
	String orderNo;
	List<RechargeAmount> amounts = new ArrayList<RechargeAmount>();

	// 电信支付结果：292 成功
	Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 292)
				return;
			final String telecomOrder = ((PayResponse) msg.obj).getOrder_no();
			// Copied to a local so the background thread reports the order that was current when
			// the result came in.
			final String no = orderNo;
			new Thread() {
				public void run() {
					// Runs on its own thread so the screen can close without waiting for this
					// report.
					new SubmitTelecomOrder(SaveCallApplication.appContext).doSumbmit(no, telecomOrder);
				}
			}.start();
			ToastUtil.show(MicroPaymentActivity.this, R.string.sb_micro_paid);
			setResult(10);
			finish();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_micro_payment);
		lv_micro_amount = (ListView) findViewById(R.id.lv_micro_amount);
		tv_micro_tip = (TextView) findViewById(R.id.tv_micro_tip);
	}

	@Override
	public void initData() {
		switch (GlobalVariable.user_sim_type) {
		case 16777217:// 移动
			channel = "mmiap";
			break;
		case 16777219:// 电信
			channel = "telecomiap";
			break;
		default:
			// Unsupported SIM types see a tip, and the amount list is never loaded, so there is
			// nothing to tap.
			tv_micro_tip.setText(R.string.sb_micro_unsupported);
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			GetRechargeAmount getRechargeAmount = new GetRechargeAmount(MicroPaymentActivity.this, channel);

			@Override
			protected Boolean doInBackground(Void... params) {
				return getRechargeAmount.doSubmit();
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok || getRechargeAmount.resp.iCode != 0) {
					ToastUtil.show(MicroPaymentActivity.this, R.string.sb_micro_failed);
					return;
				}
				// Rows are built from this same list, so a tapped position indexes the right
				// amount.
				amounts = getRechargeAmount.resp.amounts;
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (RechargeAmount a : amounts) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", a.title);
					row.put("desc", a.description);
					rows.add(row);
				}
				lv_micro_amount.setAdapter(new SimpleAdapter(MicroPaymentActivity.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "title", "desc" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}.execute();
	}

	@Override
	public void bindEvent() {
		lv_micro_amount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RechargeAmount amount = amounts.get(position);
				// Only the pay channel whose name equals the SIM's channel is used, and the first
				// match starts a flow and returns.
				for (PayChannel payChannel : amount.payChannels) {
					if (payChannel.name.equals(channel)) {
						if ("mmiap".equals(channel))
							new MobileMarketTask("", 1, MicroPaymentActivity.this, 0, amount.value,
									payChannel.payCode).execute();
						else
							new TelecomPayTask(amount, payChannel.payCode).execute();
						return;
					}
				}
				// Reached only when none of the amount's pay channels match, for example an amount
				// offered only through "mmiap" on a telecom SIM.
				ToastUtil.show(MicroPaymentActivity.this, R.string.sb_micro_no_plan);
			}
		});
	}

	// 先向服务器取订单，再调起电信支付
	class TelecomPayTask extends AsyncTask<Void, Void, Boolean> {
		MobileTelecomSubmit submit = new MobileTelecomSubmit(MicroPaymentActivity.this);
		RechargeAmount amount;
		String payCode;

		TelecomPayTask(RechargeAmount amount, String payCode) {
			this.amount = amount;
			this.payCode = payCode;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The amount value and the user ID are both sent as text.
			return submit.doSubmit(String.valueOf(amount.value), 0, String.valueOf(GlobalVariable.UserID), 1, null);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			MobileTelecomSubmitResp resp = submit.getResp();
			// A failed submit, a missing response or a nonzero code stops the flow before the
			// payment SDK is touched.
			if (!ok || resp == null || resp.code != 0) {
				ToastUtil.show(MicroPaymentActivity.this, R.string.sb_micro_failed);
				return;
			}
			orderNo = resp.orderNo;
			PayHelper payHelper = PayHelper.getInstance(MicroPaymentActivity.this);
			// The SDK is initialised with the app credentials returned for this order before each
			// payment.
			payHelper.init(resp.appID, resp.appSecret);
			payHelper.pay(MicroPaymentActivity.this, payCode, payHandler);
		}
	}
}

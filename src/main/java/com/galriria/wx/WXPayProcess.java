/*
 * Background task that requests a prepay order from the server using the amount, combo count, pay
 * type and item. Back on the UI thread, it copies the response into a PayReq and sends it through
 * the shared GlobalVariable.api.
 */
package com.galriria.wx;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galriria.helper.GlobalVariable;
import com.galriria.helper.StaticConfig;
import com.galriria.rmi.WeChatPayOrderSubmit;
import com.galriria.rmi.bean.WeChatPayOrderResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：先向服务器取预支付订单，再调起微信付款（结果回到 WXPayEntryActivity）
 */
public class WXPayProcess extends AsyncTask<Void, Void, WeChatPayOrderResp> {
	private Context context;
	private int amount, comboCount;
	private String payType, item;

	public WXPayProcess(Context context, int amount, int comboCount, String payType, String item) {
		this.context = context;
		this.amount = amount;
		this.comboCount = comboCount;
		this.payType = payType;
		this.item = item;
	}

	@Override
	protected WeChatPayOrderResp doInBackground(Void... params) {
		WeChatPayOrderSubmit aProtocol = new WeChatPayOrderSubmit(context);
		// A failed submit yields null, which onPostExecute handles the same way as an error code.
		return aProtocol.doSubmit(amount, comboCount, payType, item) ? aProtocol.getResult() : null;
	}

	@Override
	protected void onPostExecute(WeChatPayOrderResp resp) {
		// Stops with a toast, sending nothing, if there is no response, iCode is nonzero, or the
		// API object has not been set.
		if (resp == null || resp.iCode != 0 || GlobalVariable.api == null) {
			Toast.makeText(context, "获取微信支付订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = StaticConfig.WX_APPID;
		req.partnerId = resp.partnerId;
		req.prepayId = resp.prepayId;
		req.nonceStr = resp.nonceStr;
		req.timeStamp = resp.timeStamp;
		// A fixed package value for WeChat payment requests. The remaining fields are copied from
		// the server's signed response.
		req.packageValue = "Sign=WXPay";
		req.sign = resp.sign;
		GlobalVariable.api.sendReq(req);
	}
}

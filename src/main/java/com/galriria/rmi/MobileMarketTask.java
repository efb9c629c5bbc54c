/*
 * Submits a market purchase order to the server in the background while a progress dialog is
 * shown. The XML reply is parsed into a MobileMarketBean holding app ID, app key and order number,
 * or null on any failure. On the UI thread, onPostExecute uses those credentials to initialise the
 * Purchase SDK. When initialisation finishes, the listener waits 500 ms on a worker thread and
 * posts the order number to the handler, which places the order with payCode and quantity. The
 * handler depends on the purchase and mmOnpurchase fields that initMMpay sets, so the steps must
 * run in that order.
 */
package com.galriria.rmi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.helper.GlobalVariable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The result type is a MobileMarketBean, where null tells onPostExecute that some step failed.
 */
public class MobileMarketTask extends
		AsyncTask<Object, MobileMarketTask.MobileMarketBean, MobileMarketTask.MobileMarketBean> {

	private String mobileMarketPayUrl = "/MobileInterface/MobileMarketOrderSubmit";
	private ProgressDialog dialog = null;
	private String item;
	private int quantity;
	private Context context;
	private int payType;
	private double amount;
	private Purchase purchase;
	private MMOnpurchaseListener mmOnpurchase;
	/**
	 * Pay code later passed to purchase.order; when it is null, doInBackground returns null
	 * without sending any request.
	 */
	private String payCode;

	public MobileMarketTask(String item, int quantity, Context context,
			int payType, double amount, String payCode) {
		super();
		this.item = item;
		this.quantity = quantity;
		this.context = context;
		this.payType = payType;
		this.amount = amount;
		this.payCode = payCode;

	}

	@Override
	protected void onPreExecute() {
		// Created on the UI thread before the background work and dismissed in onPostExecute.
		dialog = new ProgressDialog(context);
		dialog.setMessage("请稍后……");
		dialog.show();
	}

	@Override
	protected MobileMarketBean doInBackground(Object... arg0) {
		MobileMarketBean mmBean = null;
		if (payCode == null) {
			LogUtil.i("payCode为空");
			return mmBean;
		}
		String url = GlobalVariable.getServerUrl(context) + mobileMarketPayUrl;
		try {
			JSONObject jsonObject = HttpUtils.getBaseJsonObject();

			// Numbers are sent as strings; for example, quantity 2 becomes "2" and amount 6
			// becomes "6.0" through double-to-string conversion.
			jsonObject.put("Mobile", GlobalVariable.Mobile);
			jsonObject.put("ItemName", item);
			jsonObject.put("Quantity", quantity + "");
			jsonObject.put("PayType", payType + "");
			jsonObject.put("Amount", amount + "");

			HttpEntity httpEntity = HttpUtils.getHttpEntityFormJson(context,
					jsonObject, url);

			InputStream is = HttpUtils
					.getPlaintextInputStreamFromHttpEntity(httpEntity);
			try {
				mmBean = parserXML(is);
				
				// parserXML returns null unless a result element with code 0 was seen.
				if (mmBean == null) {
					return mmBean;
				}
				String appID = mmBean.getAppID();
				String appKey = mmBean.getAppkey();

				// Both credentials are required; if either is missing the result is null, so the
				// user sees the error toast and initialisation is not attempted with empty values.
				if (StringUtil.isEmpty(appKey) || StringUtil.isEmpty(appID)) {
					mmBean = null;
					return mmBean;
				}

				return mmBean;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mmBean;
	}

	@Override
	protected void onPostExecute(MobileMarketBean mmBean) {
		// Dismissed before either branch, so the dialog closes on both success and failure.
		dialog.dismiss();
		if (mmBean == null) {
			ToastUtil.show(context, "服务器发生了意外的错误，请稍后重试",Gravity.BOTTOM);
		} else {

			String orderNo = mmBean.getOrderNo();
			String appID = mmBean.getAppID();
			String appKey = mmBean.getAppkey();

			// Starts SDK initialisation; the order itself is placed later, from the listener's
			// onInitFinish through the handler.
			initMMpay(orderNo, appID, appKey);

			LogUtil.i("MM支付的结果：" + mmBean.toString());
		}
	}

	/**
	 * Creates the bean only when it sees a result element whose code is 0, then fills it from the
	 * appkey, appID and orderNo element texts.
	 */
	private MobileMarketBean parserXML(InputStream is) {

		MobileMarketBean mmBean = null;
		try {
			// 1.创建pull解析器工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// 2.根据解析工厂创建解析器
			XmlPullParser xmlPullParser = factory.newPullParser();
			// 3.给解析器设置要解析的xml数据源
			xmlPullParser.setInput(is, "utf-8");

			// 触发第一个事件
			int type = xmlPullParser.getEventType();

			// 写一个循环，只要没有面临文档结束事件，就继续执行
			while (type != XmlPullParser.END_DOCUMENT) {
				// 针对 不同的类型进行不同的操作
				switch (type) {
				// 开始解析
				case XmlPullParser.START_DOCUMENT: {

				}
					break;
				case XmlPullParser.START_TAG: {
					try {
						if ("result".equals(xmlPullParser.getName())) {

							// <result code="0">

							String code = xmlPullParser.getAttributeValue(0);

							// The code is read from the first attribute by position, not by name;
							// a non-numeric value throws NumberFormatException, which neither
							// catch here handles, so doInBackground ends with null.
							if (Integer.valueOf(code) != 0) {
								// This break leaves only the switch, so parsing continues with
								// mmBean still null.
								break;
							}

							mmBean = new MobileMarketBean();

						}

						else if ("appkey".equals(xmlPullParser.getName())) {
							// 如果进来了，说明下一个元素就是appkey的值
							String appkey = xmlPullParser.nextText();

							mmBean.setAppkey(appkey);

						} else if ("appID".equals(xmlPullParser.getName())) {
							// 如果进来了，说明下一个元素就是appID的值
							String appID = xmlPullParser.nextText();

							mmBean.setAppID(appID);

						} else if ("orderNo".equals(xmlPullParser.getName())) {
							// 如果进来了，说明下一个元素就是orderNo的值
							String orderNo = xmlPullParser.nextText();

							mmBean.setOrderNo(orderNo);

						}
					} catch (XmlPullParserException | IOException e) {
						// On a parse error, returns whatever fields were filled so far.
						return mmBean;
					}

				}
					break;
				case XmlPullParser.END_TAG: {

				}
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException | IOException e1) {
			return mmBean;
		}

		return mmBean;
	}

	private void initMMpay(String orderNo, String appID, String appKey) {
		// Kept in fields because the handler later needs the same purchase instance and listener
		// to place the order.
		mmOnpurchase = new MMOnpurchaseListener(orderNo);

		purchase = Purchase.getInstance();
		purchase.setAppInfo(appID, appKey);

		purchase.init(context, mmOnpurchase);
	}

	/**
	 * 监听
	 */
	class MMOnpurchaseListener implements OnPurchaseListener {

		/**
		 * Order number from the server, carried through to the handler message.
		 */
		String orderNumber = null;

		public MMOnpurchaseListener(String orderNumber) {
			this.orderNumber = orderNumber;

		}

		@Override
		public void onBeforeApply() {

		}

		@Override
		public void onBeforeDownload() {

		}

		@Override
		public void onAfterApply() {

		}

		@Override
		public void onAfterDownload() {

		}

		@Override
		public void onBillingFinish(int arg0, HashMap arg1) {

		}

		@Override
		public void onInitFinish(final int errortype) {
			// Waits 500 ms off the calling thread, then sends what=1 with the order number, so the
			// order is placed on the thread that owns the handler.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(500);

						Message msg = new Message();
						msg.obj = orderNumber;
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();

		}

		@Override
		public void onQueryFinish(int arg0, HashMap arg1) {

		}

		@Override
		public void onUnsubscribeFinish(int arg0) {

		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this task, because
	 * field initialisers run during construction.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 收到订单号后发起订购
			case 1:
				String oderNumber = (String) msg.obj;
				// Uses payCode and quantity from the constructor; the same listener receives the
				// SDK callbacks that follow.
				purchase.order(context, payCode, quantity, oderNumber, false,
						mmOnpurchase);

				break;
			}
		}
	};

	/**
	 * Filled by parserXML from the server reply; doInBackground also requires app ID and app key
	 * to be non-empty.
	 */
	public class MobileMarketBean {
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getAppkey() {
			return appkey;
		}

		public void setAppkey(String appkey) {
			this.appkey = appkey;
		}

		public String getAppID() {
			return appID;
		}

		public void setAppID(String appID) {
			this.appID = appID;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		private String code;
		private String appkey;
		private String appID;
		private String orderNo;

		@Override
		public String toString() {
			return "MobileMarketBean [code=" + code + ", appkey=" + appkey
					+ ", appID=" + appID + ", orderNo=" + orderNo + "]";
		}
	}
}

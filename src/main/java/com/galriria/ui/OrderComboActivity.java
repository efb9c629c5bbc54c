/*
 * Screen for buying one or more units of a combo and paying for them through one of several
 * payment channels. initData reads the item, unit amount, title and description from the launch
 * extras, shows only the channel rows named in the static payChannels list, and preselects the
 * first visible row. The quantity buttons and the quantity field keep comboCount and money in
 * step, and a click on a channel row marks it as the only selected one. The pay button picks a
 * branch from whichever row is selected. Most branches run an AsyncTask that submits the order to
 * the server and then passes the returned token or signed order to that channel's SDK. Results
 * come back through handlers: mHandler checks the wallet result string, and Tel189PayTask's
 * handler reports a successful telecom payment back to the server.
 */
package com.galriria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ffcs.inapppaylib.PayHelper;
import com.ffcs.inapppaylib.bean.response.PayResponse;
import com.galriria.alipay.MobileSecurePayHelper;
import com.galriria.alipay.MobileSecurePayer;
import com.galriria.alipay.ResultChecker;
import com.galriria.common.ui.MessageDialog;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.UnionpayXmlParser;
import com.galriria.helper.WebNavigator;
import com.galriria.rmi.AlipayOrderRSATrade;
import com.galriria.rmi.MobileMarketTask;
import com.galriria.rmi.MobileTelecomSubmit;
import com.galriria.rmi.SubmitTelecomOrder;
import com.galriria.rmi.UnionpayStandardOrderSubmit;
import com.galriria.rmi.bean.MobileTelecomSubmitResp;
import com.galriria.rmi.bean.PayChannel;
import com.galriria.wx.WXPayProcess;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The constructor starts the quantity at 1 and fixes payType at 1 before any view exists.
 */
public class OrderComboActivity extends CommonActivity {

	private RelativeLayout telecom_pay;
	private RelativeLayout wechat_pay;
	private RelativeLayout mobileMarket; // 移动市场
	/**
	 * Product identifier from the launch extras, sent with every order submission and with the web
	 * URL.
	 */
	private String item;
	/**
	 * Unit price read from the "amount" extra. It is -1 when that key is absent.
	 */
	private int amount;
	private EditText etNumber;
	private TextView tvAmount;
	private RelativeLayout tvAlipayClient;
	private RelativeLayout tvAlipayWeb;
	private RelativeLayout tvUnionCard;
	private TextView tvDesc;
	private TextView tvTitle;
	private TextView addOne;
	private TextView minusOne;
	/**
	 * Quantity ordered. The minus button never takes it below 1, and the text watcher overwrites
	 * it with whatever positive value is typed.
	 */
	private int comboCount;
	/**
	 * Total price, comboCount times amount. The union card and wallet-client submits send money,
	 * while the WeChat and telecom paths send amount and comboCount separately.
	 */
	private int money;
	private int payType;
	@SuppressWarnings("unused")
	private LinearLayout ll_container;
	
	/**
	 * Channel names matched against PayChannel.name. Most checks ignore case, but ALIPAY_CLIENT
	 * here and TELECOM in the pay loop are matched exactly.
	 */
	private final String ALIPAY_CLIENT = "alipay_client";
	private final String ALIPAY_WAP = "alipay_wap";
	private final String TELECOM = "telecomiap";
	private final String UNIONPAY = "unionpay";
	private final String MMIAP = "mmiap";
	private final String WECHAT_PAY = "wechatpay";
	private Context context = this;
	/**
	 * Taken from the mmiap channel entry in initData and passed to MobileMarketTask.
	 */
	private String payCode;

	/**
	 * Static list that this activity only reads: in initData to choose the visible rows, and again
	 * on pay to find telecom pay codes.
	 */
	public static List<PayChannel> payChannels = new ArrayList<PayChannel>();

	/**
	 * Static so that a relaunch carrying an "xml" extra can still read item, amount, title and
	 * desc stored by the earlier normal launch.
	 */
	private static Bundle xmlData;

	public OrderComboActivity() {
		super();
		this.comboCount = 1;
		this.payType = 1;
	}

	private Tel189PayTask pay189PayTask;

	private PayHelper payHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_combo);
		initView();

		// Parsing errors are only printed, so initListener still runs and the screen stays usable.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initListener();
	}

	public void initView() {

		tvAlipayClient = (RelativeLayout) findViewById(R.id.alipay_client);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		etNumber = (EditText) findViewById(R.id.month_number);
		tvAmount = (TextView) findViewById(R.id.total_amount);
		tvAlipayWeb = (RelativeLayout) findViewById(R.id.alipay_web);
		tvUnionCard = (RelativeLayout) findViewById(R.id.union_card);
		tvDesc = (TextView) findViewById(R.id.combo_desc);
		tvTitle = (TextView) findViewById(R.id.combo_title);
		addOne = (TextView) findViewById(R.id.add_one);
		minusOne = (TextView) findViewById(R.id.minus_one);
		payCombo = (TextView) findViewById(R.id.pay_combo);
		mobileMarket = (RelativeLayout) findViewById(R.id.mobile_market);
		wechat_pay = (RelativeLayout) findViewById(R.id.wechat_pay);
		telecom_pay = (RelativeLayout) findViewById(R.id.telecom_pay);
	}

	public void initData() throws IOException, SAXException, ParserConfigurationException {
		Bundle data = getIntent().getExtras();
		// A launch with an "xml" extra carries a payment response. On code "0000" the screen opens
		// ComboActivity and finishes, but the rest of this method still runs, using the stored
		// xmlData.
		if (data != null && data.getString("xml") != null) {
			String response = data.getString("xml");
			UnionpayXmlParser parser = new UnionpayXmlParser();
			String respCode = parser.parse(new InputSource(new StringReader(response)));
			if ("0000".equals(respCode)) {
				startActivity(new Intent(this, ComboActivity.class));
				finish();
			}
		} else
			xmlData = data;

		// Every field below depends on xmlData having been set by an earlier launch without "xml".
		item = xmlData.getString("item");
		amount = xmlData.getInt("amount", -1);
		money = amount;
		String title = xmlData.getString("title");
		String desc = xmlData.getString("desc");
		// Shows the unit price first, for example amount 30 gives "30元" until the quantity
		// changes.
		tvAmount.setText(String.valueOf(amount) + "元");

		// Hides every row first so that only the configured channels reappear. In non-release
		// builds the child at index 1 is left visible.
		for (int i = 0; i < ll_container.getChildCount(); i++) {
			if (!GlobalVariable.RELEASE && i == 1)
				continue;
			ll_container.getChildAt(i).setVisibility(View.GONE);
		}
		// Reveals one row per matching channel and ignores unknown names. If mmiap appears twice,
		// the later payCode wins.
		for (PayChannel payChannel : payChannels) {
			if (UNIONPAY.equalsIgnoreCase(payChannel.name))
				tvUnionCard.setVisibility(View.VISIBLE);
			else if (ALIPAY_CLIENT.equals(payChannel.name))
				tvAlipayClient.setVisibility(View.VISIBLE);
			else if (MMIAP.equalsIgnoreCase(payChannel.name)) {
				payCode = payChannel.payCode;
				mobileMarket.setVisibility(View.VISIBLE);
			}

			else if (ALIPAY_WAP.equalsIgnoreCase(payChannel.name)) {
				tvAlipayWeb.setVisibility(View.VISIBLE);
			} else if (WECHAT_PAY.equalsIgnoreCase(payChannel.name))
				wechat_pay.setVisibility(View.VISIBLE);
			else if (TELECOM.equalsIgnoreCase(payChannel.name)) {
				telecom_pay.setVisibility(View.VISIBLE);
			}
		}

		// Preselects the first visible row so the pay button has a channel without a click. If no
		// row is visible, nothing is selected and the pay button takes its web branch.
		for (int i = 0; i < ll_container.getChildCount(); i++) {
			if (ll_container.getChildAt(i).getVisibility() == View.VISIBLE) {
				ll_container.getChildAt(i).setSelected(true);
				break;
			}
		}

		tvTitle.setText(title);
		tvDesc.setText(desc);

		addOne.setOnClickListener(onClickListener);
		minusOne.setOnClickListener(onClickListener);
		tvAlipayClient.setOnClickListener(onClickListener);
		tvAlipayWeb.setOnClickListener(onClickListener);
		tvUnionCard.setOnClickListener(onClickListener);
		mobileMarket.setOnClickListener(onClickListener);
		wechat_pay.setOnClickListener(onClickListener);
		telecom_pay.setOnClickListener(onClickListener);
	}

	/**
	 * Shared by the quantity buttons and the channel rows. Each row case clears the other five, so
	 * at most one row stays selected.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_one:
				// Setting the text fires the watcher, which recomputes money: for example 2
				// becomes 3 and, with amount 30, the total shows 90元.
				comboCount += 1;
				etNumber.setText(String.valueOf(comboCount));
				break;
			case R.id.minus_one:
				// Blocks going below 1 and warns instead.
				if (comboCount == 1) {
					ToastUtil.show(OrderComboActivity.this, "输入的数字必须大于0");
				} else {
					comboCount -= 1;
					etNumber.setText(String.valueOf(comboCount));
				}
				break;
			case R.id.alipay_client:
				mobileMarket.setSelected(false);
				tvAlipayClient.setSelected(true);
				tvUnionCard.setSelected(false);
				tvAlipayWeb.setSelected(false);
				telecom_pay.setSelected(false);
				wechat_pay.setSelected(false);
				break;
			case R.id.alipay_web:
				mobileMarket.setSelected(false);
				tvAlipayWeb.setSelected(true);
				tvAlipayClient.setSelected(false);
				tvUnionCard.setSelected(false);
				telecom_pay.setSelected(false);
				wechat_pay.setSelected(false);
				break;
			case R.id.union_card:
				mobileMarket.setSelected(false);
				tvUnionCard.setSelected(true);
				tvAlipayClient.setSelected(false);
				tvAlipayWeb.setSelected(false);
				wechat_pay.setSelected(false);
				telecom_pay.setSelected(false);
				break;
			case R.id.mobile_market:
				mobileMarket.setSelected(true);
				tvAlipayWeb.setSelected(false);
				tvAlipayClient.setSelected(false);
				tvUnionCard.setSelected(false);
				telecom_pay.setSelected(false);
				wechat_pay.setSelected(false);
				break;
			case R.id.wechat_pay:
				mobileMarket.setSelected(false);
				tvAlipayWeb.setSelected(false);
				tvAlipayClient.setSelected(false);
				tvUnionCard.setSelected(false);
				telecom_pay.setSelected(false);
				wechat_pay.setSelected(true);
				break;
			case R.id.telecom_pay:
				mobileMarket.setSelected(false);
				tvAlipayWeb.setSelected(false);
				tvAlipayClient.setSelected(false);
				tvUnionCard.setSelected(false);
				wechat_pay.setSelected(false);
				telecom_pay.setSelected(true);
			}
		}
	};

	private MobileMarketTask task;
	private SubmitOrderToServiceTask orderToServiceTask;

	private WXPayProcess wxPayProcess;

	private TextView payCombo;

	public void initListener() {
		// Recomputes the total on every edit. When the parsed value is 0 it only warns and leaves
		// comboCount and money as they were. For example "4" with amount 25 gives money 100 and
		// "100元".
		etNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (Tools.stringToInt(s.toString()) == 0) {
					ToastUtil.show(OrderComboActivity.this, "输入的数字必须大于0");
				} else {
					comboCount = Tools.stringToInt(s.toString());
					money = Tools.stringToInt(s.toString()) * amount;
					tvAmount.setText(String.valueOf(money) + "元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		payCombo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Branch order matters: the final else handles both the alipay_web row and the
				// case where no row is selected.
				if (tvUnionCard.isSelected()) {
					UnionPayRecharge task = new UnionPayRecharge();
					task.execute();
				} else if (tvAlipayClient.isSelected()) {
					buyComboByAlipayClient();
				} else if (mobileMarket.isSelected()) {
					// Kept in a field so onDestroy can cancel it.
					task = new MobileMarketTask(item, comboCount, context, 1, amount, payCode);
					LogUtil.i("payCode:" + payCode);
					task.execute();
				} else if (wechat_pay.isSelected()) {
					if (!NetworkUtil.isNetworkAvailable()) {
						ToastUtil.show(context, R.string.net_not_available);
					} else {
						// Cleared first so a failed install or version check leaves no api in the
						// global. The api is stored only after both checks pass.
						GlobalVariable.api = null;
						IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
						api.registerApp("YOUR_WECHAT_APP_ID");
						int wxSdkVersion = api.getWXAppSupportAPI();
						if (wxSdkVersion <= 0) {
							Toast.makeText(context, "未安装微信应用", Toast.LENGTH_SHORT).show();
						} else if ((wxSdkVersion > 0) && (wxSdkVersion <= 0x22000001)) {
							Toast.makeText(context, "微信版本过低，不支持支付", Toast.LENGTH_SHORT).show();
						} else {
							GlobalVariable.api = api;
							wxPayProcess = new WXPayProcess(context, amount, comboCount, payType + "", item);
							wxPayProcess.execute();
						}

					}

				} else if (telecom_pay.isSelected()) {
					// Each entry named exactly TELECOM resets the quantity to 1, and setting the
					// text also resets money to amount through the watcher. Each such entry then
					// starts its own Tel189PayTask with that entry's payCode.
					for (PayChannel payChannel : payChannels) {
						if (payChannel.name.equals(TELECOM)) {
							comboCount = 1;
							etNumber.setText(String.valueOf(comboCount));
							ToastUtil.show(context, "电信支付仅允许一次性购买一个套餐");
							pay189PayTask = new Tel189PayTask(amount, payChannel.payCode);
							pay189PayTask.execute();
						}
					}
				} else {
					// Web fallback builds a URL from the item, the unit amount and the count, and
					// opens it in InnerWebActivity.
					Uri uri = Uri.parse(WebNavigator.getPackageAliPayUrl(item, String.valueOf(amount), comboCount));
					LogUtil.i(uri.toString());
					Intent intent = new Intent(OrderComboActivity.this, InnerWebActivity.class);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Submits a wallet order only when detectMobile_sp reports the secure-pay component. Otherwise
	 * this method does nothing more.
	 */
	public void buyComboByAlipayClient() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			OrderComboActivity.AlipayRecharge task = new OrderComboActivity.AlipayRecharge();
			task.execute();
		}
	}

	/**
	 * Cancels the market task and the WeChat process if they were started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null)
			task.cancel(true);
		if (wxPayProcess != null)
			wxPayProcess.cancel(true);
	}

	/**
	 * Submits money, item and count in the background. On the UI thread it then either starts the
	 * card payment plugin with the returned transaction number or shows a failure dialog.
	 */
	class UnionPayRecharge extends AsyncTask<String, String, Bitmap> {
		private UnionpayStandardOrderSubmit remote;
		private Boolean iRet;
		private ProgressDialog waitDlg;

		@Override
		protected Bitmap doInBackground(String... params) {
			remote = new UnionpayStandardOrderSubmit(OrderComboActivity.this);
			iRet = remote.doSubmit(money, 0, null, 1, item, String.valueOf(comboCount));
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Tools.closeProgress(waitDlg);
			// Success needs both a true submit result and result code 0.
			if (iRet && remote.getResult().iCode == 0) {
				String TN = remote.getResult().iTN;

				UPPayAssistEx.startPayByJAR(OrderComboActivity.this, PayActivity.class, null, null, TN, "00");

			} else {
				MessageDialog msgDialog = new MessageDialog(OrderComboActivity.this, "订单提交失败", "");
				msgDialog.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts and closed in onPostExecute.
			waitDlg = Tools.showProgress(OrderComboActivity.this, null, "正在提交请求，请稍候...", false, true);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Receives the wallet result string that MobileSecurePayer posts with what 1, the value passed
	 * in AlipayRecharge. Any parse failure is swallowed and the screen stays open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {

				String strRet = (String) msg.obj;
				switch (msg.what) {

				case 1: {
					try {
						// The index math skips past "resultStatus={", which is 14 characters, so
						// that a string holding resultStatus={9000};memo= yields "9000".
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						tradeStatus = strRet.substring(imemoStart, strRet.indexOf("};memo="));
						 
						// The marker `success="` is 9 characters, so if "success=" is found at
						// index 100 the value starts at 109 and runs up to `"&sign_type=`.
						String success = "success=\"";
						int start = strRet.indexOf("success=");
						start += success.length();
						int end = strRet.indexOf("\"&sign_type=");
						success = strRet.substring(start, end);

						/**
						 * 判断返回结果 需要验证签名 和 订单状态
						 */
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// Opens ComboActivity only when checkSign returns 2, success is "true",
						// and the status is 9000.
						if (retVal == 2 && success.equalsIgnoreCase("true") && "9000".equals(tradeStatus)) {
							startActivity(new Intent(OrderComboActivity.this, ComboActivity.class));
							finish();
						}
					} catch (Exception e) {

					}
					break;
				}
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Server order number saved by Tel189PayTask and read by its handler when the telecom payment
	 * is reported.
	 */
	String orderNo = null;

	/**
	 * Submits money, payType, item and count to get signed order content, then hands that content
	 * to MobileSecurePayer, whose result arrives at mHandler.
	 */
	class AlipayRecharge extends AsyncTask<String, String, Bitmap> {
		private AlipayOrderRSATrade remote;
		private Boolean iRet;
		private ProgressDialog waitDlg;

		@Override
		protected Bitmap doInBackground(String... params) {
			remote = new AlipayOrderRSATrade(OrderComboActivity.this);
			iRet = remote.doSubmit(money, payType + "", item, String.valueOf(comboCount));
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Tools.closeProgress(waitDlg);
			if (iRet && remote.getResult().iCode == 0) {
				String sign = remote.getResult().sign;
				String orderInfo = remote.getResult().content;
				try {

					// sign_type="RSA"

					String getSignType = "sign_type=\"RSA\"";
					// For example, content a=1 with sign xyz becomes
					// a=1&sign="xyz"&sign_type="RSA".
					String info = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType;
					Log.v("orderInfo:", info);
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(info, mHandler, 1, OrderComboActivity.this);
					if (bRet) {
						// 关闭loading
						Tools.closeProgress(waitDlg);
					}
				} catch (Exception ex) {

					Toast.makeText(OrderComboActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
				}
			} else {
				MessageDialog msgDialog = new MessageDialog(OrderComboActivity.this, "提交订单失败", "");
				msgDialog.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDlg = Tools.showProgress(OrderComboActivity.this, null, "正在提交请求，请稍候...", false, true);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Reports the telecom SDK's order number together with the server's own orderNo.
	 */
	class SubmitOrderToServiceTask extends AsyncTask<Integer, Integer, Integer> {
		String orderNo;
		String telecomOrder;

		public SubmitOrderToServiceTask(String orderNo, String telecomOrder) {
			this.orderNo = orderNo;
			this.telecomOrder = telecomOrder;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			SubmitTelecomOrder submitTelecomOrder = new SubmitTelecomOrder(context);
			return submitTelecomOrder.doSumbmit(orderNo, telecomOrder);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A nonzero result stores the pair in the "resubmit_telecom_order" preferences, keyed
			// by the telecom order, with "01" appended to the value: orderNo "A1" becomes "A101".
			if (result == 0) {
				LogUtil.i("上报成功订单" + telecomOrder + "  我们服务器产生的订单：" + orderNo);
			} else {
				LogUtil.i("上报订单失败" + telecomOrder + "  我们服务器产生的订单：" + orderNo);
				context.getSharedPreferences("resubmit_telecom_order", Context.MODE_PRIVATE).edit().putString(telecomOrder, orderNo + "01").commit();
			}
		}
	}

	/**
	 * The progress dialog is created and shown in the constructor, on the calling UI thread, so
	 * onPreExecute has nothing to do.
	 */
	private class Tel189PayTask extends AsyncTask<Boolean, Boolean, Boolean> {
		/**
		 * Same unit amount as the activity field it shadows, passed in by the pay button.
		 */
		int amount;
		String payCode;
		ProgressDialog dialog;

		MobileTelecomSubmit mobileTelecomSubmit;

		@Override
		protected void onPreExecute() {
		}

		public Tel189PayTask(int amount, String payCode) {
			this.amount = amount;
			this.payCode = payCode;
			dialog = new ProgressDialog(context);
			dialog.setTitle("请稍后");
			dialog.setMessage("正在请求订单");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			mobileTelecomSubmit = new MobileTelecomSubmit(context);
			// Sends comboCount, which the pay button has just reset to 1, together with the user
			// ID.
			return mobileTelecomSubmit.doSubmit(String.valueOf(amount), 1, GlobalVariable.UserID + "", comboCount, item);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before any result check, so every outcome clears it.
			dialog.dismiss();
			if (result) {
				MobileTelecomSubmitResp resp = mobileTelecomSubmit.getResp();
				if (resp == null) {
					ToastUtil.show(context, "服务器相应数据错误", Gravity.BOTTOM);
				} else if (resp.code == 0) {
					LogUtil.i("载入的支付信息appID:" + resp.appID + "\tpayCode:" + payCode);
					// Stored on the activity so the handler below can pair it with the SDK's order
					// number.
					OrderComboActivity.this.orderNo = resp.orderNo;
					do189Pay(OrderComboActivity.this, resp.appID, resp.appSecret, payCode);
				} else {
					ToastUtil.show(context, "请求订单错误" + resp.code);
				}
			} else {
				ToastUtil.show(context, "网络连接失败，请检查后重试", Gravity.BOTTOM);
			}

		}

		// Result codes delivered by the telecom pay SDK: 292 success, 293 and 294 other outcomes
		Handler handler = new Handler() {
			// Only the success code starts the server report. The other codes are only logged.
			public void handleMessage(android.os.Message msg) {
				PayResponse payResp = (PayResponse) msg.obj;
				switch (msg.what) {
				case 292:
					LogUtil.i("返回码：" + payResp.getRes_code() + "，描述：" + payResp.getRes_message());
					orderToServiceTask = new SubmitOrderToServiceTask(orderNo, payResp.getOrder_no());
					orderToServiceTask.execute();
					break;
				case 293:
					LogUtil.i("返回码：" + payResp.getRes_code() + "，描述：" + payResp.getRes_message());
					break;
				case 294:
					LogUtil.i("返回码：" + payResp.getRes_code() + "，描述：" + payResp.getRes_message());
					break;
				default:
					break;
				}

			};
		};

		/**
		 * Initializes the shared PayHelper with the app credentials from the server response and
		 * passes this task's handler so that payment results reach the handler above.
		 */
		private void do189Pay(Activity activity, String appID, String appSecret, String payCode) {
			payHelper = PayHelper.getInstance(context);
			payHelper.init(appID, appSecret);
			payHelper.pay(activity, payCode, handler);
			LogUtil.i("appID:" + appID);
		}

	}
}

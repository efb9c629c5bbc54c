/*
 * Runs the app's main screen: a four-page pager (dial, contacts, recharge, personal centre) with a
 * bottom tab bar and one title bar per page. initView inflates the pages and caches their widgets,
 * initData attaches adapters to the lists shared through SaveCallApplication and registers
 * receivers, and bindEvent wires the listeners, so each step depends on fields set by the one
 * before. Typing in the dial field or the contact search box posts delayed messages to one shared
 * Handler, which runs the filters on the main thread. AsyncTasks fetch recharge amounts, submit
 * the caller-display setting, load recent messages and request telecom orders; their results go
 * into static lists and are drawn in onPostExecute. Broadcast receivers react to contact uploads,
 * message changes, ad updates and post-call savings, and lifeState records the lifecycle so that
 * message broadcasts reload only while the screen is resumed.
 */
package com.galriria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ffcs.inapppaylib.PayHelper;
import com.galriria.adapter.CallLogAdapter;
import com.galriria.adapter.ContactsAdapter;
import com.galriria.adapter.DialFilterAdapter;
import com.galriria.adapter.NoticeListAdapter;
import com.galriria.adapter.RecentListAdapter;
import com.galriria.adapter.ViewPagerAdapter;
import com.galriria.app.wall.AppWallMainActivity;
import com.galriria.common.ui.AlphabetListView;
import com.galriria.common.ui.ChooseDialog;
import com.galriria.common.ui.MainViewPager;
import com.galriria.common.ui.MenuDialog;
import com.galriria.common.ui.MyImgScroll;
import com.galriria.common.ui.NumberTipTextView;
import com.galriria.common.ui.RechargeAmountItemView;
import com.galriria.common.ui.TipRadioButton;
import com.galriria.common.utils.BitmapDownloadUtils;
import com.galriria.common.utils.CallLogUtil;
import com.galriria.common.utils.IntentUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.PhoneUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.common.utils.Tools;
import com.galriria.common.utils.ZLTContactUtil;
import com.galriria.db.ContactsDB;
import com.galriria.db.GroupDB;
import com.galriria.db.MsgRecentDB;
import com.galriria.entity.CallLogBean;
import com.galriria.entity.CallLogDataBean;
import com.galriria.entity.ChatEntity;
import com.galriria.entity.GroupEntity;
import com.galriria.entity.MsgRecent;
import com.galriria.entity.RechargeAmount;
import com.galriria.entity.UserInfo;
import com.galriria.entity.ZLTContact;
import com.galriria.helper.ChatDataCenter;
import com.galriria.helper.ChatUtils;
import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.MobileAnalyser;
import com.galriria.helper.StaticConfig;
import com.galriria.helper.T9Filter;
import com.galriria.helper.UpgradeHelper;
import com.galriria.helper.WebNavigator;
import com.galriria.rmi.GetRechargeAmount;
import com.galriria.rmi.GetUserInfo;
import com.galriria.rmi.MobileMarketTask;
import com.galriria.rmi.MobileTelecomSubmit;
import com.galriria.rmi.SetCallDisplay;
import com.galriria.rmi.bean.Combo;
import com.galriria.rmi.bean.MobileTelecomSubmitResp;
import com.galriria.rmi.bean.PayChannel;
import com.galriria.rmi.bean.ScrolldetailResp;
import com.galriria.rmi.bean.SubscribeBean;
import com.galriria.service.Heartbeat;
import com.galriria.service.SaveCallService;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.ExchangeViewManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

	/**
	 * Page indices for view_pager; they also index rbBottomTab and viewTitle. Position 2 holds the
	 * recharge page that initView inflates, and the code jumps to it with setCurrentItem(2).
	 */
	public static final int INDEX_DIAL = 0;
	public static final int INDEX_CONTACT = 1;
	public static final int INDEX_MESSAGE = 2;
	public static final int INDEX_PERSONAL = 3;

	LayoutInflater mInfalter;
	BottomTabClickLisener bottomTabClickLisener;
	/**
	 * One title bar per page, in pager order; showTitle makes only the current one visible.
	 */
	View viewTitle[];
	MainViewPager view_pager;
	View view_shield;
	RadioGroup rg_calllog_type, rg_contact_type;
	RadioButton rb_calllog_all, rb_calllog_missed, rb_contact_all,
			rb_contact_user;

	/**
	 * Radio group on the recharge page that switches between the phone-payment section and the
	 * online-recharge section.
	 */
	private RadioGroup rg_recharge_type;

	// 拨号界面定义的属性
	TextView tv_dial_telnum, tv_dial_pop_showcaller, tv_dial_pop_hidecaller;
	ImageButton ib_dial_delete, ib_dial_popset;
	LinearLayout linear_dial_bottom, linear_dial_call;
	Button btn_dial_bottom_control;
	ListView listview_dial_calllog, listview_dial_filter;
	LinearLayout linKeyboard;
	CallLogAdapter adapterCalllog;
	DialFilterAdapter adapterDialFilter;

	private ImageView anim;
	private AnimationDrawable animationDrawable;
	private LinearLayout lin_anim;
	/**
	 * Set when the user taps the authorise button and cleared by the upload-finished broadcast;
	 * while it is true, switching to the user tab keeps the loading animation visible.
	 */
	private boolean isRefreshContacts = false;

	ListViewOnScrollListener listViewOnScrollListener;
	PopupWindow dialPopWnd, contactsPopWnd, messagePopWnd;

	Resources res;

	// 联系人界面定义的属性
	private LinearLayout ll_contact;
	private RelativeLayout rl_access_desc;
	EditText et_search_contact;
	ImageButton ib_contact_popset;
	ListView contactListView;
	AlphabetListView alphabetListView;
	ContactsAdapter adapterContacts;
	private UploadContactsFinishReceiver contactsFinishReceiver;
	ContactCallLogUpdateReceiver contactCallLogUpdateReceiver;

	MsgRecentChangeReceiver msgRecentChangeReceiver;

	DialFilterAdapter dialFilterAdapter;

	LoadMsgRecentDataTask loadMsgRecentDataTask;

	// 消息界面定义属性
	EditText et_search_message;
	ImageButton ib_message_popadd;
	RecentListAdapter adapterMsgRecent;

	List<MsgRecent> msgRecentList;
	/**
	 * Recent messages that come from subscribed accounts, and their unread total. Both are rebuilt
	 * from scratch on every LoadMsgRecentDataTask run.
	 */
	private List<MsgRecent> nodeMsgList;
	private int nodeTotalUnreadCount = 0;
	/**
	 * Bottom tabs in page order. The INDEX_PERSONAL tab also carries the unread-message badge set
	 * in refreshMsgListView.
	 */
	TipRadioButton[] rbBottomTab = null;

	SharedPreferences sp;

	// 个人中心界面定义的属性

	TextView tv_username, tv_balance, tv_integral;
	private NumberTipTextView btn_msg_center;
	MyImgScroll mi_topad;
	Button btn_caipiao, btn_gamehall, btn_make_money, btn_promotions;
	LinearLayout bottom_linear, linear_pre, ll_gamehall;

	/**
	 * After the dial number changes, MSG_FILTER_DIAL is posted with a 500 ms delay; any earlier
	 * pending copy is removed first, so only the last keystroke in a burst triggers filtering.
	 */
	private final int MSG_FILTER_DIAL = 1;
	/**
	 * Posted 200 ms after the contact search text changes, debounced the same way as the dial
	 * filter.
	 */
	private final int MSG_FILTER_CONTACT = 2;
	private final int MSG_FLIP_PROMOTIONS = 3;
	/**
	 * Sent from a worker thread 1.5 s after the dial number is cleared, to re-enable the personal
	 * tab that was disabled at that moment.
	 */
	private final int MSG_ENABLEMOREBUTTON = 4;

	private final int MSG_FILTER_MESSAGE = 5;

	/**
	 * Dialog id that onCreateDialog maps to the progress dialog shown while the caller-display
	 * setting is submitted.
	 */
	private final int DIALOG_SHOWCALLER_SET = 1;

	ConfigService configService;
	Timer promotionsTimer;

	private LinearLayout ll_first, ll_second, ll_third;
	public FrameLayout topbar;

	/**
	 * Keypad state. lockAnimal stays true while a show or hide animation runs, and both showKeypad
	 * and hideKeypad do nothing while it is set. Both flags are read and written under
	 * keyBoardSyn.
	 */
	boolean isKeypadHide = false;
	boolean lockAnimal = false;
	// onResume时是否切换到充值页面
	public static boolean toRechageList = false;

	// 是否正在刷新在线充值数据
	public boolean isRefreshing;

	ShowCallerSetTask showCallerSetTask;

	/**
	 * Header row at list position 0 of the contact list. filterContacts collapses it while a
	 * search key is present.
	 */
	View contactHeader = null;

	private PayHelper payHelper;

	private ScrollView sv_recharge;
	private LinearLayout linear_amount_container;
	private FrameLayout fl_rechager_card;
	private RelativeLayout recharge_online_rl;
	RelativeLayout rl_top_person_detail;

	private LinearLayout recharge_by_phone_ll;
	private LinearLayout recharge_by_phone_contain;
	LinearLayout top_linear;
	private LinearLayout dotContainer;
	private List<View> adImageViews;
	/**
	 * Channel name sent to GetRechargeAmount and matched against PayChannel.name when a
	 * phone-recharge item is tapped.
	 */
	private String reqChannel = "mmiap";// 默认移动(mmiap)、电信(telecomiap)

	// 16777217：移动，16777219：电信
	private int user_choose_sim_type = 4;

	private RechargeMoneyOnlineTask rechargeMoneyOnlineTask;
	private RechargeMoneyByPhoneTask rechargeMoneyByPhoneTask;
	private View tipsView;
	/**
	 * Order number taken from a successful telecom order response in Tel189PayTask.
	 */
	private String orderNo = null;
	private NotifyActivityBroadCast notifyBroadCast;
	private ImageButton ib_close;
	private Dialog noticeDialog;
	private ListView lv_content;

	private Button btn_to_marking;
	private Button btn_share;
	private Button btn_feedback;
	private Dialog saveMoneyDialog;
	private Button btn_earn_money;
	private TextView tv_payCommbo;

	private TextView tv_duration;
	private TextView tv_flow;
	private TextView tv_save_money;
	private RelativeLayout rl_tip_need_to_buy_display_packge;
	private TextView tv_dont_remind_me;
	private ImageButton ib_save_dilog_close;

	/**
	 * onDestroy cancels this mobile payment task; it is created when a mobile recharge item is
	 * tapped.
	 */
	private MobileMarketTask task;// 移动充值
	private Tel189PayTask tel189PayTask;// 电信充值
	
	// 初始化popwindow
	private void initDialSetPullDownMenu() {
		// The shield is an overlay behind popups; PopWndDismissListener hides it on dismissal, so
		// it must be looked up before any popup can be dismissed.
		if (view_shield == null) {
			view_shield = findViewById(R.id.view_shield);
		}
		if (null == popWndDismissListener) {
			popWndDismissListener = new PopWndDismissListener();
		}
		if (null == popItemClickListener) {
			popItemClickListener = new PopItemClickListener();
		}
		View popwndView = mInfalter.inflate(R.layout.pop_display_number, null);
		tv_dial_pop_showcaller = (TextView) popwndView
				.findViewById(R.id.tv_dial_pop_showcaller);
		tv_dial_pop_hidecaller = (TextView) popwndView
				.findViewById(R.id.tv_dial_pop_hidecaller);
		btn_recharge = (Button) popwndView.findViewById(R.id.btn_recharge);
		tv_dial_pop_showcaller.setOnClickListener(popItemClickListener);
		btn_recharge.setOnClickListener(popItemClickListener);
		tv_dial_pop_hidecaller.setOnClickListener(popItemClickListener);

		// The popup is focusable and has a non-null background, which is what lets outside touches
		// and the back key dismiss it on older platform versions.
		dialPopWnd = new PopupWindow(popwndView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		dialPopWnd.setOutsideTouchable(true);
		dialPopWnd.setBackgroundDrawable(new BitmapDrawable());
		dialPopWnd.setOnDismissListener(popWndDismissListener);
	}

	// 弹出拨号的popwindow
	private void showDialSetPullDownMenu() {
		// Built lazily on first use and reused afterwards; only the selection state is refreshed
		// on each show.
		if (dialPopWnd == null) {
			initDialSetPullDownMenu();
		}
		// Highlights whichever option matches the current GlobalVariable.iShowCaller value.
		if (GlobalVariable.iShowCaller) {
			tv_dial_pop_showcaller.setSelected(true);
			tv_dial_pop_hidecaller.setSelected(false);
		} else {
			tv_dial_pop_showcaller.setSelected(false);
			tv_dial_pop_hidecaller.setSelected(true);
		}
		dialPopWnd.showAsDropDown(ib_dial_popset);

	}

	// 初始化通讯录popwindow
	private void initContactPullDownWnd() {
		if (view_shield == null) {
			view_shield = findViewById(R.id.view_shield);
		}
		if (null == popWndDismissListener) {
			popWndDismissListener = new PopWndDismissListener();
		}
		if (null == popItemClickListener) {
			popItemClickListener = new PopItemClickListener();
		}
		View popwndView = mInfalter.inflate(R.layout.contacts_pulldown_wnd,
				null);
		TextView tv_contact_pop_add_contact = (TextView) popwndView
				.findViewById(R.id.tv_contact_pop_add_contact);
		TextView tv_contact_pop_invite_contact = (TextView) popwndView
				.findViewById(R.id.tv_contact_pop_invite_contact);
		tv_contact_pop_invite_contact.setOnClickListener(popItemClickListener);
		tv_contact_pop_add_contact.setOnClickListener(popItemClickListener);

		// The height is fixed at 70 dp, converted to pixels for this screen density.
		contactsPopWnd = new PopupWindow(popwndView, LayoutParams.MATCH_PARENT,
				Tools.convertDIP2PX(this, 70), true);
		contactsPopWnd.setOutsideTouchable(true);
		contactsPopWnd.setBackgroundDrawable(new BitmapDrawable());
		contactsPopWnd.setOnDismissListener(popWndDismissListener);
	}

	private void showContactPullDownWnd() {
		if (contactsPopWnd == null) {
			initContactPullDownWnd();
		}
		// The shield is shown before the popup opens; the shared dismiss listener hides it again.
		view_shield.setVisibility(View.VISIBLE);
		contactsPopWnd.showAsDropDown(ib_contact_popset);
	}

	/**
	 * Builds the popup holding the send-SMS and send-message items, with the same shared listeners
	 * and a fixed 70 dp height.
	 */
	private void initMessagePullDownWnd() {
		if (view_shield == null) {
			view_shield = findViewById(R.id.view_shield);
		}
		if (null == popWndDismissListener) {
			popWndDismissListener = new PopWndDismissListener();
		}
		if (null == popItemClickListener) {
			popItemClickListener = new PopItemClickListener();
		}
		View popwndView = mInfalter.inflate(R.layout.main_pop_view, null);
		TextView tv_message_pop_sendsms = (TextView) popwndView
				.findViewById(R.id.tv_message_pop_sendsms);
		TextView tv_message_pop_sendmessage = (TextView) popwndView
				.findViewById(R.id.tv_message_pop_sendmessage);
		tv_message_pop_sendsms.setOnClickListener(popItemClickListener);
		tv_message_pop_sendmessage.setOnClickListener(popItemClickListener);
		messagePopWnd = new PopupWindow(popwndView, LayoutParams.MATCH_PARENT,
				Tools.convertDIP2PX(this, 70), true);
		messagePopWnd.setOutsideTouchable(true);
		messagePopWnd.setBackgroundDrawable(new BitmapDrawable());
		messagePopWnd.setOnDismissListener(popWndDismissListener);
	}

	PopWndDismissListener popWndDismissListener;

	/**
	 * Hides the shield whenever any of the three popups is dismissed, whether by an item click or
	 * an outside touch.
	 */
	private class PopWndDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			view_shield.setVisibility(View.GONE);
		}
	}

	PopItemClickListener popItemClickListener;

	/**
	 * A single handler for the items of all three popups, dispatched on view id. Each branch
	 * dismisses its own popup before acting.
	 */
	private class PopItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_recharge:// 立即充值
				ToastUtil.debugApp(MainActivity.this, "heheheh");
				dialPopWnd.dismiss();
				// Jumps straight to the recharge page at pager position 2.
				view_pager.setCurrentItem(2);
				break;
			// 联系人
			case R.id.tv_contact_pop_add_contact:
				contactsPopWnd.dismiss();
				ZLTContactUtil.addContact(MainActivity.this, null);
				break;
			case R.id.tv_contact_pop_invite_contact: {
				contactsPopWnd.dismiss();
				Intent inviteIntent = new Intent(MainActivity.this,
						ShareActivity.class);
				startActivity(inviteIntent);
				break;
			}

			// 消息
			case R.id.tv_message_pop_sendsms: {// 发个短信
				messagePopWnd.dismiss();
				Intent smsIntent = new Intent(MainActivity.this,
						PartnerSelectActivity.class);
				// curSendType 1 opens the partner picker in SMS mode; the chat branch below passes
				// 2.
				smsIntent.putExtra("curSendType", 1);
				startActivity(smsIntent);
			}
				break;
			case R.id.tv_message_pop_sendmessage: {
				messagePopWnd.dismiss();
				// Chat opens only if at least one cached app user has a chat value above zero. A
				// null user list counts as having none, so the toast and share screen are shown
				// instead.
				boolean canChat = false;
				if (SaveCallApplication.saveCallUser != null) {
					for (ZLTContact item : SaveCallApplication.saveCallUser) {
						if (item.chat > 0) {
							canChat = true;
							break;
						}
					}
				}
				if (canChat) {
					Intent messageIntent = new Intent(MainActivity.this,
							PartnerSelectActivity.class);
					messageIntent.putExtra("curSendType", 2);
					startActivity(messageIntent);
				} else {
					ToastUtil.show(MainActivity.this, R.string.toast_nochatuser);
					Intent intent = new Intent(MainActivity.this,
							ShareActivity.class);
					startActivity(intent);
				}
			}
				break;
			case R.id.tv_dial_pop_showcaller:
				// The wanted setting is stored in isShowCaller before the task starts, because
				// ShowCallerSetTask reads it in doInBackground. Without a network, only a toast is
				// shown.
				isShowCaller = true;
				dialPopWnd.dismiss();
				if (NetworkUtil.isNetworkAvailable()) {
					showCallerSetTask = new ShowCallerSetTask();
					showCallerSetTask.execute("");
				} else {
					ToastUtil.show(MainActivity.this, R.string.error_network);
				}
				break;
			case R.id.tv_dial_pop_hidecaller:
				dialPopWnd.dismiss();
				isShowCaller = false;
				if (NetworkUtil.isNetworkAvailable()) {
					showCallerSetTask = new ShowCallerSetTask();
					showCallerSetTask.execute("");
				} else {
					ToastUtil.show(MainActivity.this, R.string.error_network);
				}
				break;
			}
		}
	}

	/**
	 * Submits the show-caller or hide-caller choice through SetCallDisplay off the main thread.
	 * The deprecated showDialog/removeDialog pair shows a progress dialog around the request.
	 */
	private class ShowCallerSetTask extends AsyncTask<String, String, Boolean> {
		SetCallDisplay setCallDisplay;

		@Override
		protected Boolean doInBackground(String... params) {
			setCallDisplay = new SetCallDisplay(MainActivity.this);
			LogUtil.i(isShowCaller + "是否显号");
			return setCallDisplay.doSubmit(isShowCaller);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_SHOWCALLER_SET);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			removeDialog(DIALOG_SHOWCALLER_SET);
			// Result code 33 is checked before the boolean result and opens the dialog from
			// remote_number_dialog, whose to_buy button leads to a combo purchase.
			if (setCallDisplay.getResult().iCode == 33) {
				View view = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.remote_number_dialog, null);
				final Dialog dialog = new Dialog(MainActivity.this,
						R.style.diyDialog);
				dialog.setContentView(view);
				Button ok = (Button) view.findViewById(R.id.ok);
				Button to_buy = (Button) view.findViewById(R.id.to_buy);
				CheckBox box = (CheckBox) view.findViewById(R.id.cb_remind);

				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				to_buy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								OrderComboActivity.class);
						// With no combos returned, the general combo list opens. Otherwise the
						// first combo is passed as extras, and its pay channels go through the
						// static OrderComboActivity.payChannels, which is set before the activity
						// starts.
						List<Combo> combos = setCallDisplay.getResult().combos;
						if (combos.size() == 0) {
							startActivity(new Intent(MainActivity.this,
									ComboActivity.class));
							dialog.dismiss();
						} else {
							Combo iPackage = combos.get(0);
							LogUtil.i(iPackage.toString());
							intent.putExtra("item", iPackage.iItem);
							intent.putExtra("amount", iPackage.iAmount);
							intent.putExtra("title", iPackage.iTitle);
							intent.putExtra("desc", iPackage.iDesc);
							OrderComboActivity.payChannels = iPackage.payChannels;
							dialog.dismiss();
							startActivity(intent);
						}
					}
				});

				dialog.show();
			} else if (result != null && result) {
				if (null != setCallDisplay.getResult()
						&& setCallDisplay.getResult().iCode == 0) {

				} else
					ToastUtil.show(MainActivity.this,
							R.string.app_common_operation_failed);
			} else {
				ToastUtil.show(MainActivity.this,
						R.string.app_common_operation_failed);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Removes the progress dialog when onDestroy cancels the task, so the dialog is not
			// left showing.
			removeDialog(DIALOG_SHOWCALLER_SET);
		}

	}

	/**
	 * The caller-display value to submit; it is written on the main thread just before
	 * ShowCallerSetTask is executed.
	 */
	private boolean isShowCaller;

	// 拨号界面根据输入框内容改变而改变
	private class TelnumTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Fewer than 12 characters use size 25, otherwise 20; an 11-digit number stays at 25
			// and a twelfth character shrinks it.
			if (s.length() < 12)
				tv_dial_telnum.setTextSize(25);
			else
				tv_dial_telnum.setTextSize(20);
			if (s.length() > 0) {
				tv_dial_telnum.setVisibility(View.VISIBLE);
				rg_calllog_type.setVisibility(View.GONE);
				// The call bar appears only while the keypad is visible. Pager swiping is turned
				// off during dialling so a horizontal swipe does not change page.
				if (!isKeypadHide) {
					linear_dial_bottom.setVisibility(View.VISIBLE);
					view_pager.setCanScroll(false);
				}
				handler.removeMessages(MSG_FILTER_DIAL);
				handler.sendEmptyMessageDelayed(MSG_FILTER_DIAL, 500);
				// Any expanded call-log row is collapsed once typing starts.
				adapterCalllog.setCurChecked(-1);
				adapterCalllog.notifyDataSetChanged();
			} else {
				linear_dial_bottom.setVisibility(View.GONE);
				view_pager.setCanScroll(true);
				tv_dial_telnum.setVisibility(View.GONE);
				rg_calllog_type.setVisibility(View.VISIBLE);
				listview_dial_filter.setVisibility(View.GONE);
				// Clearing the number disables the personal tab, and a worker thread re-enables it
				// through the handler after 1.5 s; the handler is the field created on the main
				// thread, so the change runs there.
				rbBottomTab[INDEX_PERSONAL].setEnabled(false);
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(MSG_ENABLEMOREBUTTON);
					}
				}.start();
			}
		}

	}

	// 拨号界面键盘点击
	public void keyboardClick(View view) {
		switch (view.getId()) {
		case R.id.keyboard_1:
			addNumber("1");
			break;
		case R.id.keyboard_2:
			addNumber("2");
			break;
		case R.id.keyboard_3:
			addNumber("3");
			break;
		case R.id.keyboard_4:
			addNumber("4");
			break;
		case R.id.keyboard_5:
			addNumber("5");
			break;
		case R.id.keyboard_6:
			addNumber("6");
			break;
		case R.id.keyboard_7:
			addNumber("7");
			break;
		case R.id.keyboard_8:
			addNumber("8");
			break;
		case R.id.keyboard_9:
			addNumber("9");
			break;
		case R.id.keyboard_xing:
			addNumber("*");
			break;
		case R.id.keyboard_0:
			addNumber("0");
			break;
		case R.id.keyboard_jing:
			addNumber("#");
			break;

		default:
			break;
		}
	}

	/**
	 * Appends a keypad character. In non-release builds only, when the whole number equals a fixed
	 * debug sequence, a dialog offers three environment types that are passed to switchToDo.
	 */
	private void addNumber(String number) {
		tv_dial_telnum.append(number);
		if (!GlobalVariable.RELEASE
				&& tv_dial_telnum.getText().toString().equals("31160580#")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.create();
			dialog.setButton2("切换到199",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switchToDo(199);
						}
					});
			dialog.setButton("切换到测试",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switchToDo(1);
						}
					});
			dialog.setButton3("切换到生产",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switchToDo(0);
						}
					});
			dialog.show();
		}
	}

	/**
	 * Switches the server environment and restarts the app from a clean state. Config is cleared
	 * before the first-run and activation flags are written back, because clearing afterwards
	 * would wipe them. Every tracked activity, this one included, is finished before Launcher
	 * starts.
	 */
	private void switchToDo(int type) {
		GlobalVariable.ENVIRONMENT_TYPE_PLEASE_DO_NOT_CHANGE_THIS_VELUE = type;
		MobileAnalyser.handler = null;
		GlobalVariable.cleanUserData();
		stopService(new Intent(this, Heartbeat.class));
		ConfigService config = ConfigService.getConfigService(); // 单例模式
		config.clear();
		config.setBoolean("iFirstRun", false);
		config.setBoolean("activateInstallFlag", false);
		GlobalVariable.activateInstallFlag = false;
		GlobalVariable.iGetMobilefinished = false;
		for (Activity act : SaveCallApplication.unloginActivities) {
			act.finish();
		}
		for (Activity act : SaveCallApplication.activitys) {
			act.finish();
		}
		startActivity(new Intent(this, Launcher.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i("是否允许上传通讯录：" + GlobalVariable.isAccessToUploadContact);
		// Pre-login activities are finished before super.onCreate, so they are gone by the time
		// the main screen builds its views.
		for (Activity activity : SaveCallApplication.unloginActivities) {
			activity.finish();
		}
		super.onCreate(savedInstanceState);
		// Asks SaveCallService to load ads; the result arrives later through the broadcast
		// registered on the next line.
		startService(new Intent(getApplicationContext(), SaveCallService.class)
				.setAction("com.galriria.ui.load.ad"));
		registerUpdateViewBroadCast();
		// 手动启动sip服务
		Intent intent = new Intent("com.csipsimple.service.SipService");
		// Setting the package makes the service intent resolve only inside this app; platform
		// versions from Android 5.0 on reject starting a service with an implicit intent.
		intent.setPackage(SaveCallApplication.appContext.getPackageName());
		intent.putExtra("outgoing_activity", getComponentName());
		startService(intent);
	}

	// 注册更新view的activity广播
	private void registerUpdateViewBroadCast() {
		notifyBroadCast = new NotifyActivityBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galriria.ui.main.view");
		filter.addAction("com.galriria.ui.show.savedialog");
		registerReceiver(notifyBroadCast, filter);
	}

	/**
	 * 提醒程序员：log未关闭或者连接的不是生产服务器
	 */
	private void remindProgramer() {
		if (!GlobalVariable.RELEASE) {
			Toast.makeText(this, "当前属于logcat正在输出，发布前请关闭",
					Toast.LENGTH_LONG).show();
		} else if ((!GlobalVariable.getServerUrl(this)
				.startsWith("http://main.voipsvc.example"))
				&& (!GlobalVariable.getServerUrl(this)
						.startsWith("https://main.voipsvc.example"))) {
			Toast.makeText(this, "当前连接的不是主生产服务器", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void initView() {
		LogUtil.writeLog("MainActivity");
		setContentView(R.layout.activity_main);

		view_pager = (MainViewPager) findViewById(R.id.view_pager);
		topbar = (FrameLayout) findViewById(R.id.topbar);

		ArrayList<View> listPager = new ArrayList<View>();
		mInfalter = getLayoutInflater();
		// 获取view_pager中ViewPagerItem的View对象，设置ViewPagerItem的点击事件
		View dialView = mInfalter.inflate(R.layout.viewpager_dial, null);
		View contactView = mInfalter.inflate(R.layout.viewpager_contact, null);
		View rechargeView = mInfalter.inflate(R.layout.recharege, null);
		View personalView = mInfalter.inflate(R.layout.viewpager_personal_center, null);
		listPager.add(dialView);
		listPager.add(contactView);
		listPager.add(rechargeView);
		listPager.add(personalView);
		ViewPagerAdapter adapter = new ViewPagerAdapter(listPager);
		view_pager.setAdapter(adapter);

		// 获取titleView view
		viewTitle = new View[4];
		viewTitle[0] = findViewById(R.id.linear_title_dial);
		viewTitle[1] = findViewById(R.id.linear_title_contact);
		viewTitle[2] = findViewById(R.id.linear_title_message);
		viewTitle[3] = findViewById(R.id.linear_title_personal);

		// The tab buttons are cached before the page init methods run and before bindEvent
		// attaches listeners to them.
		rbBottomTab = new TipRadioButton[4];
		rbBottomTab[0] = (TipRadioButton) findViewById(R.id.rb_dial);
		rbBottomTab[1] = (TipRadioButton) findViewById(R.id.rb_contact);
		rbBottomTab[2] = (TipRadioButton) findViewById(R.id.rb_message);
		rbBottomTab[3] = (TipRadioButton) findViewById(R.id.rb_personal);

		initDialView(dialView);
		initRechargeView(rechargeView);
		initContactView(contactView);
		initPersonalView(personalView);

	}

	/**
	 * 初始化“充值”页面的view
	 * 
	 * @param rechargeView
	 */
	private void initRechargeView(View rechargeView) {
		sv_recharge = (ScrollView) rechargeView.findViewById(R.id.sv_recharge);
		rg_recharge_type = (RadioGroup) findViewById(R.id.rg_recharge_type);
		recharge_by_phone_ll = (LinearLayout) rechargeView
				.findViewById(R.id.recharge_by_phone);
		recharge_online_rl = (RelativeLayout) rechargeView
				.findViewById(R.id.recharge_online);

		linear_amount_container = (LinearLayout) rechargeView
				.findViewById(R.id.linear_amount_container);
		fl_rechager_card = (FrameLayout) rechargeView
				.findViewById(R.id.fl_rechager_card);
		recharge_by_phone_contain = (LinearLayout) rechargeView
				.findViewById(R.id.recharge_by_phone_contain);
	}

	/**
	 * 初始化“拨号”页面的view
	 * 
	 * @param dialView
	 */
	private void initDialView(View dialView) {
		linKeyboard = (LinearLayout) dialView.findViewById(R.id.keyboard_layout);
		
		//针对低分辨率的手机调整键盘的高度
		if (GlobalVariable.screenHeight<800) {
			linKeyboard.getLayoutParams().height=(int) (GlobalVariable.screenHeight*0.5);
		}else {
			linKeyboard.getLayoutParams().height=(int) (GlobalVariable.screenHeight*0.45);
		}
		
		rg_calllog_type = (RadioGroup) findViewById(R.id.rg_calllog_type);
		tv_dial_telnum = (TextView) findViewById(R.id.tv_dial_telnum);
		ib_dial_popset = (ImageButton) findViewById(R.id.ib_dial_popset);
		linear_dial_bottom = (LinearLayout) findViewById(R.id.linear_dial_bottom);
		ib_dial_delete = (ImageButton) findViewById(R.id.ib_dial_delete);
		rb_calllog_all = (RadioButton) findViewById(R.id.rb_calllog_all);
		btn_dial_bottom_control = (Button) findViewById(R.id.btn_dial_bottom_control);
		rb_calllog_missed = (RadioButton) findViewById(R.id.rb_calllog_missed);
		listview_dial_calllog = (ListView) dialView
				.findViewById(R.id.listview_dial_calllog);
		listview_dial_filter = (ListView) dialView
				.findViewById(R.id.listview_dial_filter);
		linear_dial_call = (LinearLayout) findViewById(R.id.linear_dial_call);
	}

	/**
	 * 初始化“通讯录”页面的view
	 * 
	 * @param contactView
	 */
	private void initContactView(View contactView) {

		anim = (ImageView) contactView.findViewById(R.id.anim);
		animationDrawable = (AnimationDrawable) anim.getDrawable();
		lin_anim = (LinearLayout) contactView.findViewById(R.id.lin_anim);

		rg_contact_type = (RadioGroup) findViewById(R.id.rg_contact_type);
		rl_access_desc = (RelativeLayout) contactView
				.findViewById(R.id.rl_access_desc);
		ib_contact_popset = (ImageButton) findViewById(R.id.ib_contact_popset);
		rb_contact_all = (RadioButton) findViewById(R.id.rb_contact_all);
		rb_contact_user = (RadioButton) findViewById(R.id.rb_contact_user);
		ll_contact = (LinearLayout) contactView.findViewById(R.id.ll_contact);

		et_search_contact = (EditText) contactView.findViewById(R.id.et_search);
		alphabetListView = (AlphabetListView) contactView
				.findViewById(R.id.listview_contact);
		contactListView = alphabetListView.getmListView();

		contactHeader = mInfalter.inflate(R.layout.list_contacts_header, null);
		// The header is added here, before initData sets the adapter; older platform versions only
		// accept addHeaderView before setAdapter.
		contactListView.addHeaderView(contactHeader);

	}

	/**
	 * 初始化“个人中心”页面的view
	 * 
	 * @param personalView
	 */
	private void initPersonalView(View personalView) {

		tv_username = (TextView) personalView.findViewById(R.id.tv_username);
		tv_balance = (TextView) personalView.findViewById(R.id.tv_balance);
		tv_integral = (TextView) personalView.findViewById(R.id.tv_integral);
		btn_msg_center = (NumberTipTextView) personalView
				.findViewById(R.id.btn_msg_center);

		AlimmContext.getAliContext().init(this);
		View view = personalView.findViewById(R.id.rlayout1);
		ExchangeDataService nativeDataService = new ExchangeDataService(
				"YOUR_SLOT_ID");
		new ExchangeViewManager(this, nativeDataService).addView(7, view);
		mi_topad = (MyImgScroll) personalView.findViewById(R.id.mi_topad);

		ll_first = (LinearLayout) personalView.findViewById(R.id.ll_first);
		ll_second = (LinearLayout) personalView.findViewById(R.id.ll_second);
		ll_third = (LinearLayout) personalView.findViewById(R.id.ll_third);

		ll_first.addView(getBottomHorizontalView("优惠送不停", "", R.drawable.icn_pre_s,
				PromotionsActivity.class, true));
		ll_second.addView(getBottomHorizontalView("每日来签到", "", R.drawable.icn_mark2,
				SignInActivity.class, false));

		// The earn-credit, game-hall and app-wall rows appear only when the integral wall is
		// enabled or the build is not a release build.
		if (GlobalVariable.iEnableIntegralWall || !GlobalVariable.RELEASE) {
			ll_second.addView(getBottomHorizontalView("天天赚话费", "", R.drawable.icn_money,
					IntegralWallActivity.class, false));

		}

		ll_second.addView(getBottomHorizontalView("积分兑话费", "", R.drawable.icn_exchange,
				3, false));

		ll_second.addView(getBottomHorizontalView("掌上营业厅", "", R.drawable.icn_office,
				1, true));

		if (GlobalVariable.iEnableIntegralWall || !GlobalVariable.RELEASE) {
			ll_third.addView(getBottomHorizontalView("玩转游戏厅", "",
					R.drawable.icn_game, GameHallActivity.class, false));
		}
		if (GlobalVariable.iEnableIntegralWall || !GlobalVariable.RELEASE) {
			ll_third.addView(getBottomHorizontalView("应用积分吧", "",
					R.drawable.icn_app2, AppWallMainActivity.class, false));
		}
		// The lottery row is hidden in release builds while iEnableReviewing is true.
		if (!GlobalVariable.iEnableReviewing || !GlobalVariable.RELEASE) {
			ll_third.addView(getBottomHorizontalView("彩票中大奖", "",
					R.drawable.icn_ticket2, 2, true));
		}
		top_linear = (LinearLayout) personalView.findViewById(R.id.top_linear);
		rl_top_person_detail = (RelativeLayout) personalView
				.findViewById(R.id.rl_top_person_detail);
		// The detail area keeps a 720:216 aspect ratio against screen width; a 1080 px wide screen
		// gives 1080*216/720 = 324 px.
		rl_top_person_detail.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, GlobalVariable.screenWidth
						* (216) / 720));
		dotContainer = (LinearLayout) personalView.findViewById(R.id.vb);
		adImageViews = new ArrayList<View>();
		// getPersonDetail reassigns tv_username, tv_balance and tv_integral to the carousel page,
		// so updatePersonalView writes there and not to the labels found above.
		adImageViews.add(getPersonDetail(personalView));
		// The carousel starts with only the detail page and flips every 6000 ms; adHandler appends
		// ad images to the same list later and calls updateView.
		mi_topad.start(this, adImageViews, 6000, dotContainer,
				R.layout.person_view_dot, R.id.ad_item_v,
				R.drawable.personal_ad_dot_selected,
				R.drawable.personal_ad_dot);

	}

	/**
	 * 获取底部两个颜色型view(已经包括点击事件)
	 * 
	 * @param title
	 * @param desc
	 * @param icon
	 * @param type
	 *            1：掌上营业厅，2：彩票，3：积分兑换
	 * @param isLastItemLine
	 * @return
	 */
	private View getBottomHorizontalView(String title, String desc, int icon,
			final int type, boolean isLastItemLine) {
		View view = LayoutInflater.from(this).inflate(R.layout.personal_item,
				null);
		LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		View line = view.findViewById(R.id.line);

		tv_title.setText(title);
		tv_desc.setText(desc);
		iv_icon.setImageResource(icon);
		// Rows that are not last get a 1 px divider inset 50 dp from the left; last rows keep the
		// layout's own divider.
		if (!isLastItemLine) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			layoutParams.leftMargin = Tools.convertDIP2PX(this, 50);
			line.setLayoutParams(layoutParams);
		}
		ll_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case 1:
					if (NetworkUtil.isNetworkAvailable()) {
						Intent webintent = new Intent();
						webintent.setClass(MainActivity.this,
								InnerWebActivity.class);
						webintent.setData(Uri
								.parse(WebNavigator.getGotoUrl("WAPOffice")));
						startActivity(webintent);
					} else
						ToastUtil.show(MainActivity.this,
								R.string.net_not_available_reason);
					break;
				case 2: {
					Intent intent = new Intent(MainActivity.this,
							InnerWebActivity.class);
					intent.setData(Uri.parse(WebNavigator
							.getGotoUrl("Lottery")));
					startActivity(intent);
					break;
				}
				case 3: {
					Intent i = new Intent(MainActivity.this,
							InnerWebActivity.class);
					i.setData(Uri.parse(WebNavigator.getGotoUrl("Exchange")));
					startActivity(i);
					break;
				}
				}
			}
		});

		return view;

	}

	/**
	 * Downloads the bitmap of each shared ad entry on a worker thread, falling back to default_img
	 * when a download returns null. It then posts message 0 so the views are built on the main
	 * thread.
	 */
	private void loadADView() {
		LogUtil.i("广告栏的广告数量：" + SaveCallApplication.scrolldetails.size());
		if (SaveCallApplication.scrolldetails != null
				&& SaveCallApplication.scrolldetails.size() > 0) {
			new Thread() {
				@Override
				public void run() {
					for (final ScrolldetailResp scrolldetailResp : SaveCallApplication.scrolldetails) {
						// The bitmap is stored on the shared ScrolldetailResp object itself, which
						// is where adHandler later reads it.
						scrolldetailResp.bitmap = BitmapDownloadUtils
								.GetBitmap(MainActivity.this,
										scrolldetailResp.img,
										scrolldetailResp.imgMD5);

						if (scrolldetailResp.bitmap == null) {
							scrolldetailResp.bitmap = BitmapFactory
									.decodeResource(getResources(),
											R.drawable.default_img);
						}
					}
					adHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/**
	 * Runs on the main thread. For each ad it adds a fit-centre ImageView to adImageViews and
	 * refreshes the carousel. Each broadcast that reaches loadADView appends another set.
	 */
	Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				for (int i = 0; i < SaveCallApplication.scrolldetails.size(); i++) {
					final ScrolldetailResp scrolldetailResp = SaveCallApplication.scrolldetails
							.get(i);
					ImageView imageView = new ImageView(MainActivity.this);
					imageView.setImageBitmap(scrolldetailResp.bitmap);
					imageView
							.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ads without a URL are shown but do nothing on click; the others open
							// their URL in InnerWebActivity.
							if (!StringUtil.isEmpty(scrolldetailResp.url)) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(scrolldetailResp.url));
								intent.setClass(MainActivity.this,
										InnerWebActivity.class);
								startActivity(intent);
							}
						}
					});
					adImageViews.add(imageView);
				}
				mi_topad.updateView();
			}
		}
	};

	/**
	 * 获取底部view(两个颜色型view，只有点击事件跳转activity)
	 * 
	 * @param title
	 * @param desc
	 * @param icon
	 * @param isLastItemLine
	 * @return
	 */
	private View getBottomHorizontalView(String title, String desc, int icon,
			final Class<? extends Activity> cls, boolean isLastItemLine) {
		View view = LayoutInflater.from(this).inflate(R.layout.personal_item,
				null);
		LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		View line = view.findViewById(R.id.line);

		tv_title.setText(title);
		tv_desc.setText(desc);
		iv_icon.setImageResource(icon);
		if (!isLastItemLine) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			layoutParams.leftMargin = Tools.convertDIP2PX(this, 50);
			line.setLayoutParams(layoutParams);
		}
		LogUtil.i("添加点击事件View");
		ll_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i("被点击了");
				Intent intent = new Intent(MainActivity.this, cls);
				startActivity(intent);
			}
		});

		return view;

	}

	/**
	 * Inflates the carousel's account-detail page and points the three account labels at its text
	 * views.
	 */
	private View getPersonDetail(View personalView) {
		View person_detail = LayoutInflater.from(this).inflate(
				R.layout.person_detail, null);
		tv_username = (TextView) person_detail.findViewById(R.id.tv_username);
		tv_balance = (TextView) person_detail.findViewById(R.id.tv_balance);
		tv_integral = (TextView) person_detail.findViewById(R.id.tv_integral);

		return person_detail;
	}

	@Override
	public void initData() {
		initOnlineRechargeData();
		configService = ConfigService.getConfigService();
		res = getResources();
		sp = getSharedPreferences("SystemConfig", Context.MODE_PRIVATE);

		// 注册广播
		registerAllReceiver();

		adapterCalllog = new CallLogAdapter(this,
				SaveCallApplication.allCallLogData, new CalllogItemMuenListener(
						this));
		listview_dial_calllog.setAdapter(adapterCalllog);
		adapterDialFilter = new DialFilterAdapter(this, null,
				new DialFilterItemMuenListener(this));
		listview_dial_filter.setAdapter(adapterDialFilter);
		listViewOnScrollListener = new ListViewOnScrollListener(this);
		adapterContacts = new ContactsAdapter(this,
				SaveCallApplication.groupContactListData);
		alphabetListView.setAdapter(adapterContacts, positionListener);

		updatePersonalView();

		remindProgramer();
	}

	/**
	 * 获取在线充值数据
	 */
	public void initOnlineRechargeData() {
		// 第一次开启程序的时候从云端下载最新的信息，并不定期更新(每隔一天更新一次)
		if (!isRefreshing) {
			long nowTime = System.currentTimeMillis();
			// With no cached list, a fetch starts only when the network is available, and the
			// refresh time is recorded at once; otherwise a toast reports the network error.
			if (SaveCallApplication.mRechargeAmountList == null
					|| SaveCallApplication.mRechargeAmountList.size() == 0) {
				if (NetworkUtil.isNetworkAvailable()) {
					rechargeMoneyOnlineTask = new RechargeMoneyOnlineTask();
					rechargeMoneyOnlineTask.execute("");
					GlobalVariable.lasttimeToRefreshRechargeListTime = nowTime;
				} else {
					ToastUtil.show(MainActivity.this, "网络连接异常...");
				}
			} else {
				// With a cached list, a refresh starts when the last one is older than 24 h in
				// release builds or 1 minute otherwise. For example, 25 h gives 90,000,000 ms,
				// which exceeds 86,400,000. The cached list is drawn immediately in either case.
				long value = nowTime
						- GlobalVariable.lasttimeToRefreshRechargeListTime;
				if (GlobalVariable.RELEASE) {// 线上环境24小时更新一次
					if (value > 24 * 60 * 60 * 1000) {
						rechargeMoneyOnlineTask = new RechargeMoneyOnlineTask();
						rechargeMoneyOnlineTask.execute();
						GlobalVariable.lasttimeToRefreshRechargeListTime = nowTime;
						GlobalVariable.SaveConfig();
					}
				} else {// 线下环境每分钟更新一次
					if (value > 1000 * 60) {
						rechargeMoneyOnlineTask = new RechargeMoneyOnlineTask();
						rechargeMoneyOnlineTask.execute();
						GlobalVariable.lasttimeToRefreshRechargeListTime = nowTime;
						GlobalVariable.SaveConfig();
					}
				}
				initRechargeAmountView();
			}
		}
	}

	/**
	 * Chooses the phone-payment channel from the SIM type reported in GlobalVariable. Unknown
	 * types replace the list with a tips view and stop there. Known types draw cached amounts, or
	 * fetch them when none are cached.
	 */
	private void initPhoneRechargeData() {
		switch (GlobalVariable.user_sim_type) {
		case 16777217:// 移动
			reqChannel = "mmiap";
			user_choose_sim_type = 16777217;
			break;
		case 16777219:// 电信
			reqChannel = "telecomiap";
			user_choose_sim_type = 16777219;
			break;

		default:
			recharge_by_phone_ll.removeAllViews();
			tipsView = LayoutInflater.from(this).inflate(
					R.layout.popview_phone_payment, null);
			tipsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			recharge_by_phone_ll.addView(tipsView);
			return;
		}
		if (SaveCallApplication.moblieRechargeAmounts != null
				&& !SaveCallApplication.moblieRechargeAmounts.isEmpty()) {
			addMobileView();
		} else {
			rechargeMoneyByPhoneTask = new RechargeMoneyByPhoneTask();
			rechargeMoneyByPhoneTask.execute();
		}
	}

	private Button btn_recharge;

	void updatePersonalView() {
		// Shows the account number, the sum of usable and given balance divided by 100, and the
		// credit points; balances of 1234 and 66 display as 13.0.
		tv_username.setText("账号：" + GlobalVariable.Mobile);
		tv_balance.setText("余额："
				+ (GlobalVariable.iUsableBalance + GlobalVariable.iGivenBalance)
				* 1.0 / 100);
		tv_integral.setText("积分：" + GlobalVariable.integral);
	}

	@Override
	public void bindEvent() {
		rg_recharge_type
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						if (checkedId == R.id.rb_recharge_by_phone) {
							recharge_by_phone_contain.setVisibility(View.VISIBLE);
							recharge_online_rl.setVisibility(View.GONE);
							initPhoneRechargeData();
						} else {
							recharge_by_phone_contain.setVisibility(View.GONE);
							recharge_online_rl.setVisibility(View.VISIBLE);
							initOnlineRechargeData();
						}
					}
				});
		view_pager
				.setOnPageChangeListener(new MainViewPagerChangerListener(this));

		bottomTabClickLisener = new BottomTabClickLisener(this);
		// All four tabs share one click listener that switches pages or toggles the keypad.
		for (RadioButton rb : rbBottomTab) {
			rb.setOnClickListener(bottomTabClickLisener);
		}

		tv_dial_telnum.addTextChangedListener(new TelnumTextWatcher());
		et_search_contact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				handler.removeMessages(MSG_FILTER_CONTACT);
				handler.sendEmptyMessageDelayed(MSG_FILTER_CONTACT, 200);
			}
		});

		// A long press clears the whole number, which sends the text watcher into its empty-number
		// branch.
		ib_dial_delete.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				tv_dial_telnum.setText("");
				return true;
			}
		});

		listview_dial_calllog.setOnScrollListener(listViewOnScrollListener);
		listview_dial_filter.setOnScrollListener(listViewOnScrollListener);

		listview_dial_calllog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.writeLog("onItemClick" + "-position:" + position);
				// Tapping the expanded row collapses it; tapping another row expands that row and
				// hides the keypad.
				if (adapterCalllog.getCurChecked() == position) {
					adapterCalllog.setCurChecked(-1);
				} else {
					adapterCalllog.setCurChecked(position);
					hideKeypad();
				}
				adapterCalllog.notifyDataSetChanged();
			}
		});

		// A long press opens a menu for the row. The fourth item, new contact, is added only when
		// the entry has no display name, so position 3 can only be reached then.
		listview_dial_calllog
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						LogUtil.writeLog("onItemLongClick" + "-position:"
								+ position);
						final CallLogDataBean callLog = (CallLogDataBean) adapterCalllog
								.getItem(position);
						final List<String> list = new ArrayList<String>();
						list.add("本机呼出");
						list.add("删除该条记录");
						list.add("清除所有通话记录");
						String title = "";
						if (StringUtil.isEmpty(callLog.displayNameCallLog)) {
							title = callLog.numberCallLog;
							list.add("新建联系人");
						} else {
							title = callLog.displayNameCallLog;
						}
						final MenuDialog dialog = new MenuDialog(
								MainActivity.this, list, title);
						dialog.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								dialog.dismiss();
								switch (position) {
								case 0:// 本机呼出
								{
									PhoneUtil.callByPhone(MainActivity.this,
											callLog.numberCallLog);

								}
									break;
								case 1:// 删除该条记录
								{
									final ChooseDialog deleteDialog = new ChooseDialog(
											MainActivity.this, "删除手机中"
													+ callLog.numberCallLog
													+ "号码的所有的通话记录", "");
									deleteDialog.setRightButton("",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Deletes every system call-log entry for this
													// number, then removes the row from the adapter's
													// current list.
													CallLogUtil
															.deleteSysCallInfoSByNum(
																	SaveCallApplication.appContext,
																	callLog.numberCallLog);
													adapterCalllog
															.getListData()
															.remove(callLog);
													adapterCalllog
															.notifyDataSetChanged();
												}
											});
									deleteDialog.show();
								}
									break;
								case 2:// 清除所有通话记录
								{
									final ChooseDialog clearDialog = new ChooseDialog(
											MainActivity.this, "删除手机中所有的通话记录",
											"");
									clearDialog.setRightButton("",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Clears the system call log and empties both shared
													// lists; the missed list is cleared only if it was
													// ever loaded.
													CallLogUtil
															.clearAll(SaveCallApplication.appContext);
													SaveCallApplication.allCallLogData
															.clear();
													if (SaveCallApplication.missedCallLogData != null)
														SaveCallApplication.missedCallLogData
																.clear();
													adapterCalllog
															.notifyDataSetChanged();
												}
											});
									clearDialog.show();
								}
									break;
								case 3:// 新建联系人
								{
									ZLTContactUtil.addContact(
											MainActivity.this,
											callLog.numberCallLog);
								}
									break;
								}
							}

						});
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						return true;
					}
				});
		listview_dial_filter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapterDialFilter.getCurChecked() == position)
					adapterDialFilter.setCurChecked(-1);
				else {
					adapterDialFilter.setCurChecked(position);
					hideKeypad();
				}
				adapterDialFilter.notifyDataSetChanged();
			}
		});

		// 联系人界面点击listview事件
		contactListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With exactly one header, position 0 is the header and opens online service.
				// Other positions go through parent.getAdapter(), which accounts for the header,
				// to reach the contact.
				if (position == 0
						&& contactListView.getHeaderViewsCount() == 1) {
					Intent intent = new Intent(MainActivity.this,
							OnlineServiceActivity.class);
					startActivity(intent);
				} else {
					ZLTContact contact = (ZLTContact) parent
							.getAdapter().getItem(position);
					Intent intent = new Intent(MainActivity.this,
							ContactDetailActivity.class);
					intent.putExtra("contactsId", contact.contactsId);
					intent.putExtra("displayName", contact.displayName);
					intent.putExtra("telnum", contact.phoneNumber);
					startActivity(intent);
				}
			}
		});

		// 通话记录类型切换事件
		rg_calllog_type
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						LogUtil.i("checkeID:" + checkId);
						if (checkId == R.id.rb_calllog_all) {
							adapterCalllog.setCurChecked(-1);
							adapterCalllog
									.setListData(SaveCallApplication.allCallLogData);
						} else {
							// The missed-call list is loaded on first use with filter "3". If
							// loading throws, the field stays null and is passed to the adapter as
							// it is.
							if (SaveCallApplication.missedCallLogData == null) {
								try {
									SaveCallApplication.missedCallLogData = CallLogUtil
											.getAllGroupCallLog("3");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							adapterCalllog.setCurChecked(-1);
							adapterCalllog
									.setListData(SaveCallApplication.missedCallLogData);
						}
						adapterCalllog.notifyDataSetChanged();
					}

				});

		// 联系人界面单选按钮点击事件
		rg_contact_type
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// With search text present, clearing it is enough, because the text
						// watcher runs filterContacts 200 ms later and that picks the list by the
						// checked button.
						if (StringUtil.isNotEmpty(et_search_contact.getText()
								.toString())) {
							et_search_contact.setText("");
						} else if (checkId == R.id.rb_contact_all) {
							lin_anim.setVisibility(View.GONE);
							ll_contact.setVisibility(View.VISIBLE);
							rl_access_desc.setVisibility(View.GONE);
							adapterContacts
									.setContacts(SaveCallApplication.groupContactListData);
						} else {
							// When no app users are cached yet but upload is allowed and contacts
							// exist, the upload service starts with the animation running, and the
							// method returns before notifyDataSetChanged.
							if (SaveCallApplication.saveCallUser == null
									|| SaveCallApplication.saveCallUser
											.isEmpty()) {
								if (GlobalVariable.isAccessToUploadContact
										&& SaveCallApplication.groupContactListData != null
										&& !SaveCallApplication.groupContactListData
												.isEmpty()) {
									animationDrawable.start();
									lin_anim.setVisibility(View.VISIBLE);
									GlobalVariable.isAccessToUploadContact = true;
									ll_contact.setVisibility(View.VISIBLE);
									rl_access_desc.setVisibility(View.GONE);
									startService(new Intent(MainActivity.this,
											SaveCallService.class)
											.setAction("com.galriria.ui.upload_contacts"));
									return;
								}
							}
							if (isRefreshContacts) {
								lin_anim.setVisibility(View.VISIBLE);
							}
							// Users who have not granted upload access see the authorisation panel
							// instead of the list.
							if (GlobalVariable.isAccessToUploadContact) {
								ll_contact.setVisibility(View.VISIBLE);
								rl_access_desc.setVisibility(View.GONE);
								adapterContacts
										.setContacts(SaveCallApplication.saveCallUser);
							} else {
								ll_contact.setVisibility(View.GONE);
								rl_access_desc.setVisibility(View.VISIBLE);
							}
						}
						adapterContacts.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Click handler for layout buttons. Plain screens start through intent; recharge screens start
	 * through intent_recharge_online with request code 1, so their results reach onActivityResult.
	 */
	public void doClick(View view) {
		Intent intent = null;
		Intent intent_recharge_online = null;
		switch (view.getId()) {
		case R.id.ib_dial_popset:// 拨号界面弹出菜单
			showDialSetPullDownMenu();
			break;
		case R.id.ib_contact_popset:// 联系人界面弹出菜单
			showContactPullDownWnd();
			break;
		case R.id.linear_dial_bottom:
			LogUtil.writeLog("点击了底部最外层");
			break;
		case R.id.btn_dial_bottom_control:
			hideKeypad();
			break;
		// 点击拨打
		case R.id.linear_dial_call:
			String telnum = tv_dial_telnum.getText().toString();
			String toName = ZLTContactUtil.getContactNameByPhoneNumber(telnum);// 获取呼叫人的名字
			PhoneUtil.saveCall(this, telnum, toName);
			break;
		// 点击删除按钮
		case R.id.ib_dial_delete:
			String text = tv_dial_telnum.getText().toString();
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
				tv_dial_telnum.setText(text);
			}
			break;
		case R.id.iv_phone_payment:
			intent_recharge_online = new Intent(this, MicroPaymentActivity.class);
			break;
		case R.id.btn_recharge_mobile: // 充移动
			intent_recharge_online = new Intent(this,
					RechargeCardInputActivity.class);
			intent_recharge_online.putExtra("rechargetype", 2);
			break;
		case R.id.btn_recharge_unicom: // 充联通
			intent_recharge_online = new Intent(this,
					RechargeCardInputActivity.class);
			intent_recharge_online.putExtra("rechargetype", 3);
			break;
		case R.id.btn_recharge_telecom: // 充电信
			intent_recharge_online = new Intent(this,
					RechargeCardInputActivity.class);
			intent_recharge_online.putExtra("rechargetype", 4);
			break;
		case R.id.btn_recharge_savecall: // 充值话费
			intent_recharge_online = new Intent(this,
					RechargeCardInputActivity.class);
			intent_recharge_online.putExtra("rechargetype", 1);
			break;
		// The carrier buttons set both the channel and the SIM type before fetching, so that later
		// item clicks match the same channel.
		case R.id.rl_cmcc:// 点击了中国移动充值方案
			reqChannel = "mmiap";
			user_choose_sim_type = 16777217;
			rechargeMoneyByPhoneTask = new RechargeMoneyByPhoneTask();
			rechargeMoneyByPhoneTask.execute();
			break;
		case R.id.rl_cnnet:// 点击了中国电信充值方案
			reqChannel = "telecomiap";
			user_choose_sim_type = 16777219;
			rechargeMoneyByPhoneTask = new RechargeMoneyByPhoneTask();
			rechargeMoneyByPhoneTask.execute();
			break;
		// 授权按钮
		case R.id.btn_access:
			// Granting access starts the contact upload; isRefreshContacts keeps the animation
			// visible until UploadContactsFinishReceiver clears it, and the permission is saved to
			// config.
			isRefreshContacts = true;
			animationDrawable.start();
			lin_anim.setVisibility(View.VISIBLE);
			GlobalVariable.isAccessToUploadContact = true;
			ll_contact.setVisibility(View.VISIBLE);
			rl_access_desc.setVisibility(View.GONE);
			startService(new Intent(this, SaveCallService.class)
					.setAction("com.galriria.ui.upload_contacts"));
			GlobalVariable.SaveConfig();
			break;
		// 订阅入口
		case R.id.rl_subscribe_entrance:
			startActivity(new Intent(this, SubscribeActivity.class));
			break;
		// 信息中心
		case R.id.btn_msg_center:
			intent = new Intent(this, MsgActivity.class);
			break;
		// 余额查询
		case R.id.btn_query_balance:
			intent = new Intent(this, QueryBalanceActivity.class);
			break;
		// 购买套餐
		case R.id.btn_buy_combo:
			intent = new Intent(this, ComboActivity.class);
			break;
		case R.id.ib_personal_more:
			intent = new Intent(this, MoreActivity.class);
			break;

		}
		if (intent != null) {
			startActivity(intent);
		}
		if (null != intent_recharge_online) {

			startActivityForResult(intent_recharge_online, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.writeLog("resultCode:" + resultCode);
		// Result code 10 from any started activity finishes the main screen.
		if (resultCode == 10) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}

	// 只显示当前页对应的标题栏
	void showTitle(int curPosition) {
		// Shows only the title bar whose index equals the given page.
		int count = viewTitle.length;
		for (int i = 0; i < count; i++) {
			if (curPosition == i) {
				viewTitle[i].setVisibility(View.VISIBLE);
			} else {
				viewTitle[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Cancels the promotions timer and clears the field, so repeated calls do nothing.
	 */
	void stopPromotionsTimer() {
		if (promotionsTimer != null) {
			promotionsTimer.cancel();
			promotionsTimer = null;
		}
	}

	/**
	 * 刷新消息页面
	 */
	public void refreshMessageView() {
		// Starts a new load task on each call; earlier tasks are not cancelled.
		LoadMsgRecentDataTask loadMsgRecentDataTask = new LoadMsgRecentDataTask();
		loadMsgRecentDataTask.execute("");
	}

	/**
	 * Loads recent messages on a worker thread, but only when a user is logged in (UserID above
	 * 0); otherwise msgRecentList keeps its previous value. Messages from subscribed accounts are
	 * also copied into nodeMsgList and counted in nodeTotalUnreadCount.
	 */
	private class LoadMsgRecentDataTask extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			if (GlobalVariable.UserID > 0) {
				msgRecentList = MsgRecentDB.getMsgRecentList();
				if (null != msgRecentList) {
					List<MsgRecent> tempListMsg = new ArrayList<MsgRecent>();
					nodeMsgList = new ArrayList<MsgRecent>();
					nodeTotalUnreadCount = 0;
					for (MsgRecent msgRecent : msgRecentList) {
						if (isFromSubscribe(msgRecent)) {
							nodeMsgList.add(msgRecent);
							LogUtil.i("这条消息来自订阅号");
							nodeTotalUnreadCount += msgRecent.unReadCount;
						} else {
							tempListMsg.add(msgRecent);
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The adapter is created on the first load and then only given the new list;
			// refreshMsgListView updates the badges.
			if (adapterMsgRecent == null) {
				adapterMsgRecent = new RecentListAdapter(MainActivity.this,
						msgRecentList);
			} else {
				adapterMsgRecent.setMsgInfoList(msgRecentList);
			}
			LogUtil.i("消息总数是：" + nodeTotalUnreadCount);
			refreshMsgListView();
		}
	}

	/**
	 * Matches a message partner against each subscription jid's part before "@", ignoring case;
	 * "news@host" matches partner "NEWS". Any exception, such as a null list or a jid without "@",
	 * makes the result false.
	 */
	private boolean isFromSubscribe(MsgRecent msgRecent) {
		try {
			for (SubscribeBean sub : GlobalVariable.subscribeList) {
				LogUtil.i("订阅号为：" + sub.getJid());
				if (sub.getJid().substring(0, sub.getJid().indexOf("@"))
						.equalsIgnoreCase(msgRecent.partner)) {
					return true;
				}
			}
		} catch (Exception ex) {

		}
		return false;
	}

	/**
	 * 刷新最近消息列表
	 */
	private void refreshMsgListView() {
		// With no messages, both badges are set to 0 and the method returns without touching the
		// notification or ChatDataCenter.
		if ((null == msgRecentList) || (0 == msgRecentList.size())) {
			btn_msg_center.showNumberTip(0);
			rbBottomTab[INDEX_PERSONAL].showNumberTip(0);
			return;
		}
		if (adapterMsgRecent == null) {
			adapterMsgRecent = new RecentListAdapter(this, msgRecentList);
		}
		adapterMsgRecent.notifyDataSetChanged();
		// 统计未读消息数
		int unreadCount = 0;
		// The badge count sums unread counts over every recent message, subscription ones
		// included. A total of zero cancels the chat notification.
		for (MsgRecent msgRecent : msgRecentList) {
			unreadCount += msgRecent.unReadCount;
		}
		btn_msg_center.showNumberTip(unreadCount);
		rbBottomTab[INDEX_PERSONAL].showNumberTip(unreadCount);
		if (unreadCount == 0) {
			ChatUtils.cancelNotification();
			LogUtil.writeLog("取消通知");
		}
		ChatDataCenter.getChatDataCenter().setUnReadCount(unreadCount);

	}

	/**
	 * Builds a ChatEntity from a recent-message row and opens the chat. Send type is 1 for partner
	 * types 1 and 3, else 2. Group types 3 and 4 take their member list from GroupDB.
	 */
	private void startChat(MsgRecent msgRecent) {
		LogUtil.writeLog(msgRecent.toString());
		Intent intent = new Intent(this, ChatActivity.class);

		ChatEntity chatEntity = new ChatEntity();

		chatEntity.curSendType = (msgRecent.partnerType == 1
				|| msgRecent.partnerType == 3) ? 1 : 2;
		chatEntity.partner = msgRecent.partner;
		chatEntity.partnerType = msgRecent.partnerType;
		ZLTContact contact = null;
		if ((chatEntity.partnerType == 4)
				|| (chatEntity.partnerType == 3)) {
			GroupEntity groupEntity = GroupDB.getGroup(chatEntity.partner,
					chatEntity.partnerType);
			LogUtil.writeLog("groupEntity:" + groupEntity);
			chatEntity.showName = "群发(" + groupEntity.memberCount + ")";
			chatEntity.members = groupEntity.members;
		} else {
			// Type 1 partners are looked up by full number, others by user number. Without a match
			// the code falls back to "admin", the raw SMS number, the cached strangers list or a
			// GetUserInfo request.
			if (chatEntity.partnerType == 1) {// 普通短信
				contact = ZLTContactUtil
						.getZLTContactByFullnumber(chatEntity.partner);
			} else {
				contact = ZLTContactUtil
						.getZLTContactByUserNumber(chatEntity.partner);
			}
			LogUtil.writeLog("contact:" + contact);
			if (null == contact) {
				if ("admin".equals(chatEntity.partner)) {
					chatEntity.userNumber = msgRecent.partner;
					chatEntity.showName = "系统消息";
				} else if (chatEntity.partnerType == 1) {// 普通短信
					chatEntity.showName = msgRecent.partner;
					chatEntity.fullNumber = msgRecent.partner;
				} else {
					if (null == SaveCallApplication.strangers) {
						SaveCallApplication.strangers = ContactsDB
								.getStrangers();
					}
					if ((SaveCallApplication.strangers != null)
							&& (SaveCallApplication.strangers.size() != 0)) {
						chatEntity.userNumber = msgRecent.partner;
						for (UserInfo ui : SaveCallApplication.strangers) {
							if (chatEntity.userNumber
									.equals(ui.userNumber)) {
								chatEntity.showName = chatEntity.fullNumber = ui.fullNumber;
								if (!chatEntity.showName
										.equals(msgRecent.showName)) {
									msgRecent.showName = chatEntity.showName;
									MsgRecentDB.update(msgRecent);
									refreshMessageView();
								}
								break;
							}
						}
					} else {
						// This user-info request runs on the calling thread. Its results are
						// stored with ContactsDB.addStrangers and the strangers cache is reloaded.
						GetUserInfo getUserInfo = new GetUserInfo(
								SaveCallApplication.appContext);
						boolean ret = getUserInfo
								.doSubmitByUsernumber(msgRecent.partner);
						if (ret && getUserInfo.getResult().iResult.iCode == 0) {
							List<UserInfo> list = getUserInfo.getResult().info;
							if (list != null && list.size() > 0) {
								ContactsDB.addStrangers(list);
								for (UserInfo ui : list) {
									if (msgRecent.partner
											.equals(ui.userNumber)) {
										chatEntity.showName = ui.fullNumber;
										break;
									}
								}
							}
							SaveCallApplication.strangers = ContactsDB
									.getStrangers();
						} else {
							chatEntity.userNumber = msgRecent.partner;
							chatEntity.showName = msgRecent.showName;
						}
					}
				}
			} else {
				chatEntity.fullNumber = contact.fullNumber;
				chatEntity.userNumber = contact.userNumber;
				chatEntity.showName = contact.displayName;
			}
		}

		// An empty resolved name falls back to the name stored on the recent-message row.
		if (StringUtil.isEmpty(chatEntity.showName)) {
			chatEntity.showName = msgRecent.showName;
		}
		intent.putExtra("chatEntity", chatEntity);
		startActivity(intent);
	}

	/**
	 * Registers the upload-finished, contact/call-log update and recent-message receivers. Each is
	 * guarded by a null check so repeated calls do not register twice.
	 */
	private void registerAllReceiver() {
		// 上传联系人完成广播
		if (null == contactsFinishReceiver) {
			contactsFinishReceiver = new UploadContactsFinishReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(StaticConfig.ACTION_UPLOAD_CONTACTS_FINISH);
			registerReceiver(contactsFinishReceiver, intentFilter);
		}

		// 联系人通讯录更新广播
		if (contactCallLogUpdateReceiver == null) {
			contactCallLogUpdateReceiver = new ContactCallLogUpdateReceiver(
					this);
			IntentFilter filter = new IntentFilter(
					"com.galriria.ui.contactupdate");
			filter.addAction("com.galriria.ui.calllogupdate");
			registerReceiver(contactCallLogUpdateReceiver, filter);
		}

		// 消息更新广播
		if (msgRecentChangeReceiver == null) {
			msgRecentChangeReceiver = new MsgRecentChangeReceiver();
			IntentFilter filter = new IntentFilter(
					"com.galriria.ui.msgrecentchange");
			registerReceiver(msgRecentChangeReceiver, filter);
		}
	}

	/**
	 * 界面销毁时取消监听
	 */
	@Override
	protected void onDestroy() {
		// Marks the destroyed state, cancels the running tasks that are tracked and unregisters
		// every receiver registered in onCreate and initData.
		super.onDestroy();
		lifeState = 6;
		LogUtil.writeLog("onDestroy-MainActivity");
		if (showCallerSetTask != null) {
			showCallerSetTask.cancel(true);
		}
		stopPromotionsTimer();
		unregisterAllReceiver();
		if (rechargeMoneyOnlineTask != null) {
			rechargeMoneyOnlineTask.cancel(true);
		}
		if (null != task) {
			task.cancel(true);
		}
	}

	/**
	 * Unregisters each receiver that is present; two of the fields are reset to null, so a later
	 * registerAllReceiver would create those again.
	 */
	private void unregisterAllReceiver() {
		if (contactCallLogUpdateReceiver != null) {
			unregisterReceiver(contactCallLogUpdateReceiver);
			contactCallLogUpdateReceiver = null;
		}
		if (contactsFinishReceiver != null) {
			unregisterReceiver(contactsFinishReceiver);
		}
		if (msgRecentChangeReceiver != null) {
			unregisterReceiver(msgRecentChangeReceiver);
			msgRecentChangeReceiver = null;
		}
		if (notifyBroadCast != null) {
			unregisterReceiver(notifyBroadCast);
		}
	}

	/**
	 * Reloads recent messages only while lifeState is 3 (resumed); broadcasts at other times are
	 * dropped, and onResume reloads anyway.
	 */
	class MsgRecentChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("接受一个消息广播？？？");
			if (lifeState == 3) {
				LogUtil.writeLog("加载最近消息");
				loadMsgRecentDataTask = new LoadMsgRecentDataTask();
				loadMsgRecentDataTask.execute("");
			}
		}
	}

	/**
	 * Tab click handler. Tapping the dial tab while already on the dial page toggles the keypad;
	 * other taps switch pages without a scroll animation.
	 */
	class BottomTabClickLisener implements OnClickListener {

		public ArrayList<CallLogBean> callLogs;
		private MainActivity mainActivity;

		public BottomTabClickLisener(MainActivity mainActivity) {
			this.mainActivity = mainActivity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_dial:
				if (mainActivity.view_pager.getCurrentItem() == INDEX_DIAL) {
					if (isKeypadHide)
						mainActivity.showKeypad(true);
					else
						mainActivity.hideKeypad();
				} else
					mainActivity.view_pager.setCurrentItem(INDEX_DIAL, false);
				break;
			case R.id.rb_contact:
				mainActivity.view_pager.setCurrentItem(INDEX_CONTACT, false);
				break;
			case R.id.rb_message:
				mainActivity.view_pager.setCurrentItem(INDEX_MESSAGE, false);
				break;
			case R.id.rb_personal:
				mainActivity.view_pager.setCurrentItem(INDEX_PERSONAL, false);
				break;
			}
		}
	}

	/**
	 * Ends the upload animation, warns when no app users were found, and shows whatever user list
	 * was produced.
	 */
	private class UploadContactsFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("UploadContactsFinishReceiver============");
			if (intent != null) {
				String action = intent.getAction();
				if (StaticConfig.ACTION_UPLOAD_CONTACTS_FINISH.equals(action)) {
					isRefreshContacts = false;
					lin_anim.setVisibility(View.GONE);
					if (SaveCallApplication.saveCallUser == null
							|| SaveCallApplication.saveCallUser.isEmpty()) {
						ToastUtil.showBottom(context,
								"貌似没有找到如意宝用户~~~");
					}
					animationDrawable.stop();
					adapterContacts
							.setContacts(SaveCallApplication.saveCallUser);
				}
			}
		}
	}

	/**
	 * 通知activity更新界面
	 */
	private class NotifyActivityBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("接收到广告栏更新广播："
					+ SaveCallApplication.scrolldetails.size());
			if (null == intent) {
				return;
			}
			String action = intent.getAction();
			if (null == action) {
				return;
			}
			if (action.equals("com.galriria.ui.main.view")) {
				loadADView();
				// The notice dialog is shown when the server asks for it, and in every non-release
				// build.
				if (GlobalVariable.needToShowNotice || !GlobalVariable.RELEASE) {
					LogUtil.i("可以了显示Dialog了！");
					showNotice();
				}
			} else if (action.equals("com.galriria.ui.show.savedialog")) {
				long duration = intent.getLongExtra("duration", 0);
				// Billed minutes are duration/60 + 1 in integer division. For 125, that gives 3
				// minutes; 3*0.29 = 0.87 less 3*0.03 = 0.09 leaves 0.78 shown as savings. Exactly
				// 120 also yields 3.
				int mins = (int) (duration / 60 + 1);
				double notSaveNeedPay = mins * 0.29;
				double nowNeedPay = mins * 0.03;
				showSaveDialog(notSaveNeedPay - nowNeedPay, duration);
			}

		}

	}

	/**
	 * Shows the notice list dialog unless there are no notice items. ib_close is assigned inside
	 * getNoticeDialogView, so the close listener can only be set after that call.
	 */
	private void showNotice() {
		if (GlobalVariable.noticeItemBean == null
				|| GlobalVariable.noticeItemBean.isEmpty()) {
			return;
		}
		noticeDialog = new Dialog(this, R.style.diyDialog);
		noticeDialog.setContentView(getNoticeDialogView());
		ib_close.setOnClickListener(noticeDialogListener);
		noticeDialog.show();
	}

	View.OnClickListener noticeDialogListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_close:
				noticeDialog.dismiss();
				break;

			default:
				break;
			}

		}
	};

	private View getNoticeDialogView() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_notice,
				null);
		// The dialog is two thirds of the screen height; a 1920 px screen gives 1280.
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				(GlobalVariable.screenHeight * 2) / 3));
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		ib_close = (ImageButton) view.findViewById(R.id.ib_close);
		lv_content.setAdapter(new NoticeListAdapter(this,
				GlobalVariable.noticeItemBean));
		return view;
	}

	/**
	 * Shows the post-call savings dialog, formatted to two decimals. The display-package tip is
	 * hidden when caller display is off.
	 */
	private void showSaveDialog(double saveMoneyTotal, long duration) {
		saveMoneyDialog = new Dialog(this, R.style.diyDialog);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_save_dialog, null);
		saveMoneyDialog.setContentView(dialogView);
		saveMoneyDialog.show();
		tv_dont_remind_me = (TextView) dialogView
				.findViewById(R.id.tv_dont_remind_me);
		tv_save_money = (TextView) dialogView.findViewById(R.id.tv_save_money);
		tv_payCommbo = (TextView) dialogView.findViewById(R.id.tv_payCommbo);
		tv_duration = (TextView) dialogView.findViewById(R.id.tv_duration);
		tv_flow = (TextView) dialogView.findViewById(R.id.tv_flow);
		btn_earn_money = (Button) dialogView.findViewById(R.id.btn_earn_money);
		btn_to_marking = (Button) dialogView.findViewById(R.id.btn_to_marking);
		btn_share = (Button) dialogView.findViewById(R.id.btn_share);
		btn_feedback = (Button) dialogView.findViewById(R.id.btn_feedback);
		rl_tip_need_to_buy_display_packge = (RelativeLayout) dialogView
				.findViewById(R.id.rl_tip_need_to_buy_display_packge);
		ib_save_dilog_close = (ImageButton) dialogView
				.findViewById(R.id.ib_save_dilog_close);

		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		tv_save_money.setText("￥" + decimalFormat.format(saveMoneyTotal));
		tv_dont_remind_me.setOnClickListener(dialogListener);
		btn_earn_money.setOnClickListener(dialogListener);
		tv_dont_remind_me.setOnClickListener(dialogListener);
		btn_to_marking.setOnClickListener(dialogListener);
		btn_share.setOnClickListener(dialogListener);
		btn_feedback.setOnClickListener(dialogListener);
		tv_payCommbo.setOnClickListener(dialogListener);
		ib_save_dilog_close.setOnClickListener(dialogListener);

		LogUtil.i("传过来的通话时间" + duration);
		if (!GlobalVariable.iShowCaller) {
			rl_tip_need_to_buy_display_packge.setVisibility(View.INVISIBLE);
		}
		tv_duration.setText(Tools.getCallTimeText((int) duration));
		// Estimated data use is duration times 3.3 KB, so 60 gives "198.00KB". When the last call
		// was a callback, a fixed "1KB" is shown instead.
		if (!GlobalVariable.lastTimeIsCallBack) {
			DecimalFormat decimalFormat2 = new DecimalFormat("#0.00");
			tv_flow.setText(decimalFormat2.format(duration * 3.3) + "KB");
		} else {
			tv_flow.setText("1KB");
		}
	}

	/**
	 * Handles the savings dialog buttons and then dismisses the dialog after every click,
	 * including the don't-remind toggle.
	 */
	View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.ib_save_dilog_close:// 关闭保存界面
				saveMoneyDialog.dismiss();
				break;
			case R.id.tv_tips_to_buy_commbo:// 去购买套餐
			case R.id.tv_payCommbo:// 马上充值
				intent = new Intent(MainActivity.this, ComboActivity.class);
				break;
			case R.id.tv_dont_remind_me:// 不再提醒
				// Toggles the don't-remind state; needShowSaveMoneyDialog is the inverse of the
				// selection and is saved to config at once.
				if (tv_dont_remind_me.isSelected()) {
					tv_dont_remind_me.setSelected(false);
					GlobalVariable.needShowSaveMoneyDialog = true;
				} else {
					tv_dont_remind_me.setSelected(true);
					GlobalVariable.needShowSaveMoneyDialog = false;
				}
				GlobalVariable.SaveConfig();
				break;
			case R.id.btn_earn_money:// 赚取积分
				intent = new Intent(MainActivity.this, IntegralWallActivity.class);
				break;
			case R.id.btn_to_marking:// 我要好评
				ToastUtil.showBottom(MainActivity.this, "您必须输入有效的文字好评才可以赚得积分哦");
				startService(new Intent(MainActivity.this, SaveCallService.class)
						.setAction("com.galriria.ui.lookup_market"));
				startActivity(IntentUtils.getIntent(MainActivity.this));
				break;
			case R.id.btn_share:
				intent = new Intent(MainActivity.this, ShareActivity.class);
				break;
			case R.id.btn_feedback:
				intent = new Intent(MainActivity.this,
						OnlineServiceActivity.class);
				break;
			}
			if (null != intent) {
				startActivity(intent);
			}

			if (null != saveMoneyDialog) {
				saveMoneyDialog.dismiss();
			}
		}
	};

	/**
	 * Fetches phone-payment amounts for reqChannel behind a blocking progress dialog. Successful
	 * amounts replace the shared list, and addMobileView runs either way, drawing the cached list
	 * or a toast.
	 */
	private final class RechargeMoneyByPhoneTask extends
			AsyncTask<String, String, Boolean> {
		ProgressDialog waitDlg;
		GetRechargeAmount getRechargeAmount = null;

		@Override
		protected Boolean doInBackground(String... params) {
			getRechargeAmount = new GetRechargeAmount(MainActivity.this,
					reqChannel);
			return getRechargeAmount.doSubmit();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			waitDlg.dismiss();
			if (result && getRechargeAmount.resp.iCode == 0) {
				SaveCallApplication.moblieRechargeAmounts = getRechargeAmount.resp.amounts;
			} else {
				ToastUtil.show(MainActivity.this, "充值信息获取失败，请稍后再试。#"
						+ getRechargeAmount.resp.iCode);
			}
			addMobileView();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDlg = ProgressDialog.show(MainActivity.this, null,
					"正在获取充值信息...", true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			waitDlg.dismiss();
		}

	}

	/**
	 * Fetches online-recharge amounts. On failure the previous shared list is kept, and any
	 * non-empty list is still drawn.
	 */
	private final class RechargeMoneyOnlineTask extends
			AsyncTask<String, String, Boolean> {

		GetRechargeAmount getRechargeAmount = null;

		@SuppressWarnings("deprecation")
		@Override
		protected Boolean doInBackground(String... params) {
			isRefreshing = true;
			getRechargeAmount = new GetRechargeAmount(MainActivity.this);
			return getRechargeAmount.doSubmit();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result && getRechargeAmount.resp.iCode == 0) {
				SaveCallApplication.mRechargeAmountList = getRechargeAmount.resp.amounts;
			}
			if (SaveCallApplication.mRechargeAmountList != null
					&& SaveCallApplication.mRechargeAmountList.size() > 0) {
				initRechargeAmountView();
			} else {
				ToastUtil.show(MainActivity.this, "充值信息获取失败，请稍后再试");
			}
			isRefreshing = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Rebuilds the amount row from the shared list. Each item gets equal weight and learns whether
	 * it is first or last; the card section is hidden when enableRechargeCard is 0.
	 */
	private void initRechargeAmountView() {
		if (SaveCallApplication.enableRechargeCard == 0) {
			fl_rechager_card.setVisibility(View.GONE);
		}
		sv_recharge.setVisibility(View.VISIBLE);
		// 初始化"秒充值"下面动态的View
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1f;
		int size = SaveCallApplication.mRechargeAmountList.size();
		linear_amount_container.removeAllViews();
		for (int i = 0; i < size; i++) {
			RechargeAmount item = SaveCallApplication.mRechargeAmountList
					.get(i);
			RechargeAmountItemView view = new RechargeAmountItemView(
					MainActivity.this, item, (i == 0), (i == (size - 1)));
			view.setLayoutParams(params);
			linear_amount_container.addView(view);
		}
		linear_amount_container.invalidate();
	}

	// 显示手机支付的充值方案列表
	private void addMobileView() {
		if (SaveCallApplication.moblieRechargeAmounts != null
				&& SaveCallApplication.moblieRechargeAmounts.size() > 0) {
			recharge_by_phone_ll.removeAllViews();
			for (int i = 0; i < SaveCallApplication.moblieRechargeAmounts
					.size(); i++) {
				recharge_by_phone_ll.addView(getRechargeView(i));
			}
			return;
		}
		ToastUtil.show(this, "暂时没有支持移动手机支付的充值");
	}

	/**
	 * Builds a phone-payment row for amount i. A tap removes the tips view, then starts the
	 * payment for the first pay channel whose name equals reqChannel, according to
	 * user_choose_sim_type.
	 */
	private View getRechargeView(final int i) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.recharge_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(SaveCallApplication.moblieRechargeAmounts.get(i).title);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		SaveCallApplication.getImageLoader().displayImage(
				SaveCallApplication.moblieRechargeAmounts.get(i).icon, icon);
		desc.setText(SaveCallApplication.moblieRechargeAmounts.get(i).description);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tipsView != null
						&& recharge_by_phone_ll.getChildCount() != 0) {
					recharge_by_phone_ll.removeView(tipsView);
				}
				RechargeAmount amount = SaveCallApplication.moblieRechargeAmounts
						.get(i);
				switch (user_choose_sim_type) {
				// Mobile starts MobileMarketTask with the channel's pay code; when no channel
				// matches, it returns without a toast.
				case 16777217:// 移动
					for (PayChannel payChannel : amount.payChannels) {
						if (payChannel.name.equals(reqChannel)) {
							task = new MobileMarketTask("", 1,
									MainActivity.this, 0, amount.value,
									payChannel.payCode);
							task.execute();
							return;
						}
					}
					return;
				// Telecom starts Tel189PayTask; when no channel matches, a toast is shown.
				case 16777219:// 电信
					for (PayChannel payChannel : amount.payChannels) {
						if (payChannel.name.equals(reqChannel)) {
							tel189PayTask = new Tel189PayTask(amount,
									payChannel.payCode);
							tel189PayTask.execute();
							return;
						}
					}
					ToastUtil.show(MainActivity.this, "没有找到相应的充值方案", Gravity.BOTTOM);
					return;
				default:
					break;
				}
				ToastUtil.show(MainActivity.this, "没有找到相应的充值方案", Gravity.BOTTOM);
			}
		});
		return view;
	}

	// 电信手机支付：先向服务器请求订单，再调起支付
	private class Tel189PayTask extends AsyncTask<Boolean, Boolean, Boolean> {
		MobileTelecomSubmit mobileTelecomSubmit;
		RechargeAmount amount;
		String payCode;
		ProgressDialog dialog;

		public Tel189PayTask(RechargeAmount amount, String payCode) {
			this.amount = amount;
			this.payCode = payCode;
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setTitle("请稍后");
			dialog.setMessage("正在请求订单");
			dialog.show();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			mobileTelecomSubmit = new MobileTelecomSubmit(MainActivity.this);
			return mobileTelecomSubmit.doSubmit(String.valueOf(amount.value),
					0, String.valueOf(GlobalVariable.UserID), 1, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			// A false result means the request failed. A null response, a non-zero code or code 0
			// each get their own handling; only code 0 stores orderNo and starts payment.
			if (result) {
				MobileTelecomSubmitResp resp = mobileTelecomSubmit.getResp();
				if (resp == null) {
					ToastUtil.show(MainActivity.this, "服务器返回的数据非法", Gravity.BOTTOM);
				} else if (resp.code == 0) {
					ToastUtil.show(MainActivity.this,
							"订单获取成功,正在进入支付，请稍后", Gravity.BOTTOM);
					LogUtil.i("载入的支付信息appID:" + resp.appID + "\tpayCode:"
							+ payCode);
					orderNo = resp.orderNo;
					do189Pay(MainActivity.this, resp.appID, resp.appSecret,
							payCode);
				} else {
					ToastUtil.show(MainActivity.this, "请求订单错误" + resp.code);
				}
			} else {
				ToastUtil.show(MainActivity.this, "网络连接失败，请检查后重试", Gravity.BOTTOM);
			}
		}

		/**
		 * Initialises the PayHelper singleton with the server-issued app id and secret, then
		 * starts payment with the activity's shared handler.
		 */
		private void do189Pay(Activity activity, String appID,
				String appSecret, String payCode) {
			payHelper = PayHelper.getInstance(MainActivity.this);
			payHelper.init(appID, appSecret);
			payHelper.pay(activity, payCode, handler);
			LogUtil.i("appID:" + appID);
		}
	}

	/**
	 * Main-thread handler for the debounced filters and the tab re-enable. The filters read the
	 * current text when the message is delivered, not when it was posted.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FILTER_DIAL:
				filterDial(tv_dial_telnum.getText().toString());
				break;
			case MSG_FILTER_CONTACT:
				filterContacts(et_search_contact.getText().toString());
			case MSG_FLIP_PROMOTIONS: {
				LogUtil.writeLog("va_promotions.showNext()");
			}
				break;
			case MSG_ENABLEMOREBUTTON:
				rbBottomTab[INDEX_PERSONAL].setEnabled(true);
				break;
			}
		}
	};
	// 输入内容相似号码展示
	private void filterDial(String key) {
		if (null == SaveCallApplication.groupContactListData
				|| 0 == SaveCallApplication.groupContactListData.size()) {
			return;
		}
		if (StringUtil.isEmpty(key)) {
			adapterDialFilter.setListDataAndFilter(
					SaveCallApplication.groupContactListData, "");
		} else {
			try {
				List<ZLTContact> filterList = T9Filter.filterContact(
						SaveCallApplication.contactListData, key);
				adapterDialFilter.setListDataAndFilter(filterList, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			listview_dial_filter.setVisibility(View.VISIBLE);
		}
		adapterDialFilter.notifyDataSetChanged();
	}

	/**
	 * Returns the list position of the first contact whose firstSpell starts with the letter,
	 * offset by the header count, or -1. With one header and the first "B" at index 4, it returns
	 * 5.
	 */
	public AlphabetListView.AlphabetPositionListener positionListener = new AlphabetListView.AlphabetPositionListener() {

		@Override
		public int getPosition(String alphabet) {
			if (null != adapterContacts
					&& null != adapterContacts.getContacts()) {
				List<ZLTContact> list = adapterContacts.getContacts();
				int n = list.size();
				for (int i = 0; i < n; i++) {
					try {
						Character firstSpell = list.get(i).firstSpell.charAt(0);
						if (firstSpell.toString().equals(alphabet)) {
							return i + contactListView.getHeaderViewsCount();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return -1;
		}
	};

	/**
	 * Header size cached on the first filter call where the header has a positive height, so its
	 * padding can be restored after searching.
	 */
	int headerHeight = -1;
	int headerTopPadding = 0;
	int headerBottomPadding = 0;

	// 按搜索框内容过滤联系人
	private void filterContacts(String key) {
		if (headerHeight <= 0) {
			headerHeight = contactHeader.getHeight();
			headerTopPadding = contactHeader.getPaddingTop();
			headerBottomPadding = contactHeader.getPaddingBottom();
		}
		if (StringUtil.isEmpty(key)) {
			contactHeader.setVisibility(View.VISIBLE);
			contactHeader.setPadding(0, headerTopPadding, 0,
					headerBottomPadding);

			if (rb_contact_all.isChecked()) {
				adapterContacts
						.setContacts(SaveCallApplication.groupContactListData);
			} else {
				adapterContacts.setContacts(SaveCallApplication.saveCallUser);
			}
		} else {
			contactHeader.setVisibility(View.GONE);
			// A negative top padding equal to the header height, together with GONE, collapses the
			// header row so matches start at the top.
			contactHeader.setPadding(0, -headerHeight, 0, 0);
			if (rb_contact_all.isChecked()) {
				if (SaveCallApplication.contactListData != null
						&& SaveCallApplication.contactListData.size() > 0) {
					ArrayList<ZLTContact> filterList = new ArrayList<ZLTContact>();
					for (ZLTContact zltContact : SaveCallApplication.contactListData) {
						if (zltContact.doFilter(key.toUpperCase())) {
							filterList.add(zltContact);
						}
					}
					adapterContacts.setContacts(filterList);
				} else {
					adapterContacts.setContacts(null);
				}
			} else {
				if (SaveCallApplication.saveCallUser != null
						&& SaveCallApplication.saveCallUser.size() > 0) {
					ArrayList<ZLTContact> filterList = new ArrayList<ZLTContact>();
					for (ZLTContact zltContact : SaveCallApplication.saveCallUser) {
						if (zltContact.doFilter(key.toUpperCase())) {
							filterList.add(zltContact);
						}
					}
					adapterContacts.setContacts(filterList);
				} else {
					adapterContacts.setContacts(null);
				}

			}
		}

		adapterContacts.notifyDataSetChanged();
	}

	/**
	 * Lock shared by showKeypad, hideKeypad and both animation-end callbacks.
	 */
	Object keyBoardSyn = new Object();

	/**
	 * Shows the keypad only when it is hidden and no animation is running. Without animation it
	 * appears at once and nothing is locked. With animation, the dial tab and control button stay
	 * disabled until the animation ends.
	 */
	public void showKeypad(boolean animal) {
		synchronized (keyBoardSyn) {
			LogUtil.writeLog("showKeypad: animial:" + animal + ",isKeypadHide:"
					+ isKeypadHide + ",lockAnimal:" + lockAnimal);
			if (isKeypadHide && !lockAnimal) {
				// The call bar comes back only when a number has been typed, matching the text
				// watcher's rule.
				if (tv_dial_telnum.getText().length() > 0) {
					linear_dial_bottom.setVisibility(View.VISIBLE);
					view_pager.setCanScroll(false);
				}
				isKeypadHide = false;
				rbBottomTab[INDEX_DIAL].setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.tab_dial_top_show_selector, 0, 0);
				linKeyboard.setVisibility(View.VISIBLE);

				if (animal) {
					if (keyboardShowAnim == null) {
						keyboardShowAnim = AnimationUtils.loadAnimation(this,
								R.anim.keyboard_in);
						keyboardShowAnim
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										synchronized (keyBoardSyn) {
											lockAnimal = false;
											// 键盘弹出动画结束，Tab按钮和底部控制按钮恢复可用
											rbBottomTab[INDEX_DIAL]
													.setEnabled(true);
											LogUtil.writeLog("rbBottomTab[0].setEnabled(true)aa;");
											btn_dial_bottom_control
													.setEnabled(true);
										}
									}
								});
					}
					lockAnimal = true;
					// 键盘弹出动画期间，Tab按钮和底部控制按钮禁用
					rbBottomTab[INDEX_DIAL].setEnabled(false);
					LogUtil.writeLog("rbBottomTab[0].setEnabled(false)cc;");
					btn_dial_bottom_control.setEnabled(false);
					linKeyboard.startAnimation(keyboardShowAnim);
				}
			}
		}
	}

	/**
	 * Hides the keypad only when it is shown and no animation is running, always with animation.
	 * The keyboard is set GONE, and the lock released, only when the animation ends.
	 */
	public synchronized void hideKeypad() {
		synchronized (keyBoardSyn) {
			LogUtil.writeLog("hideKeypad");
			LogUtil.writeLog("isKeypadHide:" + isKeypadHide + ",lockAnimal:"
					+ lockAnimal);
			if (!isKeypadHide && !lockAnimal) {
				isKeypadHide = true;
				lockAnimal = true;
				rbBottomTab[INDEX_DIAL].setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.tab_dial_top_hide_selector, 0, 0);
				linear_dial_bottom.setVisibility(View.GONE);
				view_pager.setCanScroll(true);

				if (keyboardHideAnim == null) {
					keyboardHideAnim = AnimationUtils.loadAnimation(this,
							R.anim.keyboard_out);
					keyboardHideAnim
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									synchronized (keyBoardSyn) {
										linKeyboard.setVisibility(View.GONE);
										lockAnimal = false;
										// 键盘收起的时候，Tab按钮可用，黄圆按钮可用
										rbBottomTab[INDEX_DIAL].setEnabled(true);
										LogUtil.writeLog("rbBottomTab[0].setEnabled(true)bb;");
										btn_dial_bottom_control.setEnabled(true);
										LogUtil.writeLog("隐藏键盘解锁");
									}
								}
							});
				}
				// 键盘收起的时候，Tab按钮禁用，黄圆按钮禁用
				rbBottomTab[INDEX_DIAL].setEnabled(false);
				LogUtil.writeLog("rbBottomTab[0].setEnabled(false)dd;");
				btn_dial_bottom_control.setEnabled(false);
				linKeyboard.startAnimation(keyboardHideAnim);
			}
		}
	}

	Animation keyboardShowAnim;
	Animation keyboardHideAnim;

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SHOWCALLER_SET:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog)
					.setMessage(res.getString(R.string.call_display_setting));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// 生命周期状态：2 onStart，3 onResume，4 onPause，5 onStop，6 onDestroy
	int lifeState = -1;

	/**
	 * Cancels the market lookup, honours a pending jump to the recharge page, reloads messages and
	 * refreshes the personal page only when it is current. It then reconnects IM when possible and
	 * asks for account info and upgrades.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startService(new Intent(this, SaveCallService.class)
				.setAction("com.galriria.ui.cancel_lookup"));

		if (MainActivity.toRechageList) {
			view_pager.setCurrentItem(2);
			MainActivity.toRechageList = false;
		}
		// lifeState is set to resumed before the reload, so message broadcasts that arrive from
		// here on are handled.
		lifeState = 3;
		refreshMessageView();
		if (adapterMsgRecent != null) {
			adapterMsgRecent.notifyDataSetChanged();
		}

		int curPage = view_pager.getCurrentItem();
		LogUtil.i("onResume--MainActivity curPage:" + curPage);
		switch (curPage) {
		case INDEX_PERSONAL:
			updatePersonalView();
			break;
		case INDEX_DIAL:
			break;
		case INDEX_CONTACT:
			break;
		default:
			break;
		}
		if (NetworkUtil.isNetworkAvailable()) {
			if (ChatDataCenter.getChatDataCenter().isValidIM()) {
				ChatUtils.connectAndLogin();
			}
		}
		SaveCallApplication.getAccInfoFromSever();
		UpgradeHelper.autoPopUpgradeDialog(this);
	}

	/**
	 * Marks the started state and tries an automatic login each time the screen becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		lifeState = 2;
		SaveCallApplication.tryAutoLogin();
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifeState = 5;
	}

	/**
	 * Stops the promotions timer and marks the paused state, which makes MsgRecentChangeReceiver
	 * ignore broadcasts.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopPromotionsTimer();
		lifeState = 4;
	}

	/**
	 * Switches to the page given by the "index" extra (default 0, the dial page). Leaving the dial
	 * page clears the typed number and its call bar. The index must be 0 to 3, because it also
	 * indexes rbBottomTab.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int index = intent.getIntExtra("index", 0);
		if (index != INDEX_DIAL) {
			tv_dial_telnum.setText("");
			linear_dial_bottom.setVisibility(View.GONE);
		}
		view_pager.setCurrentItem(index);
		rbBottomTab[index].setChecked(true);
		LogUtil.writeLog("onNewIntent index" + index);
	}
}

/*
 * Process-wide hub for a calling and messaging app: it starts everything the app needs and holds
 * shared state in static fields that other classes read and write. onCreate runs the full startup
 * only in the main process. That startup registers push, reads channel settings from manifest
 * meta-data and sorts the SIM by IMSI prefix. For an authenticated user it also starts login,
 * chat, call-log loading and balance loading. The other static helpers fetch account data on
 * worker threads, notify listeners through broadcasts, and stop services and activities in a fixed
 * order on exit or re-login.
 */
package com.galriria.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.csipsimple.utils.Compatibility;
import com.csipsimple.utils.PreferencesWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galriria.app.wall.AppWallService;
import com.galriria.app.wall.DownloadService;
import com.galriria.common.utils.CallLogUtil;
import com.galriria.common.utils.FileUtil;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.NetworkUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.Tools;
import com.galriria.common.utils.ZLTContactUtil;
import com.galriria.db.ChatDBOpenHelper;
import com.galriria.db.ContactsDBOpenHelper;
import com.galriria.db.GroupMessageDB;
import com.galriria.db.MsgRecentDB;
import com.galriria.db.SingleMessageDB;
import com.galriria.entity.CallLogDataBean;
import com.galriria.entity.MessageEntity;
import com.galriria.entity.MsgRecent;
import com.galriria.entity.RechargeAmount;
import com.galriria.entity.SipCodec;
import com.galriria.entity.UserInfo;
import com.galriria.entity.ZLTContact;
import com.galriria.gamehall.GameHallDownloadService;
import com.galriria.helper.ChatDataCenter;
import com.galriria.helper.ChatUtils;
import com.galriria.helper.ConfigService;
import com.galriria.helper.DownloadManager;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.IntegralWallHelper;
import com.galriria.helper.PhoneLoc;
import com.galriria.helper.ServiceMessageDownloader;
import com.galriria.helper.SipDataCenter;
import com.galriria.helper.UpgradeHelper;
import com.galriria.helper.UserAuthorize;
import com.galriria.rmi.AutoUpdate;
import com.galriria.rmi.GetGlobalNoteInfos;
import com.galriria.rmi.GetUserBalance;
import com.galriria.rmi.GetUserChat;
import com.galriria.rmi.GetUserIntegral;
import com.galriria.rmi.GetUserPhone;
import com.galriria.rmi.SendMessage;
import com.galriria.rmi.UserLogin;
import com.galriria.rmi.bean.GetGlobalNoteInfosResp;
import com.galriria.rmi.bean.GetUserChatResp;
import com.galriria.rmi.bean.GetUserPhoneResp;
import com.galriria.rmi.bean.ScrolldetailResp;
import com.galriria.rmi.bean.SendMessageResp;
import com.galriria.service.CallLogContentObserver;
import com.galriria.service.ChatService;
import com.galriria.service.ContactContentObserver;
import com.galriria.service.Heartbeat;
import com.galriria.service.SaveCallService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatConfig;
import com.zlt.utils.sip.SipAccountHelper;
import com.zlt.utils.sip.SipAccountStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Most members are static and reach the system through appContext, so they can be used only after
 * onCreate has set it.
 */
public class SaveCallApplication extends Application {
	public static final String ACTION_CONTACT_UPDATE = "com.galriria.ui.contactupdate";
	public static final String ACTION_CALLLOG_UPDATE = "com.galriria.ui.calllogupdate";
	/**
	 * reLoginByUser and exitAPP finish every activity in this list and in unloginActivities; only
	 * activities that were added here get closed.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>(); // Activity管理
	public static List<Activity> unloginActivities = new ArrayList<Activity>(); // 登录之前的Activity管理
	public static List<ScrolldetailResp> scrolldetails = new ArrayList<ScrolldetailResp>();
	/**
	 * loadCallLog replaces this list wholesale rather than changing it in place, so a reader
	 * holding the old reference keeps a stable snapshot.
	 */
	public static List<CallLogDataBean> allCallLogData = new ArrayList<CallLogDataBean>();

	public static List<CallLogDataBean> missedCallLogData = null;

	public static ArrayList<ZLTContact> saveCallUser; // 用户群列表
	public static List<ZLTContact> contactListData = new ArrayList<ZLTContact>();
	/**
	 * While this is true, getPromotions returns at once, so overlapping calls do not start a
	 * second retry loop.
	 */
	private static boolean isGetPromotions; // 标志是否正在获取优惠信息
	public static ArrayList<UserInfo> strangers; // 陌生号码群
	public static int enableRechargeCard = 1;
	public static FinalDb finalDb;
	public static String upgradeUrl = null;

	public static ArrayList<SipCodec> sipCodecList = null;

	public static ArrayList<RechargeAmount> mRechargeAmountList;
	public static ArrayList<RechargeAmount> moblieRechargeAmounts;

	public static List<ZLTContact> groupContactListData;
	/* callog & contact observer */
	private static CallLogContentObserver callLogObserver;
	/**
	 * A null observer means it is not registered; register and unregister test this, so repeated
	 * calls neither double-register nor unregister twice.
	 */
	private static ContactContentObserver contactObserver;

	public static DisplayImageOptions appwallOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_img)
			.showImageOnLoading(R.drawable.default_img).cacheOnDisc(true)
			.cacheInMemory(true).build();

	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_img)
			.showImageOnLoading(R.drawable.default_img).cacheInMemory(true)
			.build();

	public static SaveCallApplication appContext;
	/**
	 * Set the first time initBaseInfo runs and never cleared here, so the background load of
	 * contacts and call log happens once per process.
	 */
	private static boolean initContactCallLog = false; // 标识是否初始化联系人、通话记录信息
	/**
	 * Set true while a UserLogin request is in flight so tryAutoLogin will not start a second one.
	 */
	private static boolean logining = false; // 自动登录标识

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtil.writeLog("Application启动");
		// Must be assigned before anything else, because every static helper below, including
		// those called later in this method, uses appContext.
		appContext = this;

		String processNameString = Tools.getCurProcessName(appContext);
		LogUtil.writeLog("processNameString:" + processNameString);
		// Only the process named after the package runs full initialisation; any other process of
		// the app just loads configuration in the else branch.
		if (appContext.getPackageName().equals(processNameString)) {

			// 注册信鸽推送
			try {
				XGPro.enableXGPro(getApplicationContext(), true);

				XGPushConfig.enableDebug(this, false);
				XGPushManager.registerPush(getApplicationContext(),
						new XGIOperateCallback() {
							@Override
							public void onSuccess(Object arg0, int arg1) {
								LogUtil.i("信鸽注册成功");
							}

							@Override
							public void onFail(Object arg0, int arg1,
									String arg2) {
								LogUtil.i("信鸽注册失败");
							}
						});

				LogUtil.i("Token：" + XGPushConfig.getToken(appContext));
				LogUtil.i("主线程被启动！！！！！！！！！！！！！！！！！！");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("信鸽推送注册发生异常" + e.toString());
			}
			// 必须初始化后才能使用
			GlobalVariable.Initialize(appContext);
			// 删除旧的联系人数据库
			appContext.deleteDatabase("contacts.db");

			DisplayMetrics dm = getResources().getDisplayMetrics();
			GlobalVariable.screenWidth = dm.widthPixels;
			GlobalVariable.screenHeight = dm.heightPixels;

			/**
			 * 渠道号等参数从 AndroidManifest 的 meta-data 读取：
			 * AgentID、BaiduMobAd_CHANNEL、SalesID、ReferrerID、smstip、smsauth
			 */

			GlobalVariable.AgentID = Tools.getMetaData(this, "AgentID");

			// An "MM" value is replaced by the channel that Tools.getMMChannel returns; if that
			// throws, the agent id falls back to "0".
			if (GlobalVariable.AgentID.equalsIgnoreCase("MM")) {
				try {
					String str_AgentID = Tools.getMMChannel(this
							.getApplicationContext());
					GlobalVariable.AgentID = str_AgentID;
					LogUtil.i("初始化渠道ID" + str_AgentID);
				} catch (Exception e) {
					LogUtil.i("初始化渠道ID异常");
					GlobalVariable.AgentID = "0";
				}

			}

			// 初始化统计参数
			if (!GlobalVariable.RELEASE) {
				// Non-release builds always report a fixed install channel, so statistics from
				// test builds do not mix with real channels.
				StatConfig.setInstallChannel(this.getApplicationContext(),
						"Seven");
			} else
				StatConfig.setInstallChannel(this.getApplicationContext(),
						GlobalVariable.AgentID);
			// This value is only logged; nothing else in this class stores or uses it.
			int BaiduMobAd_CHANNEL = Tools.stringToInt(Tools.getMetaData(this,
					"BaiduMobAd_CHANNEL"));
			LogUtil.i("AgentID:" + GlobalVariable.AgentID
					+ ",BaiduMobAd_CHANNEL:" + BaiduMobAd_CHANNEL);
			GlobalVariable.SalesID = Tools.stringToInt(Tools.getMetaData(this,
					"SalesID"));
			GlobalVariable.ReferrerID = Tools.stringToInt(Tools.getMetaData(
					this, "ReferrerID"));

			// Boolean.valueOf is true only for the text "true" in any case; a missing or other
			// value gives false.
			GlobalVariable.smstip = Boolean.valueOf(Tools.getMetaData(this,
					"smstip"));
			GlobalVariable.smsauth = Boolean.valueOf(Tools.getMetaData(this,
					"smsauth"));

			// 检测SIM卡号
			TelephonyManager tm = null;
			try {
				tm = (TelephonyManager) appContext
						.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e) {
			}
			// If the telephony service cannot be obtained, user_sim_type keeps whatever
			// GlobalVariable already held.
			if (tm != null) {
				// 根据IMSI号识别运营商
				String tmpIMSI = tm.getSubscriberId();
				String simName = tm.getSimOperatorName();
				LogUtil.i("sim卡名字：" + simName);

				// getSubscriberId can return null, for example with no SIM; then the SIM type is
				// left unchanged.
				if (tmpIMSI != null) {
					// The IMSI is matched by its first five digits, which name the country and
					// network. For example, "46001…" falls into the second group and "46003…" into
					// the third.
					if (tmpIMSI.startsWith("46000")
							|| tmpIMSI.startsWith("46002")
							|| tmpIMSI.startsWith("46007")) {
						// 中国移动sim卡
						GlobalVariable.user_sim_type = 16777217;
						LogUtil.i("来自中国移动");
					} else if (tmpIMSI.startsWith("46001")
							|| tmpIMSI.startsWith("46006")) {
						// 联通
						GlobalVariable.user_sim_type = 16777218;
						LogUtil.i("来自中国联通");
					} else if (tmpIMSI.startsWith("46003")
							|| tmpIMSI.startsWith("46005")) {
						// 电信
						GlobalVariable.user_sim_type = 16777219;
						LogUtil.i("来自中国电信");
					} else {
						// Any other non-null IMSI, including those from foreign networks, gets the
						// generic type.
						GlobalVariable.user_sim_type = 1048729;// 其他运营商
					}
				}

			}
			// Only for an authenticated user: try auto-login, start chat, start the one-time
			// contact and call-log load, and fetch promotions and balance when online. The message
			// stores are then reset.
			if (GlobalVariable.isAuthed()) {
				tryAutoLogin();
				startChatService();
				initBaseInfo();
				if (NetworkUtil.isNetworkAvailable()) {
					loadAccountInfo();
				}
				SingleMessageDB.resetProcess();
				GroupMessageDB.resetProcess();
				MsgRecentDB.resetProcess();
			}

			// 供程序使用，显示sip状态
			SipAccountStatus.getSipAccountStatus().openSipStatusObserver();

		} else {
			// A secondary process only needs the saved configuration, not push, login or services.
			GlobalVariable.LoadConfig();
		}
	}

	/**
	 * Both observers watch their whole URI without descendants; each fire is handled by the
	 * observer classes.
	 */
	public static void registerContentObserver() {
		if (contactObserver == null) {
			// With a null Handler, the observer's callbacks are not posted to any looper thread.
			contactObserver = new ContactContentObserver(null);
			appContext.getContentResolver().registerContentObserver(
					ContactsContract.Contacts.CONTENT_URI, false, contactObserver);
		}

		if (callLogObserver == null) {
			callLogObserver = new CallLogContentObserver(null);
			appContext.getContentResolver().registerContentObserver(
					CallLog.Calls.CONTENT_URI, false, callLogObserver);
		}
	}

	/**
	 * After this, registerContentObserver can register fresh observers again, because both fields
	 * are null.
	 */
	public static void unregisterContentObserver() {
		if (contactObserver != null) {
			appContext.getContentResolver().unregisterContentObserver(
					contactObserver);
			contactObserver = null;
		}

		if (callLogObserver != null) {
			appContext.getContentResolver().unregisterContentObserver(
					callLogObserver);
			callLogObserver = null;
		}
	}

	/**
	 * startService on a service that is already running does not create a second instance; it only
	 * delivers the intent again.
	 */
	public static void startChatService() {
		Intent intent = new Intent(appContext, ChatService.class);
		appContext.startService(intent);
	}

	/** 在后台加载通话记录、联系人并注册内容观察者 **/
	public static void initBaseInfo() {
		// The flag is set before the thread starts, so a second call made while loading is under
		// way returns at once.
		if (!initContactCallLog) {
			initContactCallLog = true;
			// The call log loads first and contacts second. Observers are registered only after
			// both initial loads, so change callbacks see data already present.
			new Thread() {
				@Override
				public void run() {
					// 通话记录
					loadCallLog();

					ZLTContactUtil.getContactAndUserInfo();

					// 监听联系人和通话记录的变化
					registerContentObserver();

					// 显示来电归属地
					File file = new File(Environment
							.getExternalStorageDirectory() + "/ZLTPlat/");
					// Only the last directory level is created with mkdir; if external storage is
					// missing, this quietly fails and PhoneLoc gets a path that does not exist.
					if (!file.exists())
						file.mkdir();
					PhoneLoc.initPhoneLoc(appContext, Environment
							.getExternalStorageDirectory() + "/ZLTPlat/telloc.zip");
				}
			}.start();
		}
	}

	/** 获取通话记录 **/
	public static void loadCallLog() {
		try {
			// The change flag is cleared before reading, so a change that arrives during the query
			// marks the log dirty again.
			GlobalVariable.bCalllogChange = false;
			allCallLogData = CallLogUtil.getAllGroupCallLog(null);
			// Listeners registered for ACTION_CALLLOG_UPDATE refresh from allCallLogData after
			// this broadcast.
			appContext.sendBroadcast(new Intent(
					SaveCallApplication.ACTION_CALLLOG_UPDATE));
		} catch (Exception e) {
			LogUtil.writeLog("loadCallLog:" + e.getMessage());
		}
	}

	/**
	 * Promotions and balance plus points are fetched on two independent threads, so a slow
	 * promotions request does not delay the balance.
	 */
	public static void loadAccountInfo() {
		// 获取优惠信息，需要定期刷新
		new Thread() {
			public void run() {
				getPromotions();
			};
		}.start();

		// 刷新金额
		new Thread() {
			public void run() {
				LogUtil.writeLog("取余额积分");
				GetUserBalance aProtocol = new GetUserBalance(appContext);
				aProtocol.doSubmit();
				GetUserIntegral aGetUserIntegral = new GetUserIntegral(
						appContext);
				aGetUserIntegral.doSubmit();
			};
		}.start();
	}

	/**
	 * Tries GetGlobalNoteInfos up to 10 times in a row with no pause and stops at the first
	 * success. If all ten fail, the saved list and the next refresh time stay as they were.
	 */
	public static void getPromotions() {
		if (!isGetPromotions) {
			isGetPromotions = true;

			for (int count = 0; count < 10; count++) {
				LogUtil.writeLog("取优惠信息");
				GetGlobalNoteInfos aProtocol = new GetGlobalNoteInfos(appContext);
				boolean ret = aProtocol.doSubmit("1");
				if (ret) {
					SharedPreferences sp = appContext.getSharedPreferences(
							"SystemConfig", Context.MODE_PRIVATE);
					List<GetGlobalNoteInfosResp.Info> iInfos = aProtocol
							.getResult().iInfos;
					int size = iInfos.size();
					ArrayList<String> infos = new ArrayList<String>();
					for (int k = 0; k < size; k++) {
						// Each note is stored in its toString form, so whoever reads
						// PromotionsInfos must parse that text.
						String str = iInfos.get(k).toString();
						infos.add(str);
					}
					// commit writes synchronously, which suits this worker thread.
					Tools.putStringList(sp.edit(), "PromotionsInfos", infos)
							.commit();
					// 两小时后再刷新
					GlobalVariable.iNextUpdatePrefTime = System
							.currentTimeMillis() + 7200000L;
					// The next refresh time is now plus 7,200,000 ms, which is 2 hours.
					break;
				}
			}
			// Cleared after the loop whether or not it succeeded, so a later call can try again.
			isGetPromotions = false;
		}
	}

	// ==========================================================
	// imageloader
	// ==========================================================

	/**
	 * fot Asynchoronous image loader
	 */
	public static ImageLoader imageLoader;
	/**
	 * Built together with the loader inside getImageLoader, so it is null until that has been
	 * called once.
	 */
	public static DisplayImageOptions imageLoaderOptions;

	/**
	 * Creates and initialises the shared loader lazily on first call with the default
	 * configuration; later calls return the same instance.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoaderOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
					.considerExifParams(true).build();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(appContext));
		}

		return imageLoader;
	}

	// ==========================================================
	// sms
	// ==========================================================

	public static void sendSMS(final MessageEntity msgInfo) {
		// Sends through the server on a worker thread, then records the outcome in the single or
		// group message table and in the recent-chat entry, and broadcasts both changes.
		new Thread() {
			@Override
			public void run() {
				boolean ret = false;
				SendMessage aProtocol = new SendMessage(appContext);
				// Recipients are comma-separated, so "a,b,c" gives 3. split drops trailing empty
				// parts, so "a,b," gives 2.
				int partnerCount = msgInfo.smsMember.split(",").length;
				ret = aProtocol.doSubmit(msgInfo.smsMember,
						msgInfo.content.toString(), partnerCount);
				SendMessageResp.Result aResult = aProtocol.getResult().result;
				LogUtil.writeLog(aProtocol.getResult().toString());
				// State 2 means every recipient was sent, 101 means some were and 3 means failure.
				// For example, with 3 recipients and count 2, the state becomes 101 and remark
				// lists each number under success or failure.
				if (ret && aResult.code == 0) {
					if (aResult.count >= partnerCount) {
						msgInfo.transferState = 2;
					} else if (aResult.count > 0) {
						// 部分号码发送成功
						msgInfo.transferState = 101;
						ArrayList<SendMessageResp.SMSSendInfo> sendInfoList = aProtocol
								.getResult().sendInfoList;
						StringBuilder sendSuccessNumbers = new StringBuilder(
								"发送成功号码：");
						StringBuilder sendErrorNumbers = new StringBuilder(
								"发送失败号码：");
						for (SendMessageResp.SMSSendInfo info : sendInfoList) {
							// Only status 0 counts as sent; status 1 and any other value are both
							// listed as failed.
							if (info.status == 0) {
								sendSuccessNumbers.append(info.recNumber)
										.append(",");
							} else if (info.status == 1) {
								sendErrorNumbers.append(info.recNumber).append(
										",");
							} else {
								sendErrorNumbers.append(info.recNumber).append(
										",");
							}
						}
						msgInfo.remark = sendSuccessNumbers.toString()
								+ sendErrorNumbers.toString();
					} else {
						msgInfo.transferState = 3;
					}
				} else {
					msgInfo.transferState = 3;
				}

				Intent msgIntent = new Intent(
						"com.galriria.ui.messagechange");
				// An empty groupId means a one-to-one message, and the broadcast then carries no
				// groupid extra.
				if (StringUtil.isEmpty(msgInfo.groupId)) {
					SingleMessageDB.updateMessage(msgInfo);
				} else {
					msgIntent.putExtra("groupid", msgInfo.groupId);
					GroupMessageDB.updateMessage(msgInfo);
				}
				// The recent-chat row is looked up by partner and overwritten with this message's
				// state, text and the current time.
				MsgRecent msgRecent = MsgRecentDB
						.getMsgRecent(msgInfo.partner);
				msgRecent.transferState = msgInfo.transferState;
				msgRecent.content = msgInfo.content.toString();
				msgRecent.time = System.currentTimeMillis();
				MsgRecentDB.update(msgRecent);
				appContext.sendBroadcast(new Intent(
						"com.galriria.ui.msgrecentchange"));// 通知最近联系人更新
				msgIntent.putExtra("changetype", 2);
				msgIntent.putExtra("messageid", msgInfo.id);
				// Receivers get the server code, which is used even when the request itself
				// failed.
				msgIntent.putExtra("respcode", aResult.code);

				appContext.sendBroadcast(msgIntent);
			};
		}.start();
	}

	/**
	 * Uploads and downloads are stopped before the message tables reset their in-progress state,
	 * so no transfer reports progress after the reset.
	 */
	public static void stopIM() {
		ChatUtils.stopAllUpload();
		ServiceMessageDownloader smd = ServiceMessageDownloader
				.getInstance(false);
		if (smd != null) {
			smd.stopDownloadAll();
		}
		DownloadManager dm = DownloadManager.getDownloadManager(false);
		if (dm != null) {
			dm.stopAllDownload();
		}
		SingleMessageDB.resetProcess();
		GroupMessageDB.resetProcess();
		MsgRecentDB.resetProcess();
	}

	/**
	 * Shared teardown for exitAPP: it stops messaging, observers and SIP, then the app's services,
	 * then closes the databases, the image loader, the integral wall and the SIP status observer.
	 */
	public static void exitPreProcess() {
		stopIM();
		unregisterContentObserver();
		stopSipService();
		appContext.stopService(new Intent(appContext, Heartbeat.class));
		appContext.stopService(new Intent(appContext, ChatService.class));
		appContext.stopService(new Intent(appContext, AppWallService.class));
		appContext.stopService(new Intent(appContext, DownloadService.class));
		appContext.stopService(new Intent(appContext, SaveCallService.class));
		appContext.stopService(new Intent(appContext,
				GameHallDownloadService.class));
		ChatDBOpenHelper.closeConnection();
		ContactsDBOpenHelper.closeConnection();
		if (imageLoader != null) {
			imageLoader.destroy();
		}

		IntegralWallHelper.stopAllIntegralWall();
		SipAccountStatus.getSipAccountStatus().closeSipStatusObserver();
	}

	/**
	 * Starts a login with the saved mobile number and session key only when online, more than a
	 * day has passed since the last auth, and no login is already running.
	 */
	public static void tryAutoLogin() {
		if (NetworkUtil.isNetworkAvailable() && isNeedAutoLogin() && !logining) {
			logining = true;
			new Thread() {
				public void run() {
					UserLogin aProtocol = new UserLogin(appContext);
					boolean ret = aProtocol.doSubmit(GlobalVariable.Mobile,
							GlobalVariable.SessionKey);
					// Cleared before the result is handled, so a failed or rejected login allows a
					// later retry.
					logining = false;
					if (ret) {
						int result = aProtocol.getResult().iResult;
						if (result == 0) {
							UserAuthorize behavior = new UserAuthorize();
							behavior.onAuthorizeSucced(aProtocol.getResult(),
									appContext);
							UpgradeHelper.silentCheckUpgrade();
						} else if (result == 0x20000001) {
							LogUtil.writeLog("密码错误重新登录");
							reLoginByUser();
						}
					}
				};
			}.start();
		}
	}

	/**
	 * Returns true only for an authenticated user whose last auth lies more than 86,400,000 ms (24
	 * hours) away. Math.abs also triggers a login when the clock has moved backwards by that much.
	 */
	private static boolean isNeedAutoLogin() {
		if (GlobalVariable.isAuthed()) {
			Long lastTime = GlobalVariable.lastTimeForAuth;
			Long curTime = System.currentTimeMillis();
			Long dayMillis = (long) (1000 * 60 * 60 * 24);
			if (Math.abs(curTime - lastTime) > dayMillis) {
				LogUtil.writeLog("需要重新登录");
				return true;
			} else {
				LogUtil.writeLog("Math.abs(curTime - lastTime):"
						+ Math.abs(curTime - lastTime));
			}
		}
		LogUtil.writeLog("无需重新登录");
		return false;
	}

	/**
	 * Clears saved user data and config, finishes every tracked activity and opens the login
	 * screen. NEW_TASK is needed because this starts from the application context.
	 */
	public static void reLoginByUser() {
		GlobalVariable.cleanUserData();
		ConfigService.getConfigService().clear();
		for (Activity act : unloginActivities) {
			act.finish();
		}
		for (Activity act : activitys) {
			act.finish();
		}
		Intent intent = new Intent(appContext, UserLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/**
	 * Activities are finished first; the process is killed one second later on a separate thread,
	 * giving finish and service stops time to run.
	 */
	public static void exitAPP() {
		exitPreProcess();

		for (Activity act : unloginActivities) {
			act.finish();
		}
		for (Activity act : activitys) {
			act.finish();
		}

		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Killing its own pid ends every thread in this process at once, including any
				// request still running.
				android.os.Process.killProcess(android.os.Process.myPid());
			};
		}.start();
	}

	// ==========================================================
	// sip
	// ==========================================================

	public static void stopSipService() {
		// The SIP service is addressed by action and limited to this package, so only the app's
		// own service matches.
		Intent i = new Intent("com.csipsimple.service.SipService");
		i.setPackage(appContext.getPackageName());
		appContext.stopService(i);
	}

	public static void startSipService() {
		Intent i = new Intent("com.csipsimple.service.SipService");
		i.setPackage(appContext.getPackageName());
		appContext.startService(i);
	}

	/**
	 * Stop then start gives the SIP service a fresh start.
	 */
	public static void reStartSipService() {
		LogUtil.writeLog("重启sip服务");
		Intent i = new Intent("com.csipsimple.service.SipService");
		i.setPackage(appContext.getPackageName());
		appContext.stopService(i);
		appContext.startService(i);
	}

	/**
	 * 升级或者下载的广播接收者
	 */
	private static UpdateBroadcastReceiver updateBroadcastReceiver = null;

	/**
	 * Any receiver already registered is removed first, so at most one listens for download
	 * completion.
	 */
	public static void registerUpdateReceiver() {
		if (updateBroadcastReceiver != null) {
			appContext.unregisterReceiver(updateBroadcastReceiver);
		}
		updateBroadcastReceiver = new UpdateBroadcastReceiver();
		appContext.registerReceiver(updateBroadcastReceiver, new IntentFilter(
				android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * One-shot receiver: on the first completed download, it unregisters itself and tries to open
	 * the downloaded file.
	 */
	private static class UpdateBroadcastReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.writeLog("onReceive UpdateBroadcastReceiver");
			// Unregistering at the start means later download-complete broadcasts reach no
			// receiver until registerUpdateReceiver runs again.
			appContext.unregisterReceiver(updateBroadcastReceiver);
			updateBroadcastReceiver = null;
			boolean hasException = false;
			try {
				android.app.DownloadManager downloadManager = (android.app.DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				android.app.DownloadManager.Query myDownloadQuery = new android.app.DownloadManager.Query();

				// If the intent has no id, 0 is used, and the query then usually finds no row, so
				// nothing opens.
				long myDownloadID = intent.getLongExtra(
						android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				myDownloadQuery.setFilterById(myDownloadID);
				Cursor myDownload = downloadManager.query(myDownloadQuery);
				try {

					if (myDownload.moveToFirst()) {

						int fileNameIdx = myDownload
								.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_FILENAME);
						String fileName = myDownload.getString(fileNameIdx);
						LogUtil.writeLog("fileName:" + fileName);
						if (StringUtil.isNotEmpty(fileName)) {
							FileUtil.openFile(new File(fileName), appContext);
						}
					}
				} catch (Exception e) {
					hasException = true;
				}
				if (myDownload != null) {
					myDownload.close();
				}
			} catch (Exception e) {
				hasException = true;
			}
			// Any exception while querying or opening falls back to FileUtil.tryOpenUpgradeFile.
			if (hasException) {
				FileUtil.tryOpenUpgradeFile();
			}
		}
	}

	/**
	 * One lock shared by the SIP and IM fetch threads, so only one of these account requests runs
	 * at a time.
	 */
	private static Object synObj = new Object();

	/**
	 * Fetches SIP and IM account details only if they are missing for an authenticated user. Each
	 * thread checks validity again inside the lock, so threads that queued up behind a successful
	 * fetch skip their request.
	 */
	public static void getAccInfoFromSever() {
		if (!GlobalVariable.isValidSip() && GlobalVariable.isAuthed()) {
			new Thread() {
				public void run() {
					// 为防止重复请求sip帐号信息，增加线程同步访问标识
					synchronized (synObj) {
						if (!GlobalVariable.isValidSip()
								&& NetworkUtil.isNetworkAvailable()) {
							boolean ret = false;
							GetUserPhone aProtocol = new GetUserPhone(appContext);
							ret = aProtocol.doSubmit();
							if (ret) {
								GetUserPhoneResp resp = aProtocol.getResult();
								LogUtil.writeLog("GetUserPhoneResp resp:" + resp);
								if (resp.iResult == 0) {
									SipDataCenter sipDataCenter = SipDataCenter
											.getSipDataCenter();
									sipDataCenter.setSipServer(resp.iSipServer);
									sipDataCenter
											.setSipAccount(resp.iSipAccount);
									sipDataCenter
											.setSipPassword(resp.iSipPassword);

									SipAccountHelper.add(resp.iSipServer,
											resp.iSipAccount,
											resp.iSipPassword);
									// sipCodecList holds the server's codec list only while
									// resetCodecsSettings runs and is set back to null straight
									// after.
									sipCodecList = resp.sipCodecList;
									PreferencesWrapper preferencesWrapper = new PreferencesWrapper(
											appContext);
									Compatibility
											.resetCodecsSettings(preferencesWrapper);
									sipCodecList = null;
								}
							}
						}
					}
				};
			}.start();
		}

		if (!ChatDataCenter.getChatDataCenter().isValidIM()
				&& GlobalVariable.isAuthed()) {
			new Thread() {
				public void run() {
					// 为防止重复请求IM帐号信息，增加线程同步访问标识
					synchronized (synObj) {
						if (!ChatDataCenter.getChatDataCenter().isValidIM()
								&& NetworkUtil.isNetworkAvailable()) {
							boolean ret = false;
							GetUserChat aProtocol = new GetUserChat(appContext);
							ret = aProtocol.doSubmit();
							if (ret) {
								GetUserChatResp resp = aProtocol.getResult();
								LogUtil.writeLog("GetUserChatResp resp:" + resp);
								if (resp.iResult == 0) {
									ChatDataCenter chatDataCenter = ChatDataCenter
											.getChatDataCenter();
									chatDataCenter.setIMInfo(resp.iIMServer,
											resp.iIMAccount, resp.iIMPassword,
											resp.iIMDomain, resp.iIMPort,
											resp.iIMEnableSSL, resp.iIMEnableZip);
									// Connects to IM only if the received details make the chat
									// account valid.
									if (chatDataCenter.isValidIM()) {
										ChatUtils.connectAndLogin();
									}
								}
							}
						}
					}
				};
			}.start();
		}
	}

	/**
	 * Requests the upgrade URL only while none is known and the network is up; after a success,
	 * later calls skip the request.
	 */
	public static void getUpgradeUrl() {
		LogUtil.writeLog("upgradeUrl:" + upgradeUrl);
		if (StringUtil.isEmpty(upgradeUrl) && NetworkUtil.isNetworkAvailable()) {
			new Thread() {
				public void run() {
					boolean ret = false;
					AutoUpdate aProtocol = new AutoUpdate(appContext);
					ret = aProtocol.doSubmit(null);
					if (ret && aProtocol.getResult().iResult == 0) {
						upgradeUrl = aProtocol.getResult().iFileUrl;
						LogUtil.writeLog("upgradeUrl:" + upgradeUrl);
					}
				}
			}.start();
		}
	}

}

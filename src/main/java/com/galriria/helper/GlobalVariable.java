/*
 * Static state shared across the app: device facts gathered by Initialize, the user's session,
 * settings pushed by the server, and local preferences. LoadConfig copies a fixed set of fields
 * from ConfigService, and SaveConfig writes its own list back in one commit. A field added to one
 * list must also be added to the other for it to persist. cleanUserData resets session fields in
 * memory and drops the ChatDataCenter and SipDataCenter singletons, while persisted values stay
 * until the config is cleared.
 */
package com.galriria.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.galriria.rmi.bean.NoticeItemBean;
import com.galriria.rmi.bean.ShareInfoResp;
import com.galriria.rmi.bean.SubscribeBean;
import com.galriria.rmi.bean.UserShare;
import com.galriria.service.Heartbeat;
import com.galriria.ui.SaveCallApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量：设备信息、登录会话和用户配置
 */
public class GlobalVariable {
	public static final boolean RELEASE = true;
	public static final String ClientType = "Android";
	public static final int SupportIM = 1;
	public static final int SupportSip = 1;
	public static final String DEFAULT_SERVER = "http://main.voipsvc.example";
	/**
	 * Evaluated once, at class load, from the external storage root.
	 */
	public static String APP_WALL_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/ZLTPlat/download";
	// 0 生产，1 测试，199 其他；地址本身取自配置 "ServerUrl"
	public static int ENVIRONMENT_TYPE_PLEASE_DO_NOT_CHANGE_THIS_VELUE = 0;

	/**
	 * The application context, set by Initialize. Before that, getContext falls back to
	 * SaveCallApplication.appContext.
	 */
	private static Context context;

	// 设备信息
	public static String IMEI, IMSI, SMSC, CarrierName, NetworkName, UA, Locale, Version;
	public static int CellID, LAC, user_sim_type, screenWidth, screenHeight;
	// 渠道
	public static String AgentID = "0";
	public static int SalesID, ReferrerID;
	public static boolean smstip, smsauth, registerInstallFlag, activateInstallFlag;

	// 用户与会话
	public static String Mobile, Password, SessionKey, ConfigVersion, iNationCode = "0086";
	public static int UserID, loginMode, iUsableBalance, iGivenBalance, integral;
	public static long lastTimeForAuth;
	public static String ChinaMobileToken, thirdPartyUid, thirdPartyNikeName, thirdPartyIcon;
	public static boolean isFailToGetNumber, iGetMobilefinished, iGetNationCode;
	public static IWXAPI api;

	// 服务器下发的配置
	public static String RoamMobile, iForeignServicePhone, iPreferentialInfo, iPreferentialMd5, iUserRecommend, ServiceTime;
	public static Map<String, String> RoamMobileMap = new HashMap<String, String>();
	public static boolean iRoamVerify, iCallerVerify, iShowCaller, iEnableIntegralWall, iEnableReviewing;
	public static String noticeMd5, shareLimit, dialogClickUrl, dialogClickActivity;
	public static boolean needToShowNotice;
	public static ArrayList<NoticeItemBean> noticeItemBean = new ArrayList<NoticeItemBean>();
	public static ArrayList<ShareInfoResp> shareInfos = new ArrayList<ShareInfoResp>();
	public static ArrayList<UserShare> userShares = new ArrayList<UserShare>();
	public static ArrayList<SubscribeBean> subscribeList = new ArrayList<SubscribeBean>();
	public static long iNextUpdateHelpTime, iNextUpdatePrefTime, iNextUpdateShareTime, lasttimeToRefreshRechargeListTime;

	// 本机设置
	public static boolean isAccessToUploadContact, needShowSaveMoneyDialog = true, lastTimeIsCallBack, bCalllogChange;
	public static boolean LockScreenOn, bForeground;
	public static String GesturePassword;

	/**
	 * Call this at startup before relying on the device fields. Each lookup that may throw, such
	 * as one lacking a permission, is caught on its own so the rest still run and that field keeps
	 * its previous value. It ends by loading the saved config.
	 */
	public static void Initialize(Context ctx) {
		// Keeps the application context rather than ctx, so this static field holds no Activity.
		context = ctx.getApplicationContext();
		UA = Build.MODEL;
		Locale = java.util.Locale.getDefault().toString();
		try {
			Version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			CarrierName = tm.getSimOperatorName();
			NetworkName = tm.getNetworkOperatorName();
			try {
				IMSI = tm.getSubscriberId();
				IMEI = tm.getDeviceId();
			} catch (Exception e) { // 无权限
			}
			try {
				// Only GSM cell locations fill CellID and LAC; any other or a null location leaves
				// them unchanged.
				if (tm.getCellLocation() instanceof GsmCellLocation) {
					GsmCellLocation loc = (GsmCellLocation) tm.getCellLocation();
					CellID = loc.getCid();
					LAC = loc.getLac();
				}
			} catch (Exception e) {
			}
		}
		// 短信中心号码取自最近一条收到的短信
		try {
			// Takes the newest inbox message that has a service center. SMSC stays null when the
			// inbox has none or cannot be read.
			Cursor c = ctx.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "service_center" }, "service_center is not null", null, "date desc");
			if (c != null) {
				if (c.moveToFirst())
					SMSC = c.getString(0);
				c.close();
			}
		} catch (Exception e) {
		}
		LoadConfig();
	}

	public static Context getContext() {
		return context != null ? context : SaveCallApplication.appContext;
	}

	public static String getServerUrl(Context ctx) {
		String url = ConfigService.getConfigService().getString("ServerUrl");
		// An absent key gives DEFAULT_SERVER; an empty string stored under the key is returned as
		// it is.
		return url == null ? DEFAULT_SERVER : url;
	}

	public static String getAppServer() {
		String url = ConfigService.getConfigService().getString("AppServerUrl");
		return url == null ? DEFAULT_SERVER : url;
	}

	public static boolean isAuthed() {
		// Example: UserID 0 with a non-empty SessionKey still counts as not authed, and so does
		// UserID 7 with an empty key.
		return UserID > 0 && SessionKey != null && SessionKey.length() > 0;
	}

	public static boolean isValidSip() {
		return SipDataCenter.getSipDataCenter().isValidSip();
	}

	public static void StartHeatbeat() {
		// Uses getContext, so before Initialize this relies on SaveCallApplication.appContext
		// being set.
		getContext().startService(new Intent(getContext(), Heartbeat.class));
	}

	public static void StopHeatbeat() {
		getContext().stopService(new Intent(getContext(), Heartbeat.class));
	}

	public static void LoadConfig() {
		ConfigService cs = ConfigService.getConfigService();
		Mobile = cs.getString("Mobile");
		Password = cs.getString("Password");
		SessionKey = cs.getString("SessionKey");
		UserID = cs.getInt("UserID", 0);
		loginMode = cs.getInt("loginMode", 0);
		lastTimeForAuth = cs.getLong("lastTimeForAuth", 0);
		String nation = cs.getString("NationCode");
		// A missing NationCode falls back to "0086", the same default as the field initializer.
		iNationCode = nation == null ? "0086" : nation;
		RoamMobile = cs.getString("RoamMobile");
		iForeignServicePhone = cs.getString("iForeignServicePhone");
		ServiceTime = cs.getString("ServiceTime");
		iPreferentialInfo = cs.getString("iPreferentialInfo");
		iPreferentialMd5 = cs.getString("iPreferentialMd5");
		iUserRecommend = cs.getString("iUserRecommend");
		noticeMd5 = cs.getString("noticeMd5");
		ConfigVersion = cs.getString("ConfigVersion");
		GesturePassword = cs.getString("GesturePassword");
		iShowCaller = cs.getBoolean("iShowCaller", false);
		iCallerVerify = cs.getBoolean("iCallerVerify", false);
		iEnableIntegralWall = cs.getBoolean("iEnableIntegralWall", false);
		iEnableReviewing = cs.getBoolean("iEnableReviewing", false);
		isAccessToUploadContact = cs.getBoolean("isAccessToUploadContact", false);
		// needShowSaveMoneyDialog defaults to true, unlike the other booleans here, to match its
		// field initializer.
		needShowSaveMoneyDialog = cs.getBoolean("needShowSaveMoneyDialog", true);
		LockScreenOn = cs.getBoolean("LockScreenOn", false);
		activateInstallFlag = cs.getBoolean("activateInstallFlag", false);
		lasttimeToRefreshRechargeListTime = cs.getLong("lasttimeToRefreshRechargeListTime", 0);
	}

	public static void SaveConfig() {
		// All puts go to one editor and are written together by the final commit.
		SharedPreferences.Editor cs = ConfigService.getConfigService().edit();
		cs.putString("Mobile", Mobile);
		cs.putString("Password", Password);
		cs.putString("SessionKey", SessionKey);
		cs.putInt("UserID", UserID);
		cs.putInt("loginMode", loginMode);
		cs.putLong("lastTimeForAuth", lastTimeForAuth);
		cs.putString("NationCode", iNationCode);
		cs.putString("RoamMobile", RoamMobile);
		cs.putString("iForeignServicePhone", iForeignServicePhone);
		cs.putString("ServiceTime", ServiceTime);
		cs.putString("iPreferentialInfo", iPreferentialInfo);
		cs.putString("iPreferentialMd5", iPreferentialMd5);
		cs.putString("iUserRecommend", iUserRecommend);
		cs.putString("noticeMd5", noticeMd5);
		cs.putString("ConfigVersion", ConfigVersion);
		cs.putString("GesturePassword", GesturePassword);
		cs.putBoolean("iShowCaller", iShowCaller);
		cs.putBoolean("iCallerVerify", iCallerVerify);
		cs.putBoolean("iEnableIntegralWall", iEnableIntegralWall);
		cs.putBoolean("iEnableReviewing", iEnableReviewing);
		cs.putBoolean("isAccessToUploadContact", isAccessToUploadContact);
		cs.putBoolean("needShowSaveMoneyDialog", needShowSaveMoneyDialog);
		cs.putBoolean("LockScreenOn", LockScreenOn);
		cs.putLong("lasttimeToRefreshRechargeListTime", lasttimeToRefreshRechargeListTime);
		cs.commit();
	}

	/** 清除用户和会话数据（包括 Mobile、Password），调用者随后自己清除配置 */
	public static void cleanUserData() {
		// Nothing here touches SharedPreferences. SaveConfig after this would write out the nulls
		// and zeros, while LoadConfig would bring the old values back.
		Mobile = Password = SessionKey = null;
		UserID = iUsableBalance = iGivenBalance = integral = 0;
		lastTimeForAuth = 0;
		ChinaMobileToken = thirdPartyUid = thirdPartyNikeName = thirdPartyIcon = null;
		RoamMobile = iPreferentialInfo = iUserRecommend = null;
		// A new map replaces the old one instead of clearing it, so any reference held elsewhere
		// keeps the old entries.
		RoamMobileMap = new HashMap<String, String>();
		LockScreenOn = bForeground = false;
		GesturePassword = null;
		userShares.clear();
		subscribeList.clear();
		// Dropping the singletons makes the next getChatDataCenter or getSipDataCenter return a
		// fresh, invalid instance until new settings are set.
		ChatDataCenter.instance = null;
		SipDataCenter.instance = null;
	}
}

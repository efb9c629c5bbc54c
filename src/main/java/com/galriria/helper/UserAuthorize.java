/*
 * After a successful login, copies the authentication response into global state, the SIP and chat
 * data centers and the codec preferences. It posts a notification when the preferential text has
 * changed, then saves the config and starts the heartbeat, chat service and SIP service.
 * Everything runs on a new thread, so the caller returns at once. The services start only after
 * every global value is set.
 */
package com.galriria.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.csipsimple.utils.Compatibility;
import com.csipsimple.utils.PreferencesWrapper;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.Md5Util;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.Tools;
import com.galriria.rmi.bean.AuthenticationResp;
import com.galriria.ui.PreferentialNotice;
import com.galriria.ui.R;
import com.galriria.ui.SaveCallApplication;
import com.zlt.utils.sip.SipAccountHelper;

/**
 * 已经登录鉴定成功后调用 该类 去配置一些参数
 *
 */
public class UserAuthorize {

    /**
     * A null response does nothing; otherwise the work runs on a new thread.
     */
    public void onAuthorizeSucced(final AuthenticationResp resp, final Context context) {
        if (resp != null) {

            new Thread() {
                @Override
                public void run() {
                    GlobalVariable.lastTimeForAuth = System.currentTimeMillis();
                    // UserID is always overwritten, while SessionKey and Mobile keep their earlier
                    // values when the response carries an empty string.
                    GlobalVariable.UserID = resp.iUserID;
                    LogUtil.i("SessionKey是：" + resp.iSessionKey);
                    if (StringUtil.isNotEmpty(resp.iSessionKey)) {
                        GlobalVariable.SessionKey = resp.iSessionKey;
                    }
                    GlobalVariable.ConfigVersion = GlobalVariable.Version;
                    GlobalVariable.registerInstallFlag = false;

                    // resp.iConfig, resp.iPhone and resp.iChat are read without null checks, so
                    // the response must include all three.
                    GlobalVariable.RoamMobile = resp.iConfig.iDefaultNumber;  //呼转号码
                    GlobalVariable.RoamMobileMap = resp.iConfig.iMobile;  //呼转号码的map
                    // The verification flag for the default call-forward number is looked up in
                    // the map under that same number.
                    GlobalVariable.iRoamVerify = Tools.nullToBoolean(GlobalVariable.RoamMobileMap.get(GlobalVariable.RoamMobile));

                    LogUtil.i("号码是：" + resp.iMobile);
                    if (StringUtil.isNotEmpty(resp.iMobile)) { //系统回拨的主要号码
                        GlobalVariable.Mobile = resp.iMobile;
                    }
                    // Boolean flags from the config are copied only when present, so a missing
                    // flag leaves the earlier global value in place.
                    if (resp.iConfig.iVerifiedCallerFlag != null) {
                        GlobalVariable.iCallerVerify = resp.iConfig.iVerifiedCallerFlag;
                    }

                    if (!StringUtil.isEmpty(resp.iConfig.iServicePhone)) {
                        GlobalVariable.iForeignServicePhone = resp.iConfig.iServicePhone;
                    }
                    if (!StringUtil.isEmpty(resp.iConfig.iPreferentialInfo)) {
                        GlobalVariable.iPreferentialInfo = resp.iConfig.iPreferentialInfo;
                    }
                    if (!StringUtil.isEmpty(resp.iConfig.iUserRecommend)) {
                        GlobalVariable.iUserRecommend = resp.iConfig.iUserRecommend;
                    }

                    SipDataCenter sipDataCenter = SipDataCenter.getSipDataCenter();
                    // Each SIP field replaces the stored one only when it is non-empty, yet the
                    // raw response values are still passed to SipAccountHelper.add further down.
                    if (!StringUtil.isEmpty(resp.iPhone.iSipServer)) {
                        sipDataCenter.setSipServer(resp.iPhone.iSipServer);
                    }
                    if (!StringUtil.isEmpty(resp.iPhone.iSipAccount)) {
                        sipDataCenter.setSipAccount(resp.iPhone.iSipAccount);
                    }
                    if (!StringUtil.isEmpty(resp.iPhone.iSipPassword)) {
                        sipDataCenter.setSipPassword(resp.iPhone.iSipPassword);
                    }
                    // The codec list sits in the static field only while resetCodecsSettings runs
                    // and is then cleared, so this order must be kept.
                    SaveCallApplication.sipCodecList = resp.iPhone.sipCodecList;
                    PreferencesWrapper preferencesWrapper = new PreferencesWrapper(SaveCallApplication.appContext);
                    Compatibility.resetCodecsSettings(preferencesWrapper);
                    SaveCallApplication.sipCodecList = null;

                    ChatDataCenter.getChatDataCenter().setIMInfo(resp.iChat.iIMServer,
                            resp.iChat.iIMAccount, resp.iChat.iIMPassword, resp.iChat.iIMDomain, resp.iChat.iIMPort, resp.iChat.iIMEnableSSL, resp.iChat.iIMEnableZip);
                    ChatDataCenter.getChatDataCenter().setSmsSignName(resp.iConfig.iSmsSignature);

                    if (resp.iConfig.iDisplayCallerFlag != null) {
                        GlobalVariable.iShowCaller = resp.iConfig.iDisplayCallerFlag;
                    }

                    if (!StringUtil.isEmpty(resp.iConfig.iServiceTime)) {
                        GlobalVariable.ServiceTime = resp.iConfig.iServiceTime;
                    }
                    if (resp.iConfig.iEnableIntegralWall != null) {
                        GlobalVariable.iEnableIntegralWall = resp.iConfig.iEnableIntegralWall;
                    }
                    if (resp.iConfig.iEnableReviewing != null) {
                        //是否正在审核中
                        GlobalVariable.iEnableReviewing = resp.iConfig.iEnableReviewing;
                        LogUtil.i("是否正在审核" + GlobalVariable.iEnableReviewing);
                    }
                    Resources res = context.getResources();

                    //优惠消息推送 将最新的优惠信息 进行判断是否 不同 如果不同 则推送
                    String tmpPreferentialMd5 = Md5Util.toMd5(GlobalVariable.iPreferentialInfo);
                    // The notification fires only when the hash of the current preferential text
                    // differs from the stored hash; the same text on the next login gives the same
                    // hash and raises no repeat notification.
                    if (StringUtil.isNotEmpty(tmpPreferentialMd5) && !tmpPreferentialMd5.equalsIgnoreCase(GlobalVariable.iPreferentialMd5)) {
                        GlobalVariable.iPreferentialMd5 = tmpPreferentialMd5;
                        //推送到通知中心
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification n = new Notification();
                        n.icon = R.drawable.ic_launcher;
                        n.tickerText = GlobalVariable.iPreferentialInfo;
                        n.defaults = Notification.DEFAULT_SOUND;
                        // Tapping the notification opens PreferentialNotice.
                        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, PreferentialNotice.class), 0);
                        n.setLatestEventInfo(context, res.getString(R.string.preferential_notify),
                                GlobalVariable.iPreferentialInfo, pi);
                        // The string resource id serves as the notification id, so a newer notice
                        // replaces an older one.
                        nm.notify(R.string.preferential_notify, n);
                    }

                    // The config is saved before the heartbeat and services start, so they see the
                    // updated values.
                    GlobalVariable.SaveConfig();
                    GlobalVariable.StartHeatbeat();
                    SaveCallApplication.initBaseInfo();
                    SaveCallApplication.loadAccountInfo();
                    SaveCallApplication.startChatService();

                    // The SIP account is added before the SIP service starts.
                    SipAccountHelper.add(resp.iPhone.iSipServer, resp.iPhone.iSipAccount, resp.iPhone.iSipPassword);
                    SaveCallApplication.startSipService();
                }

            }.start();
        }
    }

}

/*
 * Runs one background job per start, chosen by the intent action: reloading the banner config,
 * uploading contacts, claiming the rating reward, or retrying failed reward and telecom-order
 * submits. One action stores when the user left for the market, and a later one measures the stay.
 * Each job ends with stopSelf(startId), so the service stops only after its latest start finishes.
 */
package com.galriria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

import com.galriria.db.ContactsDB;
import com.galriria.entity.UserInfo;
import com.galriria.entity.ZLTContact;
import com.galriria.helper.StaticConfig;
import com.galriria.rmi.GetClientConfig;
import com.galriria.rmi.GetUserInfo;
import com.galriria.rmi.SubmitEarnMoney;
import com.galriria.rmi.SubmitTelecomOrder;
import com.galriria.ui.SaveCallApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 后台任务：加载广告配置、上传通讯录、好评奖励、重新提交失败的请求
 */
public class SaveCallService extends Service {
	/** 好评至少在市场停留的时间 */
	private static final long MIN_LOOKUP_MILLIS = 10000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String action = intent == null ? null : intent.getAction();
		final SharedPreferences sp = getSharedPreferences("earn_money", Context.MODE_PRIVATE);
		// Only records the start time, so it is handled inline and stopped at once without a
		// thread.
		if ("com.galriria.ui.lookup_market".equals(action)) {
			sp.edit().putLong("lookup_time", SystemClock.elapsedRealtime()).commit();
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					if ("com.galriria.ui.load.ad".equals(action)) {
						SaveCallApplication.scrolldetails.clear();
						new GetClientConfig(SaveCallService.this).doSubmit();
						sendBroadcast(new Intent("com.galriria.ui.main.view"));
					} else if ("com.galriria.ui.upload_contacts".equals(action)) {
						uploadContacts();
					} else if ("com.galriria.ui.cancel_lookup".equals(action)) {
						long start = sp.getLong("lookup_time", 0);
						long stay = SystemClock.elapsedRealtime() - start;
						// The key is removed even when the stay was too short, so one visit is
						// judged only once. For example, a start of 50,000 and a current time of
						// 58,000 give 8,000 ms, which claims nothing.
						if (start > 0) {
							sp.edit().remove("lookup_time").commit();
							if (stay >= MIN_LOOKUP_MILLIS && !new SubmitEarnMoney(SaveCallService.this).doSubmit("market"))
								sp.edit().putInt("failed_market", sp.getInt("failed_market", 0) + 1).commit();
						}
					} else if ("com.galriria.ui.resubmit_earn_money".equals(action)) {
						// Retries one claim at a time and stores the lowered count after each
						// success; the first failure stops the loop and keeps the rest.
						for (int n = sp.getInt("failed_market", 0); n > 0; n--) {
							if (!new SubmitEarnMoney(SaveCallService.this).doSubmit("market"))
								break;
							sp.edit().putInt("failed_market", n - 1).commit();
						}
						// 电信订单：key 为电信订单号，value 为 我方订单号+"01"
						SharedPreferences orders = getSharedPreferences("resubmit_telecom_order", Context.MODE_PRIVATE);
						for (Map.Entry<String, ?> e : orders.getAll().entrySet()) {
							String v = String.valueOf(e.getValue());
							// Dropping the last two characters turns "A123401" into "A1234". An
							// entry is removed only on code 0, so a failed request (-1) stays for
							// the next retry.
							if (new SubmitTelecomOrder(SaveCallService.this).doSumbmit(v.substring(0, v.length() - 2), e.getKey()) == 0)
								orders.edit().remove(e.getKey()).commit();
						}
					}
				} finally {
					stopSelf(startId);
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** 上传通讯录号码，查出哪些联系人是本应用用户；失败也发完成广播 */
	private void uploadContacts() {
		ArrayList<ZLTContact> users = new ArrayList<ZLTContact>();
		try {
			// Works on a copy of the shared contact list and sends nothing when it is empty.
			List<ZLTContact> contacts = new ArrayList<ZLTContact>(SaveCallApplication.contactListData);
			GetUserInfo aProtocol = new GetUserInfo(this);
			if (!contacts.isEmpty() && aProtocol.doSubmitByContacts(contacts) && aProtocol.getResult().iResult.iCode == 0) {
				for (UserInfo info : aProtocol.getResult().info) {
					// Each returned user is matched to the first contact with the same phone
					// number, which then takes that user's numbers and chat value.
					for (ZLTContact c : contacts) {
						if (c.phoneNumber != null && c.phoneNumber.equals(info.phoneNumber)) {
							c.userNumber = info.userNumber;
							c.fullNumber = info.fullNumber;
							c.chat = info.chat;
							users.add(c);
							break;
						}
					}
				}
				// 记下找到的用户，重新加载联系人时仍能认出
				ContactsDB.addStrangers(aProtocol.getResult().info);
				SaveCallApplication.saveCallUser = users;
			}
		} finally {
			sendBroadcast(new Intent(StaticConfig.ACTION_UPLOAD_CONTACTS_FINISH));
		}
	}
}

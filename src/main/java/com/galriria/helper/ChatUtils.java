/*
 * Sends and receives plain-text XMPP chat through the connection held by ASmackHelper.
 * connectAndLogin does not start a login while one is flagged as running or after one has
 * succeeded. sendChatMessage addresses the partner at the connection's service name and reports
 * any failure as false. onMessage stores an incoming message, updates the partner's
 * recent-conversation entry, broadcasts both changes and posts a notification on the main thread.
 */
package com.galriria.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galriria.db.MsgRecentDB;
import com.galriria.db.SingleMessageDB;
import com.galriria.entity.MessageEntity;
import com.galriria.entity.MsgRecent;
import com.galriria.service.ChatService;
import com.galriria.ui.SaveCallApplication;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * IM 工具：登录、发消息、收消息
 */
public class ChatUtils {
	private static volatile boolean logining;

	/** 在后台线程连接登录，不阻塞调用者 */
	public static void connectAndLogin() {
		// The flag is cleared in the finally block, so a login that throws still allows a later
		// retry.
		if (logining || ASmackHelper.loginSuccess)
			return;
		logining = true;
		new Thread() {
			@Override
			public void run() {
				try {
					ASmackHelper.login();
				} finally {
					logining = false;
				}
			}
		}.start();
	}

	public static void cancelNotification() {
		ChatService.cancelNotification(SaveCallApplication.appContext);
	}

	/** 消息只有文本，没有附件上传在进行 */
	public static void stopAllUpload() {
	}

	/** 发给 partner@IM域名，未登录时返回 false */
	public static boolean sendChatMessage(String partner, String content) {
		XMPPConnection conn = ASmackHelper.getConnection();
		if (conn == null || !ASmackHelper.loginSuccess)
			return false;
		Message msg = new Message(partner + "@" + conn.getServiceName(), Message.Type.chat);
		msg.setBody(content);
		try {
			conn.sendPacket(msg);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 存下收到的消息，更新最近联系人，发广播并通知 */
	static void onMessage(final Message msg) {
		// Stanzas with no body are ignored, so nothing is stored, broadcast or notified for them.
		if (msg.getBody() == null)
			return;
		// The partner key is the local part of the sender JID, so the domain and resource are
		// dropped.
		String partner = StringUtils.parseName(msg.getFrom());
		MessageEntity m = new MessageEntity();
		m.partner = partner;
		m.smsMember = partner;
		m.content = msg.getBody();
		m.time = System.currentTimeMillis();
		m.direction = 0;
		m.transferState = 2;
		SingleMessageDB.insertMessage(m);
		// A partner with no recent entry gets a new one that uses its id as the display name. An
		// existing entry keeps its showName and only has its content, time, state and unread count
		// refreshed.
		MsgRecent r = MsgRecentDB.getMsgRecent(partner);
		if (r == null) {
			r = new MsgRecent();
			r.partner = partner;
			r.partnerType = 2;
			r.showName = partner;
		}
		r.content = m.content;
		r.time = m.time;
		r.transferState = 2;
		r.unReadCount++;
		MsgRecentDB.update(r);
		final SaveCallApplication ctx = SaveCallApplication.appContext;
		ctx.sendBroadcast(new Intent("com.galriria.ui.msgrecentchange"));
		// The message broadcast carries changetype 1 and the id of the message that was just
		// inserted.
		ctx.sendBroadcast(new Intent("com.galriria.ui.messagechange").putExtra("changetype", 1)
				.putExtra("messageid", m.id));
		final String name = r.showName;
		// ChatService.notifyMessage runs on the main thread, whatever thread onMessage is called
		// from.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ChatService.notifyMessage(ctx, name, msg.getBody());
			}
		});
	}
}

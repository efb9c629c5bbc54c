/*
 * Holds one app-wide XMPP connection. login() builds it from ChatDataCenter's server, port,
 * domain, SSL and compression settings, routes incoming chat messages to ChatUtils, then connects
 * and logs in; disconnect() tears it down. login and disconnect are synchronized on the class,
 * while the volatile flags can be read without the lock.
 */
package com.galriria.helper;

import com.galriria.common.utils.LogUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * XMPP 连接：用 ChatDataCenter 的帐号连接并登录
 */
public class ASmackHelper {
	public static volatile boolean connected;
	public static volatile boolean loginSuccess;
	private static XMPPConnection connection;

	public static XMPPConnection getConnection() {
		return connection;
	}

	/** 连接并登录，会阻塞，须在子线程调用 */
	public static synchronized boolean login() {
		// Returns early only while the current connection is still authenticated; any other state
		// is rebuilt from scratch.
		if (loginSuccess && connection != null && connection.isAuthenticated())
			return true;
		disconnect();
		ChatDataCenter cdc = ChatDataCenter.getChatDataCenter();
		if (!cdc.isValidIM())
			return false;
		ConnectionConfiguration config = new ConnectionConfiguration(cdc.getServer(), cdc.getPort(), cdc.getDomain());
		config.setSecurityMode(cdc.isEnableSSL() ? ConnectionConfiguration.SecurityMode.enabled
				: ConnectionConfiguration.SecurityMode.disabled);
		config.setCompressionEnabled(cdc.isEnableZip());
		config.setReconnectionAllowed(true);
		XMPPConnection conn = new XMPPConnection(config);
		// 收到的单聊消息
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				ChatUtils.onMessage((Message) packet);
			}
		}, new MessageTypeFilter(Message.Type.chat));
		try {
			conn.connect();
			connected = true;
			conn.addConnectionListener(new XMPPConnectionListener());
			conn.login(cdc.getAccount(), cdc.getPassword(), "android");
			// connection is set only after login succeeds, so getConnection returns null during an
			// attempt and after a failed one.
			connection = conn;
			loginSuccess = true;
		} catch (Exception e) {
			LogUtil.writeLog("IM login failed:" + e);
			// The half-open connection is closed, and loginSuccess stays false from the earlier
			// disconnect.
			conn.disconnect();
			connected = false;
		}
		return loginSuccess;
	}

	public static synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		connected = false;
		loginSuccess = false;
	}
}

/*
 * Holds one process-wide set of XMPP account settings, created lazily by getChatDataCenter and
 * filled by setIMInfo. isValidIM requires server, account and password to be non-empty, and the
 * getters supply a domain and a port when none were given.
 */
package com.galriria.helper;

/**
 * IM（XMPP）帐号信息
 */
public class ChatDataCenter {
	/**
	 * Package-private so GlobalVariable.cleanUserData can drop it; the next getChatDataCenter call
	 * then builds an empty one.
	 */
	static ChatDataCenter instance;
	private String server, account, password, domain, smsSignName;
	private int port, enableSSL, enableZip, unReadCount;

	public static synchronized ChatDataCenter getChatDataCenter() {
		if (instance == null)
			instance = new ChatDataCenter();
		return instance;
	}

	public void setIMInfo(String server, String account, String password, String domain, int port, int enableSSL, int enableZip) {
		this.server = server;
		this.account = account;
		this.password = password;
		this.domain = domain;
		this.port = port;
		this.enableSSL = enableSSL;
		this.enableZip = enableZip;
	}

	public boolean isValidIM() {
		return notEmpty(server) && notEmpty(account) && notEmpty(password);
	}

	static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public String getServer() {
		return server;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	/** 没有下发域名时用服务器地址 */
	public String getDomain() {
		// Example: with domain null and server "im.example", the domain returned is "im.example".
		return notEmpty(domain) ? domain : server;
	}

	public int getPort() {
		// A port of zero or below, as after construction or after setIMInfo with port 0, falls
		// back to 5222.
		return port > 0 ? port : 5222;
	}

	public boolean isEnableSSL() {
		return enableSSL == 1;
	}

	public boolean isEnableZip() {
		return enableZip == 1;
	}

	public void setSmsSignName(String smsSignName) {
		this.smsSignName = smsSignName;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}

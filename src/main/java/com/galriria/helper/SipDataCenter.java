/*
 * Process-wide holder for the SIP server, account and password, created lazily. isValidSip
 * requires all three to be non-empty. GlobalVariable.cleanUserData resets it through the
 * package-private instance field.
 */
package com.galriria.helper;

/**
 * SIP 帐号信息
 */
public class SipDataCenter {
	static SipDataCenter instance;
	private String sipServer, sipAccount, sipPassword;

	public static synchronized SipDataCenter getSipDataCenter() {
		if (instance == null)
			instance = new SipDataCenter();
		return instance;
	}

	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}

	public void setSipAccount(String sipAccount) {
		this.sipAccount = sipAccount;
	}

	public void setSipPassword(String sipPassword) {
		this.sipPassword = sipPassword;
	}

	public boolean isValidSip() {
		return ChatDataCenter.notEmpty(sipServer) && ChatDataCenter.notEmpty(sipAccount) && ChatDataCenter.notEmpty(sipPassword);
	}
}

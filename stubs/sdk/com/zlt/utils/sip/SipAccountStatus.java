// Stand-in for the maker's SIP status observer: a flag.
package com.zlt.utils.sip;

public class SipAccountStatus {
	private static final SipAccountStatus instance = new SipAccountStatus();
	public boolean observing;

	public static SipAccountStatus getSipAccountStatus() { return instance; }
	public void openSipStatusObserver() { observing = true; }
	public void closeSipStatusObserver() { observing = false; }
}

// Stand-in for the maker's SIP account helper: keeps the account it is given.
package com.zlt.utils.sip;

public class SipAccountHelper {
	public static String server, account, password;

	public static void add(String s, String a, String p) { server = s; account = a; password = p; }
}

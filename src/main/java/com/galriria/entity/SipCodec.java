package com.galriria.entity;

/**
 * SIP codec setting from the server (UserLogin / GetUserPhone)
 */
public class SipCodec {
	public String name;
	public String type;
	/**
	 * Kept as text, the way the server sends it, not as a number.
	 */
	public String priority;
}

package com.galriria.rmi.bean;

/**
 * GetUserPhone reply: SIP account as in the login reply
 */
public class GetUserPhoneResp extends AuthenticationResp.Phone {
	/**
	 * Stays -1 until the <result> text is parsed.
	 */
	public int iResult = -1;
}

package com.galriria.rmi.bean;

/**
 * AlipayOrderRSATrade reply, content is the Alipay order info
 */
public class AlipayOrderResp {
	/**
	 * Stays -1 until a reply sets a code.
	 */
	public int iCode = -1;
	public String content;
	public String sign;
}

/*
 * Holds the prepay fields as strings, exactly as the reply text gave them.
 */
package com.galriria.rmi.bean;

/**
 * WeChatPayOrderSubmit reply (prepay order)
 */
public class WeChatPayOrderResp {
	public int iCode = -1;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}

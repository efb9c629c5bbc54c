package com.galriria.rmi.bean;

/**
 * UnionpayStandardOrderSubmit reply, iTN is the UnionPay trade number
 */
public class UnionpayOrderResp {
	/**
	 * Stays -1 until <result> is parsed.
	 */
	public int iCode = -1;
	public String iTN;
}

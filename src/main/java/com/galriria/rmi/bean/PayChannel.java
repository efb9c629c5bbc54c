package com.galriria.rmi.bean;

import java.io.Serializable;

/**
 * Way to pay an amount or package (alipay_client, unionpay, mmiap...)
 */
public class PayChannel implements Serializable {
	/**
	 * Serializable because Combo, itself Serializable, holds a list of these.
	 */
	public String name;
	public String payCode;
}

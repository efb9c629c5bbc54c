/*
 * Holds the app id, app secret and order number of a MobileTelecomSubmit reply.
 */
package com.galriria.rmi.bean;

/**
 * MobileTelecomSubmit reply
 */
public class MobileTelecomSubmitResp {
	public int code;
	public String appID;
	public String appSecret;
	public String orderNo;
}

/*
 * Holds the number and password returned by a token exchange, with code at -1 until it is set.
 */
package com.galriria.rmi.bean;

/**
 * GetMoblieNumberByAccessToken reply
 */
public class MobileNumberResp {
	public int code = -1;
	public String mobileNumber;
	public String password;
}

/*
 * Holds the code of a verify-code request, which is -1 until the request copies it in.
 */
package com.galriria.rmi.bean;

/**
 * RequestVerifyNumber reply
 */
public class RequestVerifyNumberResp {
	public int iCode = -1;
}

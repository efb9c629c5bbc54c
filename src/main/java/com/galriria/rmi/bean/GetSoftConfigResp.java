/*
 * Holds only the code of a GetClientConfig reply, which is 0 until it is set.
 */
package com.galriria.rmi.bean;

/**
 * GetClientConfig reply
 */
public class GetSoftConfigResp {
	public int code;
}

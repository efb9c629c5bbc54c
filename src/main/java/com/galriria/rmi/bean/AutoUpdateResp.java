/*
 * Holds the result and download URL of an AutoUpdate reply; iResult is -1 until it is set.
 */
package com.galriria.rmi.bean;

/**
 * AutoUpdate reply
 */
public class AutoUpdateResp {
	public int iResult = -1;
	public String iFileUrl;
}

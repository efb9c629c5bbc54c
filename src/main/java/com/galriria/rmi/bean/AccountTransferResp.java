/*
 * Holds the code of an AccountTransfer reply, which is -1 until it is set.
 */
package com.galriria.rmi.bean;

/**
 * AccountTransfer reply
 */
public class AccountTransferResp {
	public int iCode = -1;
}

/*
 * Holds the recharge amounts on offer, the enableRechargeCard value and a code that starts at -1.
 */
package com.galriria.rmi.bean;

import com.galriria.entity.RechargeAmount;

import java.util.ArrayList;

/**
 * GetRechargeAmount reply
 */
public class GetRechargeAmountResp {
	public int iCode = -1;
	public int enableRechargeCard;
	public ArrayList<RechargeAmount> amounts = new ArrayList<RechargeAmount>();
}

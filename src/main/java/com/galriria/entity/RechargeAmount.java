/*
 * Plain recharge option; payChannels starts as an empty list, so it is not null unless it is
 * reassigned.
 */
package com.galriria.entity;

import com.galriria.rmi.bean.PayChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One recharge option (GetRechargeAmount), value in yuan
 */
public class RechargeAmount implements Serializable {
	public int priority;
	public double value;
	public String title;
	public String description;
	public String currency;
	public String icon;
	/**
	 * Serializing this object also serializes each PayChannel in the list.
	 */
	public List<PayChannel> payChannels = new ArrayList<PayChannel>();
}

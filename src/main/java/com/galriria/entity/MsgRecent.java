/*
 * Plain row of msg_recent, one field per column, Serializable so it can be put into an Intent or
 * Bundle.
 */
package com.galriria.entity;

import java.io.Serializable;

/**
 * Row of the recent conversations
 */
public class MsgRecent implements Serializable {
	public String partner;
	public int partnerType;
	public String showName;
	public int unReadCount;
	public int transferState;
	public String content;
	public long time;
}

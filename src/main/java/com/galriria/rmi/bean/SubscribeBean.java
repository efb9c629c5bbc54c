/*
 * Holds one subscription account. The jid and name are fixed when it is built, and only the unread
 * count can change afterwards.
 */
package com.galriria.rmi.bean;

/**
 * Subscription (pubsub) account
 */
public class SubscribeBean {
	private String jid;
	private String name;
	private int unReadCount;

	public SubscribeBean(String jid, String name) {
		this.jid = jid;
		this.name = name;
	}

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}

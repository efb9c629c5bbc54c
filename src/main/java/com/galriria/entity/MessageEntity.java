package com.galriria.entity;

/**
 * Chat / SMS message row
 */
public class MessageEntity {
	/**
	 * Set by insertMessage. updateMessage matches rows on it.
	 */
	public long id;
	public String partner;
	// empty for a single chat
	public String groupId;
	// comma list of receivers
	public String smsMember;
	public String content;
	public long time;
	// 0 in, 1 out
	public int direction;
	// 1 sending, 2 sent, 3 failed, 101 partly sent
	public int transferState;
	public String remark;
}

package com.galriria.entity;

import java.io.Serializable;

/**
 * Conversation handed to the chat screen
 */
public class ChatEntity implements Serializable {
	// 1 SMS, 2 IM
	public int curSendType;
	/**
	 * Serializable so the conversation can travel as an Intent extra.
	 */
	public String partner;
	// 1 SMS, 2 IM, 3/4 group
	public int partnerType;
	public String showName;
	public String userNumber;
	public String fullNumber;
	// comma list
	public String members;
}

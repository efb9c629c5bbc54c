/*
 * Sends one-to-one message storage to ChatDBOpenHelper's shared message code on the single_message
 * table, reading a conversation by partner, oldest first.
 */
package com.galriria.db;

import com.galriria.entity.MessageEntity;

import java.util.ArrayList;

/**
 * One-to-one messages
 */
public class SingleMessageDB {

	// sets and returns the id
	public static long insertMessage(MessageEntity m) {
		return ChatDBOpenHelper.insertMessage(ChatDBOpenHelper.SINGLE, m);
	}

	public static void updateMessage(MessageEntity m) {
		ChatDBOpenHelper.updateMessage(ChatDBOpenHelper.SINGLE, m);
	}

	public static ArrayList<MessageEntity> getMessages(String partner) {
		return ChatDBOpenHelper.getMessages(ChatDBOpenHelper.SINGLE, "partner", partner);
	}

	public static void resetProcess() {
		// Marks rows still in state 1 as failed (3).
		ChatDBOpenHelper.resetProcess(ChatDBOpenHelper.SINGLE);
	}
}

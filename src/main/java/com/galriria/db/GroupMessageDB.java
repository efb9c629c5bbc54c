/*
 * Sends group-message storage to ChatDBOpenHelper's shared message code on the group_message
 * table, reading a conversation by groupId, oldest first.
 */
package com.galriria.db;

import com.galriria.entity.MessageEntity;

import java.util.ArrayList;

/**
 * Group messages
 */
public class GroupMessageDB {

	// sets and returns the id
	public static long insertMessage(MessageEntity m) {
		return ChatDBOpenHelper.insertMessage(ChatDBOpenHelper.GROUP, m);
	}

	public static void updateMessage(MessageEntity m) {
		ChatDBOpenHelper.updateMessage(ChatDBOpenHelper.GROUP, m);
	}

	public static ArrayList<MessageEntity> getMessages(String groupId) {
		// Matches the groupId column, not partner.
		return ChatDBOpenHelper.getMessages(ChatDBOpenHelper.GROUP, "groupId", groupId);
	}

	public static void resetProcess() {
		// Marks group messages still in sending state as failed.
		ChatDBOpenHelper.resetProcess(ChatDBOpenHelper.GROUP);
	}
}

package com.galriria.entity;

/**
 * App user found by number (GetUserInfo), also kept as stranger
 */
public class UserInfo {
	public String phoneNumber;
	public String userNumber;
	public String fullNumber;
	/**
	 * Stored as INTEGER columns in strangers.db.
	 */
	public int chat;
	public int directCall;
}

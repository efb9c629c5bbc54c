/*
 * Holds one share record's user id, fee, type and creation time, all as strings.
 */
package com.galriria.rmi.bean;

/**
 * 类说明名：用户分享响应类
 */
public class UserShare {
	public String userID;
	
	public String shareFee;
	
	public String shareType;
	
	public String createTime;
}

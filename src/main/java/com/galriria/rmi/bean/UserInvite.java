/*
 * Holds one invited user's phone, earned integral and creation time, all as strings.
 */
package com.galriria.rmi.bean;

/**
 * 类说明名：用户受邀请响应类
 */
public class UserInvite {
	public String userPhone;
	
	public String earnIntegral;
	
	public String createTime;
}

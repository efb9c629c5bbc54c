/*
 * Holds the GetUserInfo reply: a code and count in iResult, and the matched users in info.
 */
package com.galriria.rmi.bean;

import com.galriria.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GetUserInfo reply
 */
public class UserInfoResp {
	public Result iResult = new Result();
	public List<UserInfo> info = new ArrayList<UserInfo>();

	public static class Result {
		public int iCode = -1;
		public int iCount;
	}
}

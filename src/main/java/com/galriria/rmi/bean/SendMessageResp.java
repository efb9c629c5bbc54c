/*
 * Holds the SendMessage reply: the overall code and count, plus one status entry per receiver in
 * reply order.
 */
package com.galriria.rmi.bean;

import java.util.ArrayList;

/**
 * SendMessage reply
 */
public class SendMessageResp {
	public Result result = new Result();
	public ArrayList<SMSSendInfo> sendInfoList = new ArrayList<SMSSendInfo>();

	public static class Result {
		public int code = -1;
		// numbers reached
		public int count;
	}

	public static class SMSSendInfo {
		// 0 ok, else failed
		public int status;
		public String recNumber;
	}

	@Override
	public String toString() {
		// Only the summary is printed; the per-number list is left out.
		return "SendMessageResp [code=" + result.code + ", count=" + result.count + "]";
	}
}

package com.galriria.common.utils;

import java.security.MessageDigest;

public class Md5Util {

	/** lower-case hex MD5 of the UTF-8 text; null for null */
	public static String toMd5(String s) {
		if (s == null)
			return null;
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// A missing MD5 provider or charset gives null, as a null input does.
			return null;
		}
	}
}

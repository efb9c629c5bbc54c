/*
 * Builds random 15-digit strings from one shared Random, each digit drawn independently from 0 to
 * 9.
 */
package com.galriria.common.utils;

import java.util.Random;

public class NumberUtil {
	private static final Random RANDOM = new Random();

	/** 15 random digits (an IMSI-like serial) */
	public static String getRandomSerialNumber() {
		StringBuilder sb = new StringBuilder();
		// Digits are appended as text, so leading zeros are kept.
		for (int i = 0; i < 15; i++)
			sb.append(RANDOM.nextInt(10));
		return sb.toString();
	}
}

/*
 * Converts a yuan amount to whole fen, rounding to the nearest fen.
 */
package com.galriria.common.utils;

public class MoneyUtil {

	/** yuan to fen */
	public static long doubleToPenny(double yuan) {
		return Math.round(yuan * 100);
	}
}

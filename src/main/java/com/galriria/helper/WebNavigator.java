/*
 * Builds server page URLs from the configured server address and appends the current UserID and
 * the URL-encoded SessionKey to each.
 */
package com.galriria.helper;

import java.net.URLEncoder;

/**
 * 服务器网页的地址（网上营业厅、抽奖、积分兑换、支付宝网页支付）
 */
public class WebNavigator {

	/** key：Exchange、WAPOffice、Lottery */
	public static String getGotoUrl(String key) {
		return base() + "/MobileInterface/Goto?Key=" + enc(key) + user();
	}

	public static String getPackageAliPayUrl(String item, String amount, int comboCount) {
		return base() + "/MobileInterface/AlipayWap?Item=" + enc(item) + "&Amount=" + enc(amount) + "&Quantity=" + comboCount + user();
	}

	private static String base() {
		return GlobalVariable.getServerUrl(GlobalVariable.getContext());
	}

	private static String user() {
		return "&UserID=" + GlobalVariable.UserID + "&SessionKey=" + enc(GlobalVariable.SessionKey);
	}

	private static String enc(String s) {
		try {
			// Null becomes an empty value. Example: key "Lottery" with UserID 5 and no session
			// gives the base URL plus "/MobileInterface/Goto?Key=Lottery&UserID=5&SessionKey=".
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}

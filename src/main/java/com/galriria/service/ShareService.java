/*
 * Builds a web share link for one of three targets by appending query parameters to a fixed
 * endpoint for each target. Every parameter passes through enc, so a null argument becomes an
 * empty value rather than the text "null".
 */
package com.galriria.service;

import java.net.URLEncoder;

/**
 * 拼网页分享地址：1 新浪微博，2 腾讯微博，3 QQ空间
 */
public class ShareService {

	/** appkey、extra 目前调用者都传 ""：新浪为 appkey/ralateUid，腾讯为 appkey，QQ空间为 summary */
	public String getShareURL(String url, String imgUrl, String appkey, String text, String extra, int target) {
		switch (target) {
		case 1:
			return "http://service.weibo.com/share/share.php?url=" + enc(url) + "&title=" + enc(text) + "&pic="
					+ enc(imgUrl) + "&appkey=" + enc(appkey) + "&ralateUid=" + enc(extra);
		case 2:
			return "http://share.v.t.qq.com/index.php?c=share&a=index&url=" + enc(url) + "&title=" + enc(text)
					+ "&appkey=" + enc(appkey);
		case 3:
			return "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?url=" + enc(url) + "&title=" + enc(text)
					+ "&pics=" + enc(imgUrl) + "&summary=" + enc(extra);
		}
		// Any target other than 1, 2 or 3 yields null, so callers must check the result before
		// opening it.
		return null;
	}

	private static String enc(String s) {
		try {
			// Uses UTF-8 form encoding, where a space becomes "+"; a null input and any encoding
			// exception both give "".
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

/*
 * Checks the RSA signature on a pay result string. checkSign cuts the text between "result={" and
 * the last "}", takes everything before "&sign_type=" as the signed content, and reads sign_type
 * and sign from the key=value pairs. It then verifies with SHA1withRSA against the Base64 X.509
 * key in RSA_ALIPAY_PUBLIC. Parse problems return RESULT_INVALID_PARAM; key or verification
 * problems return RESULT_CHECK_SIGN_FAILED.
 */
package com.galriria.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 检查支付宝返回结果的 RSA 签名
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	/** 支付宝公钥（Base64 X.509），上线前换成真实的 */
	private static final String RSA_ALIPAY_PUBLIC = "YOUR_ALIPAY_RSA_PUBLIC_KEY";
	/**
	 * The raw result string as received.
	 */
	private String result;

	public ResultChecker(String result) {
		this.result = result;
	}

	public int checkSign() {
		String content, sign;
		try {
			// result={...&sign_type="RSA"&sign="..."}
			String src = result.substring(result.indexOf("result={") + 8, result.lastIndexOf("}"));
			// The signed content is everything before sign_type, quotes included: a="1" in the
			// example above. If "&sign_type=" is absent, indexOf gives -1, substring throws, and
			// the catch returns INVALID_PARAM.
			content = src.substring(0, src.indexOf("&sign_type="));
			sign = value(src, "sign");
			// Rejects any sign_type other than RSA (case-insensitive), and a missing sign.
			if (!"RSA".equalsIgnoreCase(value(src, "sign_type")) || sign == null)
				return RESULT_INVALID_PARAM;
		} catch (Exception e) {
			return RESULT_INVALID_PARAM;
		}
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(RSA_ALIPAY_PUBLIC, Base64.DEFAULT))));
			// Bytes are taken as UTF-8, so the signer must have signed the UTF-8 encoding of the
			// same text.
			s.update(content.getBytes("UTF-8"));
			return s.verify(Base64.decode(sign, Base64.DEFAULT)) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			// A bad key, bad Base64 or any other crypto error counts as a failed signature, not an
			// invalid parameter.
			return RESULT_CHECK_SIGN_FAILED;
		}
	}

	/**
	 * Splits on "&" and matches the key exactly, so "sign" never matches "sign_type". The first
	 * match wins, its double quotes are stripped, and an absent key gives null.
	 */
	private static String value(String src, String key) {
		for (String kv : src.split("&")) {
			int i = kv.indexOf('=');
			// i > 0 skips pairs with no "=" or an empty key.
			if (i > 0 && kv.substring(0, i).equals(key))
				return kv.substring(i + 1).replace("\"", "");
		}
		return null;
	}
}

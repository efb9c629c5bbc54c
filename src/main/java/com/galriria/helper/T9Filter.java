/*
 * Filters contacts for dialpad search by matching the typed keypad digits against each contact's
 * number, initials and name.
 */
package com.galriria.helper;

import com.galriria.entity.ZLTContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘 T9 搜索联系人
 */
public class T9Filter {
	/**
	 * Indexed by letter minus 'a', so 'a' to 'c' give 2 and 'w' to 'z' give 9.
	 */
	private static final String KEYS = "22233344455566677778889999";

	/** 号码包含按键数字，或名字的拼音首字母/字母按键盘映射后包含按键数字 */
	public static List<ZLTContact> filterContact(List<ZLTContact> contacts, String key) {
		// An empty key matches every contact, since every string contains the empty string.
		List<ZLTContact> result = new ArrayList<ZLTContact>();
		for (ZLTContact c : contacts) {
			if ((c.phoneNumber != null && c.phoneNumber.contains(key)) || toDigits(c.firstSpell).contains(key)
					|| toDigits(c.displayName).contains(key)) {
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * Drops everything that is not a letter, including spaces and digits. Example: "Li Ming"
	 * becomes "546464", which the key "546" matches.
	 */
	private static String toDigits(String s) {
		StringBuilder sb = new StringBuilder();
		if (s != null) {
			for (char ch : s.toLowerCase().toCharArray()) {
				if (ch >= 'a' && ch <= 'z')
					sb.append(KEYS.charAt(ch - 'a'));
			}
		}
		return sb.toString();
	}
}

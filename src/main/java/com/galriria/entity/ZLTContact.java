package com.galriria.entity;

/**
 * Phone contact merged with app-user info
 */
public class ZLTContact {
	public String contactsId;
	public String displayName;
	public String phoneNumber;
	public String fullNumber;
	public String userNumber;
	// pinyin initials of the name
	public String firstSpell;
	public int chat;

	// upperKey: upper-case search text, matched in name, pinyin initials and number
	public boolean doFilter(String upperKey) {
		// upperKey must already be upper case, since the fields are upper-cased. Null fields are
		// skipped, and an empty key matches any non-null field.
		return has(displayName, upperKey) || has(firstSpell, upperKey) || has(phoneNumber, upperKey);
	}

	private static boolean has(String s, String key) {
		return s != null && s.toUpperCase().contains(key);
	}
}

package com.galriria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.galriria.db.ContactsDB;
import com.galriria.entity.UserInfo;
import com.galriria.entity.ZLTContact;
import com.galriria.ui.SaveCallApplication;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Phone-book contacts merged with what is known of the app's users. */
public class ZLTContactUtil {
	/** GB2312 codes (row*100+cell) where each pinyin initial starts */
	private static final int[] SPELL_CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * 23 letters for 24 codes: letter i covers SPELL_CODES[i] up to SPELL_CODES[i + 1], so the
	 * last code only bounds Z.
	 */
	private static final String SPELL_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** opens the system "new contact" screen, number pre-filled when given */
	public static void addContact(Context c, String number) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		if (number != null)
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		c.startActivity(intent);
	}

	public static String getContactNameByPhoneNumber(String number) {
		if (StringUtil.isEmpty(number) || SaveCallApplication.contactListData == null)
			return null;
		// Compared both as stripped digits and as a full number. The first match in the sorted
		// list wins.
		String phone = number.replaceAll("[\\s\\-()]", ""), full = PhoneUtil.toFullNumber(number);
		for (ZLTContact z : SaveCallApplication.contactListData)
			if (phone.equals(z.phoneNumber) || full.equals(z.fullNumber))
				return z.displayName;
		return null;
	}

	public static ZLTContact getZLTContactByFullnumber(String fullNumber) {
		// App users are searched first, so a user's number finds its user entry before the plain
		// phone-book one.
		ZLTContact z = find(SaveCallApplication.saveCallUser, fullNumber, false);
		return z != null ? z : find(SaveCallApplication.contactListData, fullNumber, false);
	}

	public static ZLTContact getZLTContactByUserNumber(String userNumber) {
		return find(SaveCallApplication.saveCallUser, userNumber, true);
	}

	private static ZLTContact find(List<ZLTContact> list, String number, boolean byUserNumber) {
		if (list != null && number != null)
			for (ZLTContact z : list)
				if (number.equals(byUserNumber ? z.userNumber : z.fullNumber))
					return z;
		return null;
	}

	/**
	 * Reads the phone book into contactListData (one entry per number), groupContactListData (one per
	 * contact) and saveCallUser (the entries whose number belongs to a known app user), all sorted by
	 * the first letter of firstSpell, then tells the screens.
	 */
	public static void getContactAndUserInfo() {
		// known app users by number: the stored users and the ones found before
		Map<String, ZLTContact> users = new HashMap<String, ZLTContact>();
		List<UserInfo> stored = ContactsDB.getStrangers();
		if (stored != null)
			for (UserInfo ui : stored) {
				ZLTContact z = new ZLTContact();
				z.userNumber = ui.userNumber;
				z.fullNumber = ui.fullNumber;
				z.chat = ui.chat;
				if (StringUtil.isNotEmpty(ui.phoneNumber))
					users.put(ui.phoneNumber, z);
				if (StringUtil.isNotEmpty(ui.fullNumber))
					users.put(ui.fullNumber, z);
			}
		// These are added after the stored ones, so they win for the same number. They are keyed
		// by phone number only.
		if (SaveCallApplication.saveCallUser != null)
			for (ZLTContact z : SaveCallApplication.saveCallUser)
				users.put(z.phoneNumber, z);

		List<ZLTContact> all = new ArrayList<ZLTContact>(), group = new ArrayList<ZLTContact>();
		ArrayList<ZLTContact> saveCallUser = new ArrayList<ZLTContact>();
		Cursor cursor = SaveCallApplication.appContext.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			Set<String> ids = new HashSet<String>();
			try {
				while (cursor.moveToNext()) {
					String number = cursor.getString(2);
					if (StringUtil.isEmpty(number))
						continue;
					ZLTContact z = new ZLTContact();
					z.contactsId = cursor.getString(0);
					z.displayName = cursor.getString(1);
					// There is one row per number, so a contact with two numbers gives two entries
					// in all.
					z.phoneNumber = number.replaceAll("[\\s\\-()]", "");
					z.fullNumber = PhoneUtil.toFullNumber(number);
					z.firstSpell = getFirstSpell(z.displayName);
					// Looked up by stripped number first, then by full number.
					ZLTContact user = users.get(z.phoneNumber);
					if (user == null)
						user = users.get(z.fullNumber);
					if (user != null) {
						z.userNumber = user.userNumber;
						// When the user's full number is known, it replaces the one built from the
						// phone book.
						if (StringUtil.isNotEmpty(user.fullNumber))
							z.fullNumber = user.fullNumber;
						z.chat = user.chat;
						saveCallUser.add(z);
					}
					all.add(z);
					// Only the first row of each contact, in cursor order, goes into group.
					if (ids.add(z.contactsId))
						group.add(z);
				}
			} finally {
				cursor.close();
			}
		}
		Comparator<ZLTContact> bySpell = new Comparator<ZLTContact>() {
			Collator collator = Collator.getInstance(Locale.CHINA);

			@Override
			public int compare(ZLTContact a, ZLTContact b) {
				// by the first initial, '#' after Z
				int r = a.firstSpell.substring(0, 1).replace('#', '[').compareTo(b.firstSpell.substring(0, 1).replace('#', '['));
				// With the same initial, names compare in Chinese collation. A null name compares
				// as "null".
				return r != 0 ? r : collator.compare(String.valueOf(a.displayName), String.valueOf(b.displayName));
			}
		};
		Collections.sort(all, bySpell);
		Collections.sort(group, bySpell);
		Collections.sort(saveCallUser, bySpell);
		// The fields are replaced only after sorting, so readers never see an unsorted or
		// half-built list.
		SaveCallApplication.contactListData = all;
		SaveCallApplication.groupContactListData = group;
		SaveCallApplication.saveCallUser = saveCallUser;
		// Sent only after all three lists are set.
		SaveCallApplication.appContext.sendBroadcast(new Intent(SaveCallApplication.ACTION_CONTACT_UPDATE));
	}

	/**
	 * The name's initials: the pinyin initial of each Chinese character and the first letter of each
	 * Latin word, upper case; it starts with '#' when the name starts with neither
	 */
	static String getFirstSpell(String name) {
		if (StringUtil.isEmpty(name))
			return "#";
		StringBuilder spell = new StringBuilder();
		boolean inWord = false;
		for (int i = 0; i < name.length(); i++) {
			char c = Character.toUpperCase(name.charAt(i)), initial = getInitial(c);
			// The first character is always kept, as '#' when it has no initial. Later, a letter
			// is kept only when it starts a Latin word: "John Smith" gives "JS", and "3M" gives
			// "#M".
			if (i == 0 || initial != '#' && !(inWord && c == initial))
				spell.append(initial);
			inWord = c >= 'A' && c <= 'Z';
		}
		return spell.toString();
	}

	/** A-Z of an upper-case letter (pinyin initial for Chinese), '#' otherwise */
	private static char getInitial(char c) {
		if (c >= 'A' && c <= 'Z')
			return c;
		try {
			// Only two-byte GB2312 characters are looked up. Other characters, and codes past the
			// last entry, give '#'.
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				// Row and cell are each byte minus 160: bytes 0xB0 0xA1 give 16 * 100 + 1 = 1601.
				int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
				for (int i = 0; i < SPELL_LETTERS.length(); i++)
					if (code >= SPELL_CODES[i] && code < SPELL_CODES[i + 1])
						return SPELL_LETTERS.charAt(i);
			}
		} catch (Exception e) {
		}
		return '#';
	}
}

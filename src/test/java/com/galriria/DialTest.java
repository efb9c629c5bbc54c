/*
 * Tests the dial keypad on the main screen and the T9 filter behind it. type maps each digit to
 * its key view through KEYS and clicks it, so the number text and the match list update as they
 * would for a user. The first test checks matches, clearing by long press and deleting one digit.
 * It then checks that the call button starts a SIP service intent with a 0086-prefixed number and
 * the contact's name. The second test calls T9Filter.filterContact directly on the loaded contact
 * list.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.common.utils.ZLTContactUtil;
import com.galriria.helper.T9Filter;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;
import com.galriria.ui.SaveCallApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The keypad builds the number, the contacts matching it show, the call goes to the SIP service. */
public class DialTest extends MainScreenTest {
	/**
	 * The array is indexed by digit value, so KEYS[d] is the key for digit d.
	 */
	static final int[] KEYS = { R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4,
			R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9 };

	static void type(MainActivity main, String digits) {
		// Callers pass only the digits 0 to 9: c - '0' gives the index, so '4' picks keyboard_4.
		for (char c : digits.toCharArray())
			main.findViewById(KEYS[c - '0']).performClick();
	}

	@Test
	public void keypadShowsMatchingContactsAndCallsOverSip() {
		contact("1", "Zhang San", "13200000011");
		contact("2", "Li Si", "13200001122");
		MainActivity main = mainScreen("13200000001");
		TextView number = main.findViewById(R.id.tv_dial_telnum);
		ListView matches = main.findViewById(R.id.listview_dial_filter);
		View delete = main.findViewById(R.id.ib_dial_delete);

		type(main, "94"); // "Zh" on the keypad
		// Advances the main looper by 400 ms so that delayed work posted by the keypad runs before
		// the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, matches.getVisibility());
		shows(matches, R.id.tv_item_name, "Zhang San");
		delete.performLongClick();
		assertEquals("", number.getText().toString());
		assertEquals(View.GONE, matches.getVisibility());

		// After clearing, 13200001 matches only Li Si's number, 13200001122.
		type(main, "13200001");
		shows(matches, R.id.tv_item_name, "Li Si");
		// One delete removes the last digit, turning 13200001 into 1320000, which both numbers
		// contain.
		delete.performClick();
		assertEquals("1320000", number.getText().toString());
		shows(matches, R.id.tv_item_name, "Li Si", "Zhang San");
		// Completes 13200000011, which is Zhang San's full number.
		type(main, "0011");
		shows(matches, R.id.tv_item_name, "Zhang San");

		main.findViewById(R.id.linear_dial_call).performClick();
		Intent call = started(i -> i.hasExtra("call_number"));
		assertEquals("com.csipsimple.service.SipService", call.getAction());
		// The typed 13200000011 goes out with 0086 in front of it.
		assertEquals("008613200000011", call.getStringExtra("call_number"));
		assertEquals("Zhang San", call.getStringExtra("call_name"));
	}

	/** T9: the digits are found in the number, in the name's letters or the pinyin initial on the keypad. */
	@Test
	public void t9MatchesNumbersAndNamesOnTheKeypad() {
		contact("1", "Zhang San", "13200000061");
		contact("2", "李雷", "13200000062");
		contact("3", "Bob", "13200000063");
		ZLTContactUtil.getContactAndUserInfo();
		assertEquals(List.of("李雷"), t9("5")); // L
		assertEquals(List.of("李雷"), t9("55")); // L-L
		assertEquals(List.of("Zhang San"), t9("97")); // Z-S
		// The keys 2, 6, 2 spell B-o-b.
		assertEquals(List.of("Bob"), t9("262"));
		// The keys 9426 spell Z-h-a-n, the start of Zhang.
		assertEquals(List.of("Zhang San"), t9("9426"));
		// 0062 is found inside 13200000062, which only 李雷 has.
		assertEquals(List.of("李雷"), t9("0062"));
		// No number contains 8, and no name matches its letters, so nothing is returned.
		assertEquals(List.of(), t9("8"));
	}

	static List<String> t9(String key) {
		List<String> names = new ArrayList<>();
		// Filters the shared contact list that getContactAndUserInfo filled earlier in the test.
		T9Filter.filterContact(SaveCallApplication.contactListData, key).forEach(c -> names.add(c.displayName));
		return names;
	}
}

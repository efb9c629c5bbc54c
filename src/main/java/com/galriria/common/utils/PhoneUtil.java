package com.galriria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galriria.helper.GlobalVariable;

public class PhoneUtil {

	/** the typed number: digits only, of a plausible length */
	public static boolean isValidNumber(String n) {
		// The whole string must match, so "+86..." or a number with spaces fails; null gives
		// false.
		return n != null && n.matches("\\d{5,20}");
	}

	/** emergency and short service numbers (110, 10086, 95555...), given with the nation code */
	public static boolean isPeculiarNumber(String n) {
		String code = GlobalVariable.iNationCode;
		// Only the nation code and then leading zeros are dropped before counting: "0086110"
		// becomes "110", 3 digits, so true. n must not be null.
		if (StringUtil.isNotEmpty(code) && n.startsWith(code))
			n = n.substring(code.length());
		else if (n.startsWith("0086"))
			n = n.substring(4);
		return n.replaceFirst("^0+", "").length() < 7;
	}

	/** calls with the phone's own dialer */
	public static void callByPhone(Context c, String number) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; NEW_TASK lets a
		// non-activity context start it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/** calls over the app's SIP service */
	public static void saveCall(Context c, String number, String name) {
		if (StringUtil.isEmpty(number))
			return;
		Intent intent = new Intent("com.csipsimple.service.SipService").setPackage(c.getPackageName());
		intent.putExtra("call_number", toFullNumber(number));
		intent.putExtra("call_name", name);
		c.startService(intent);
	}

	/** number with the kept nation code; "00…" and "+…" numbers are left as they are */
	static String toFullNumber(String number) {
		String n = number.replaceAll("[\\s\\-()]", "");
		if (n.startsWith("00") || n.startsWith("+"))
			return n;
		String code = StringUtil.isEmpty(GlobalVariable.iNationCode) ? "0086" : GlobalVariable.iNationCode;
		// Only one leading 0 is dropped: "010-1234 5678" with no kept code becomes
		// "00861012345678".
		return code + (n.startsWith("0") ? n.substring(1) : n);
	}
}

/*
 * Tests the dial page's call log list against the system call log provider. The all and missed
 * tabs filter the rows. The long-press menu's delete and clear-all actions remove rows from both
 * the list and Calls.CONTENT_URI. A second test calls CallLogUtil.getAllGroupCallLog directly and
 * checks grouping by number, row order and names. menu drives the dialog steps, systemLog reads
 * the provider so the screen can be compared with the stored log, and beans flattens grouped beans
 * to "number name" strings.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.widget.ListView;

import com.galriria.common.utils.CallLogUtil;
import com.galriria.common.utils.ZLTContactUtil;
import com.galriria.entity.CallLogDataBean;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The call log, all and missed; deleting a number's calls and clearing all change the system log. */
public class CallLogTest extends MainScreenTest {

	@Test
	public void missedCallsDeleteANumberAndClearAll() {
		call("13200000021", null, Calls.INCOMING_TYPE, 1000);
		call("13200000022", null, Calls.MISSED_TYPE, 2000);
		MainActivity main = mainScreen("13200000002");
		ListView log = main.findViewById(R.id.listview_dial_calllog);
		shows(log, R.id.tv_item_number, "13200000021", "13200000022");
		main.findViewById(R.id.rb_calllog_missed).performClick();
		shows(log, R.id.tv_item_number, "13200000022");
		main.findViewById(R.id.rb_calllog_all).performClick();
		shows(log, R.id.tv_item_number, "13200000021", "13200000022");

		// The first row holds 13200000021, so deleting it leaves only 13200000022 in the provider.
		menu(log, 1); // 删除该条记录
		assertEquals(List.of("13200000022"), systemLog());
		shows(log, R.id.tv_item_number, "13200000022");
		// Position 2 clears everything, so afterwards both the provider and the list are empty.
		menu(log, 2); // 清除所有通话记录
		assertEquals(List.of(), systemLog());
		shows(log, R.id.tv_item_number);
	}

	/** long-press on the first row, the menu item, then the confirm button */
	static void menu(ListView log, int item) {
		// The long-press must come first, because it opens the menu dialog that the next line
		// looks up as the latest dialog.
		log.getChildAt(0).performLongClick();
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_menu);
		menu.performItemClick(null, item, item);
		// Picking the item opens a confirm dialog, which is now the latest one, and its right
		// button confirms the action.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
	}

	static List<String> systemLog() {
		List<String> numbers = new ArrayList<>();
		// The projection holds only NUMBER, so column 0 is the number. With no selection and no
		// sort order, rows come in the provider's default order. Try-with-resources closes the
		// cursor.
		try (Cursor c = app().getContentResolver().query(Calls.CONTENT_URI, new String[] { Calls.NUMBER }, null, null, null)) {
			while (c.moveToNext())
				numbers.add(c.getString(0));
		}
		return numbers;
	}

	/** One row per number, newest first, named from the log or the phone book; "3" = missed calls only. */
	@Test
	public void groupsPerNumberNewestFirst() {
		contact("1", "Carl", "13200000073");
		call("13200000071", "Anna", Calls.INCOMING_TYPE, 1000);
		call("13200000072", null, Calls.MISSED_TYPE, 2000);
		call("13200000073", null, Calls.OUTGOING_TYPE, 3000);
		call("13200000071", null, Calls.MISSED_TYPE, 4000);
		// This entry has an empty number, and neither expected list has a row for it.
		call("", null, Calls.MISSED_TYPE, 5000);
		// Read before grouping so that 13200000073, logged without a name, can get the name Carl
		// from the phone book.
		ZLTContactUtil.getContactAndUserInfo();
		// A null type lists all calls: three numbers, and 13200000071 keeps the name Anna from its
		// earlier entry.
		assertEquals(List.of("13200000071 Anna", "13200000072 null", "13200000073 Carl"), beans(null));
		// Type "3" keeps only the missed entries of 13200000072 and 13200000071. The missed entry
		// of 13200000071 has no name, so null shows here.
		assertEquals(List.of("13200000072 null", "13200000071 null"), beans("3"));
	}

	static List<String> beans(String type) {
		List<String> rows = new ArrayList<>();
		// String concatenation turns a null name into the text "null", which the expected lists
		// rely on.
		for (CallLogDataBean b : CallLogUtil.getAllGroupCallLog(type))
			rows.add(b.numberCallLog + " " + b.displayNameCallLog);
		return rows;
	}
}

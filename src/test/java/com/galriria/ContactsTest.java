/*
 * Tests the contact page of the main screen. The first test checks that the phone-book list is
 * sorted by name and filtered by the search box, either on name letters or on initials. It also
 * checks that a row opens ContactDetailActivity with that contact's name and number. The second
 * test checks the app-user tab: its access button starts the upload_contacts intent, and once
 * SaveCallService runs that command the list shows only contacts the server has as registered
 * users.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.common.ui.AlphabetListView;
import com.galriria.rmi.GetUserInfo;
import com.galriria.service.SaveCallService;
import com.galriria.ui.ContactDetailActivity;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The contact page: the phone book, search, the app's users found by the upload, a contact's detail. */
public class ContactsTest extends MainScreenTest {

	static ListView contactPage(MainActivity main) {
		main.findViewById(R.id.rb_contact).performClick();
		// The rows live in the ListView inside AlphabetListView, not in the view with this id.
		return ((AlphabetListView) main.findViewById(R.id.listview_contact)).getmListView();
	}

	@Test
	public void listSearchAndDetail() {
		contact("1", "Wang Wu", "13200000031");
		contact("2", "李雷", "132 0000 0032");
		contact("3", "Han Mei", "13200000033");
		// The same contact id appears twice with a second number, yet Han Mei is listed once.
		contact("3", "Han Mei", "13200000034");
		MainActivity main = mainScreen("13200000003");
		ListView list = contactPage(main);
		// The Latin names and the Chinese name sort together, with 李雷 placed between H and W.
		shows(list, R.id.tv_contact_name, "Han Mei", "李雷", "Wang Wu");
		((EditText) main.findViewById(R.id.et_search)).setText("ll"); // the initials L-L
		shows(list, R.id.tv_contact_name, "李雷");
		((EditText) main.findViewById(R.id.et_search)).setText("wa");
		shows(list, R.id.tv_contact_name, "Wang Wu");

		// The search box still holds "wa", so the detail screen that opens is Wang Wu's.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = next(main);
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity screen = start(ContactDetailActivity.class, detail);
		assertEquals("Wang Wu", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13200000031", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
	}

	@Test
	public void appUsersFoundByTheUpload() {
		contact("1", "Wang Wu", "13200000041");
		contact("2", "Zhao Liu", "13200000042");
		contact("3", "Sun Qi", "13200000043");
		// Only these two numbers are registered, so Wang Wu is left out of the user tab.
		server.register("13200000042", "pw42");
		server.register("13200000043", "pw43");
		MainActivity main = mainScreen("13200000004");
		ListView list = contactPage(main);
		main.findViewById(R.id.rb_contact_user).performClick();
		assertTrue(main.findViewById(R.id.btn_access).isShown());
		main.findViewById(R.id.btn_access).performClick();
		Intent upload = started(i -> "com.galriria.ui.upload_contacts".equals(i.getAction()));
		// Robolectric only records started services, so the service is built and given the
		// captured intent by hand.
		Robolectric.buildService(SaveCallService.class, upload).create().startCommand(0, 1);
		shows(list, R.id.tv_contact_name, "Sun Qi", "Zhao Liu");
		GetUserInfo none = new GetUserInfo(main);
		// An empty contact list still returns true, with an empty info list in the result.
		assertTrue(none.doSubmitByContacts(new ArrayList<>())); // an empty phone book finds no user
		assertTrue(none.getResult().info.isEmpty());
	}
}

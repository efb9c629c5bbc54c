/*
 * Base of the main-screen tests. It swaps the call-log and contacts providers for an in-memory
 * SQLite provider and resets the application's cached call-log lists before each test. Tests seed
 * phone rows and calls through the content resolver, then mainScreen loads them the way the app
 * does and starts MainActivity. rows and shows read what a ListView has laid out, and started
 * pulls matching service intents off Robolectric's queue.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.common.utils.ZLTContactUtil;
import com.galriria.helper.GlobalVariable;
import com.galriria.ui.MainActivity;
import com.galriria.ui.SaveCallApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Base of the main screen's tests: the system contacts and call log as providers the tests seed. */
@Config(qualifiers = "h1000dp")
public abstract class MainScreenTest extends AppTest {
	/** stands for the system providers; the table is the URI's last segment (calls, phones) */
	public static class SystemProvider extends ContentProvider {
		/**
		 * Each authority registered in systemProviders gets its own instance. The call log and the
		 * contacts therefore have separate databases, and each holds both tables.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path makes an in-memory database, so seeded rows vanish with the provider.
			db = SQLiteDatabase.create(null);
			// The column names match CallLog.Calls.NUMBER, CACHED_NAME, TYPE and DATE, so the
			// app's own queries work unchanged.
			db.execSQL("create table calls(_id integer primary key, number text, name text, type integer, date integer)");
			// contact_id, display_name and data1 are the column names behind Phone.CONTACT_ID,
			// DISPLAY_NAME and NUMBER.
			db.execSQL("create table phones(_id integer primary key, contact_id text, display_name text, data1 text)");
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The table is the URI's last segment: Calls.CONTENT_URI ends in "calls" and
			// Phone.CONTENT_URI ends in "phones". Grouping and having are not supported.
			return db.query(u.getLastPathSegment(), p, s, a, null, null, o);
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			// SQLiteDatabase.insert returns -1 on failure, and that id is then appended to the
			// URI.
			return ContentUris.withAppendedId(u, db.insert(u.getLastPathSegment(), null, v));
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return db.delete(u.getLastPathSegment(), s, a);
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			// Updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}
	}

	@Before
	public void systemProviders() {
		Robolectric.setupContentProvider(SystemProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(SystemProvider.class, ContactsContract.AUTHORITY);
		// These are static, so without this reset the call-log data of an earlier test would carry
		// into the next.
		SaveCallApplication.allCallLogData = new ArrayList<>();
		SaveCallApplication.missedCallLogData = null;
		GlobalVariable.isAccessToUploadContact = false;
	}

	static void contact(String id, String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, id);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		app().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	static void call(String number, String name, int type, long ago) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.CACHED_NAME, name);
		v.put(Calls.TYPE, type);
		// The call is dated ago milliseconds before now, so 60000 means one minute ago.
		v.put(Calls.DATE, System.currentTimeMillis() - ago);
		app().getContentResolver().insert(Calls.CONTENT_URI, v);
	}

	/** the user signed in, the phone book and call log loaded as the app loads them, the main screen up */
	static MainActivity mainScreen(String mobile) {
		// The password comes from the number: "13500000301".substring(7) is "0301", giving
		// "pw0301". The number needs at least seven characters.
		signIn(mobile, "pw" + mobile.substring(7));
		// The call log and contacts must be loaded from the seeded providers before the screen
		// starts.
		SaveCallApplication.loadCallLog();
		ZLTContactUtil.getContactAndUserInfo();
		return start(MainActivity.class);
	}

	/** the texts of that view in the rows the list shows */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		// Only laid-out children are read, not every adapter item, and rows without that view are
		// skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(textId);
			if (t != null)
				texts.add(t.getText().toString());
		}
		return texts;
	}

	/** waits until the list shows exactly these rows */
	static void shows(ListView list, int textId, String... texts) {
		List<String> want = List.of(texts);
		// If the wait times out, the equality assertion reports the wanted rows beside the shown
		// ones. If the list matched in the meantime, it passes.
		try {
			waitFor("rows " + want, () -> rows(list, textId).equals(want));
		} catch (AssertionError e) {
			assertEquals(want, rows(list, textId));
		}
	}

	/** the next started service intent that matches */
	static Intent started(Predicate<Intent> which) {
		// Reading the queue consumes it: intents that do not match are dropped, and later calls
		// will not see them.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (which.test(i))
				return i;
		throw new AssertionError("no such service started");
	}
}

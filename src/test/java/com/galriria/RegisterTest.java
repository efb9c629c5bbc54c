/*
 * Drives the registration screen through Robolectric and checks three outcomes. A new number ends
 * on MainActivity with its password stored on the server. Local checks toast before any dialog
 * opens. Server refusals toast after the confirm dialog.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.galriria.ui.MainActivity;
import com.galriria.ui.R;
import com.galriria.ui.UserRegistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering a new number. */
public class RegisterTest extends AppTest {

	/**
	 * Fills both fields of a freshly started screen and clicks register; each call starts a new
	 * UserRegistActivity, so the cases in a loop do not share field state.
	 */
	static UserRegistActivity submit(String number, String password) {
		UserRegistActivity a = start(UserRegistActivity.class);
		((TextView) a.findViewById(R.id.input_mobile_number)).setText(number);
		((TextView) a.findViewById(R.id.input_password)).setText(password);
		a.findViewById(R.id.register_immediately).performClick();
		return a;
	}

	static void confirm() {
		// Presses the right button of whatever dialog was shown last, which is the register
		// confirmation in these tests.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
	}

	static void assertToast(int id) {
		// The wait repeats the comparison until the latest toast's text equals that resource
		// string.
		waitFor(app().getString(id), () -> app().getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newNumberAndPasswordReachTheMainScreen() {
		Activity a = submit("13101000001", "reg001");
		confirm();
		assertStarts(a, MainActivity.class);
		assertEquals("reg001", server.account("13101000001").password);
	}

	@Test
	public void emptyOrInvalidNumberAndEmptyPasswordAreRefusedBeforeAnyDialog() {
		// Each row holds a number, a password and the expected toast id; the letter in the second
		// number makes it invalid, as the empty one is.
		Object[][] cases = { { "", "pw", R.string.auth_number_invalid }, { "1310a00002", "pw", R.string.auth_number_invalid },
				{ "13101000002", "", R.string.user_login_password_isnull } };
		for (Object[] c : cases) {
			submit((String) c[0], (String) c[1]);
			assertEquals(app().getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
			// A null latest dialog shows that the refusal happened before the confirm step.
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void serverRefusalsShowTheirMessages() {
		// Registering this number first means the second try, with another password, must draw
		// error_pwderr.
		server.register("13101000003", "first");
		submit("13101000003", "other");
		confirm();
		assertToast(R.string.error_pwderr);
		// The seven-digit number is expected to be refused by the server with error_numerr after
		// confirming.
		submit("1234567", "pw");
		confirm();
		assertToast(R.string.error_numerr);
	}
}

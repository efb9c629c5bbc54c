/*
 * Robolectric tests, built on AppTest, that drive account screens against the test server. They
 * cover switching to another registered account, requesting a forgotten password by SMS to a
 * registered number, and returning a picked country code to the login screen.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.helper.GlobalVariable;
import com.galriria.server.StandInServer;
import com.galriria.ui.CountryCodeActivity;
import com.galriria.ui.ForgetPasswordActivity;
import com.galriria.ui.R;
import com.galriria.ui.SwitchingAccount;
import com.galriria.ui.UserLoginActivity;

import org.junit.Test;

/** Switching account, forgotten password, country code. */
public class AccountTest extends AppTest {

	@Test
	public void anotherAccountsNumberAndPasswordSwitchTheSession() {
		// The first account is registered and authorized first, so the switch starts from an
		// existing session.
		signIn("13104000001", "acc001");
		StandInServer.Account other = server.register("13104000002", "acc002");
		Activity a = start(SwitchingAccount.class);
		((TextView) a.findViewById(R.id.input_mobile_number)).setText("13104000002");
		((TextView) a.findViewById(R.id.input_password)).setText("acc002");
		a.findViewById(R.id.login_immediately).performClick();
		waitFor("the switch", a::isFinishing);
		// The switch counts as complete only when the global user id and session key both match
		// what the server issued to the second account.
		waitFor("the new session", () -> GlobalVariable.UserID == other.id && other.sessionKey.equals(GlobalVariable.SessionKey));
	}

	@Test
	public void forgottenPasswordIsSentBySmsToARegisteredNumberOnly() {
		server.register("13104000003", "acc003");
		Activity a = start(ForgetPasswordActivity.class);
		TextView result = a.findViewById(R.id.tv_result);
		// The registered number, ending in 3, expects the success text, and the unregistered
		// number expects the unregistered text. Each result is awaited before the next number is
		// tried.
		for (String n : new String[] { "13104000003", "13104000999" }) {
			((TextView) a.findViewById(R.id.et_mobile)).setText(n);
			a.findViewById(R.id.btn_get_password).performClick();
			String shown = n.endsWith("3") ? a.getString(R.string.sa_getpwd_ok, n) : a.getString(R.string.sa_getpwd_unregistered);
			waitFor(shown, () -> shown.equals(result.getText().toString()));
		}
		// Only the last SMS is checked. It must go to the registered number and contain that
		// account's password, so the unregistered request must not have sent an SMS after it.
		StandInServer.Sms sms = server.sms().get(server.sms().size() - 1);
		assertEquals("13104000003", sms.to());
		assertTrue(sms.text().contains("acc003"));
	}

	@Test
	public void countryCodePickedFromTheLoginScreenShowsOnItsButton() {
		Activity login = start(UserLoginActivity.class);
		TextView button = login.findViewById(R.id.input_country_code);
		button.performClick();
		// The intent the login screen started is used both to launch the picker and as the request
		// that receiveResult answers.
		Intent pick = next(login);
		Activity cc = start(CountryCodeActivity.class, pick);
		// Clicking row 5 must set RESULT_OK and finish the picker. The expected text 0044 depends
		// on which code sits in that row.
		shadowOf((ListView) cc.findViewById(R.id.lv_country_code)).performItemClick(5);
		assertEquals(Activity.RESULT_OK, shadowOf(cc).getResultCode());
		assertTrue(cc.isFinishing());
		// No data intent is passed, so the 0044 shown on the button cannot come from result
		// extras.
		shadowOf(login).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("0044", button.getText().toString());
	}
}

package com.galriria;

import static com.galriria.RegisterTest.assertToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.galriria.helper.GlobalVariable;
import com.galriria.ui.AutoAuthorize;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;
import com.galriria.ui.UserLoginActivity;

import org.junit.Test;

/** Logging in with number and password, and the silent login of a kept number. */
public class LoginTest extends AppTest {

	/**
	 * Sets both fields and clicks. Because it only overwrites the fields, one activity can take
	 * several submits in a row.
	 */
	static void submit(Activity a, String number, String password) {
		((TextView) a.findViewById(R.id.input_mobile_number)).setText(number);
		((TextView) a.findViewById(R.id.input_password)).setText(password);
		a.findViewById(R.id.login_immediately).performClick();
	}

	@Test
	public void rightPasswordReachesTheMainScreen() {
		server.register("13102000001", "log001");
		Activity a = start(UserLoginActivity.class);
		submit(a, "13102000001", "log001");
		assertStarts(a, MainActivity.class);
	}

	@Test
	public void refusedLoginsShowTheirMessages() {
		server.register("13102000002", "log002");
		Activity a = start(UserLoginActivity.class);
		// Each row holds a number, a password and the string resource of the expected toast: wrong
		// password, unregistered number, a 7-digit number, an empty password and an empty number.
		Object[][] cases = { { "13102000002", "wrong", R.string.error_pwderr },
				{ "13102000999", "log002", R.string.user_regist_error }, { "1234567", "log002", R.string.error_numerr },
				{ "13102000002", "", R.string.user_login_password_isnull }, { "", "log002", R.string.auth_number_invalid } };
		// All cases run on the same activity, so each toast is checked before the next submit
		// replaces it.
		for (Object[] c : cases) {
			submit(a, (String) c[0], (String) c[1]);
			assertToast((Integer) c[2]);
		}
	}

	@Test
	public void autoAuthorizeSignsAKeptNumberIn() {
		server.register("13102000003", "log003");
		GlobalVariable.Mobile = "13102000003";
		GlobalVariable.loginMode = 99;
		GlobalVariable.Password = "stale";
		// With the stale password AutoAuthorize opens the login screen with its failure toast.
		// Once the right password is kept, the same start reaches MainActivity.
		assertStarts(start(AutoAuthorize.class), UserLoginActivity.class);
		assertToast(R.string.sa_auto_auth_failed);
		GlobalVariable.Password = "log003";
		assertStarts(start(AutoAuthorize.class), MainActivity.class);
	}
}

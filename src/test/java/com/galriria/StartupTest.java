/*
 * Starts the Launcher splash under different conditions and checks where it routes. On a first run
 * with the server reachable it goes to StartMode. It shows ErrorActivity with code 4 when the
 * server can't be reached and code 3 with no network. A signed-in user goes to MainActivity.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galriria.helper.ConfigService;
import com.galriria.ui.ErrorActivity;
import com.galriria.ui.Launcher;
import com.galriria.ui.MainActivity;
import com.galriria.ui.StartMode;

import org.junit.Test;

/** The splash screen routes by network, server and session. */
public class StartupTest extends AppTest {

	@Test
	public void firstRunWithTheServerUpReachesTheEntranceScreen() {
		assertStarts(start(Launcher.class), StartMode.class);
	}

	@Test
	public void serverDownShowsErrorCode4() {
		// Nothing normally listens on port 1 of localhost, so requests to this ServerUrl fail.
		ConfigService.getConfigService().setString("ServerUrl", "http://127.0.0.1:1");
		Intent error = next(start(Launcher.class));
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		// The default 0 means a missing ErrorCode extra fails the check.
		assertEquals(4, error.getIntExtra("ErrorCode", 0));
	}

	@Test
	public void noNetworkShowsErrorCode3() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the launcher is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent error = next(start(Launcher.class));
		assertEquals(3, error.getIntExtra("ErrorCode", 0));
	}

	@Test
	public void signedInUserGoesToTheMainScreen() {
		signIn("13800000001", "pass01");
		assertStarts(start(Launcher.class), MainActivity.class);
	}
}

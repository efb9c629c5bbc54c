/*
 * Covers the session lifecycle against the server. Auto login renews the session once the last
 * authorisation is over a day old. An expired session sends the user back to the login screen with
 * the stored key cleared. The heartbeat service reports activity and raises the lock screen. The
 * upgrade dialog opens only once per URL. Exit from the back-press dialog closes the screens.
 * Tests that need a session call signedIn first, which returns only once the SIP service start
 * appears among the application's started services.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.helper.UpgradeHelper;
import com.galriria.service.Heartbeat;
import com.galriria.ui.LockScreenActivity;
import com.galriria.ui.MoreActivity;
import com.galriria.ui.R;
import com.galriria.ui.SaveCallApplication;
import com.galriria.ui.StartMode;
import com.galriria.ui.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Auto login after a day, the rejected session, the heartbeat, the upgrade offer, exit. */
public class SessionTest extends AppTest {
	// signed in, UserAuthorize's thread through to its end (the SIP service started)
	static void signedIn(String mobile) {
		signIn(mobile, "pass24");
		// The check scans every service started so far, so it also passes if the SIP service
		// started before this wait began.
		waitFor("the login's end", () -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
				.anyMatch(i -> "com.csipsimple.service.SipService".equals(i.getAction())));
	}

	@Test
	public void autoLoginAfterADayRenewsTheSession() {
		signedIn("13600000401");
		// Backdating by 25 hours puts the last authorisation past a day; old keeps the value so
		// the wait can spot a fresh login.
		long old = GlobalVariable.lastTimeForAuth = System.currentTimeMillis() - 25 * 3600000L;
		SaveCallApplication.tryAutoLogin();
		// A new login stamps about now, which beats old + 24 h: with old = now − 25 h the bound is
		// now − 1 h.
		waitFor("the new login", () -> GlobalVariable.lastTimeForAuth > old + 24 * 3600000L);
		assertEquals(server.account("13600000401").sessionKey, GlobalVariable.SessionKey);
	}

	@Test
	public void rejectedSessionGoesBackToTheLoginScreen() throws Exception {
		signedIn("13600000402");
		MoreActivity m = start(MoreActivity.class);
		// The server expires the session before the renewal is forced, so the auto login is
		// refused.
		server.expireSession("13600000402");
		GlobalVariable.lastTimeForAuth = System.currentTimeMillis() - 25 * 3600000L;
		SaveCallApplication.tryAutoLogin();
		Intent login = next(null);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The refusal must finish open screens, drop the in-memory auth and remove the stored
		// SessionKey.
		assertTrue(m.isFinishing());
		assertFalse(GlobalVariable.isAuthed());
		assertNull(ConfigService.getConfigService().getString("SessionKey"));
	}

	@Test
	public void heartbeatSendsTheSessionAndShowsTheLock() throws Exception {
		signedIn("13600000403");
		// Clearing earlier starts, such as the SIP service, leaves the heartbeat as the next
		// started service.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		GlobalVariable.StartHeatbeat();
		Intent beat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Heartbeat.class.getName(), beat.getComponent().getClassName());
		// These lock-screen settings and the background flag are set here before the heartbeat
		// runs; the test then expects LockScreenActivity to start.
		GlobalVariable.LockScreenOn = true;
		GlobalVariable.GesturePassword = "0124";
		GlobalVariable.bForeground = false;
		start(MoreActivity.class);
		// Robolectric does not run started services by itself, so the heartbeat's start command is
		// driven by hand with the captured intent.
		ServiceController<Heartbeat> hb = Robolectric.buildService(Heartbeat.class, beat).create().startCommand(0, 1);
		waitFor("ActiveSession", () -> server.account("13600000403").heartbeats > 0);
		assertStarts(null, LockScreenActivity.class);
		hb.destroy();
	}

	@Test
	public void upgradeIsOfferedOncePerUrl() {
		server.setLatestVersion("99.1");
		try {
			// Clearing upgradeUrl first makes the wait see the value fetched now, not one left
			// from elsewhere.
			SaveCallApplication.upgradeUrl = null;
			SaveCallApplication.getUpgradeUrl();
			waitFor("the upgrade url", () -> SaveCallApplication.upgradeUrl != null);
			MoreActivity m = start(MoreActivity.class);
			UpgradeHelper.autoPopUpgradeDialog(m);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			DownloadManager dm = app().getSystemService(DownloadManager.class);
			waitFor("the download", () -> shadowOf(dm).getRequestCount() == 1);
			// The positive button must enqueue exactly one download, of update.apk on the server.
			assertEquals(server.url() + "/apk/update.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
			// A second call for the same URL must not show another dialog, so the shown count
			// stays at one.
			UpgradeHelper.autoPopUpgradeDialog(m);
			assertEquals(1, ShadowDialog.getShownDialogs().size());
		} finally {
			// Reset in finally so the newer version and the cached URL do not leak into later
			// tests when an assertion fails.
			server.setLatestVersion(null);
			SaveCallApplication.upgradeUrl = null;
		}
	}

	@Test
	public void exitFromTheConfirmDialogClosesTheScreens() {
		StartMode s = start(StartMode.class);
		MoreActivity m = start(MoreActivity.class);
		// Back on the entrance screen opens the exit confirmation; its right button exits.
		s.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_dialog_right).performClick();
		assertTrue(s.isFinishing());
		assertTrue(m.isFinishing());
		// The process kill is awaited because it comes after the screens are finished.
		waitFor("the process to end", () -> ShadowProcess.wasKilled(Process.myPid()));
	}
}

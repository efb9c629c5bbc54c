/*
 * Tests the dial page menu's show-caller and hide-caller entries against the server account.
 * Without the package named xianhao, show-caller offers that package, and its buy button starts
 * OrderComboActivity with that item and amount 10. Once the account holds the package, show and
 * hide flip both the account's showCaller and GlobalVariable.iShowCaller. The second test checks
 * that a refused session and an unreachable server both end in the same failure toast and leave
 * showCaller off.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.server.StandInServer.Account;
import com.galriria.ui.MainActivity;
import com.galriria.ui.OrderComboActivity;
import com.galriria.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Show / hide the caller's number from the dial page menu. */
public class CallerIdTest extends AppTest {

	// opens the dial menu and picks an entry
	private static void pick(MainActivity main, int entry) {
		// The popup must be open before its entry can be found, since the entry is looked up in
		// the latest popup window's content view.
		main.findViewById(R.id.ib_dial_popset).performClick();
		shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void showNeedsThePackageThenShowAndHideReachTheServer() {
		Account a = signIn("13300000901", "pass901");
		MainActivity main = start(MainActivity.class);
		pick(main, R.id.tv_dial_pop_showcaller);
		waitFor("the package offer", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.to_buy) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.to_buy).performClick();
		Intent order = next(main);
		assertEquals(OrderComboActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("xianhao", order.getStringExtra("item"));
		assertEquals(10, order.getIntExtra("amount", 0));
		assertFalse(a.showCaller);

		// The package is granted directly on the account, so the same menu entry now reaches the
		// server instead of offering the package.
		a.combos.add("xianhao");
		pick(main, R.id.tv_dial_pop_showcaller);
		waitFor("caller shown", () -> a.showCaller && GlobalVariable.iShowCaller);
		pick(main, R.id.tv_dial_pop_hidecaller);
		waitFor("caller hidden", () -> !a.showCaller && !GlobalVariable.iShowCaller);
	}

	@Test
	public void failedRequestsSayTheOperationFailed() {
		Account a = signIn("13300000902", "pass902");
		a.combos.add("xianhao");
		MainActivity main = start(MainActivity.class);
		// The key is changed after the screen started, so the app still sends its earlier session
		// key and the server refuses it.
		a.sessionKey = "stale";
		pick(main, R.id.tv_dial_pop_showcaller);
		waitFor("the failure toast", () -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so that the second wait cannot pass on the first toast.
		ShadowToast.reset();
		// Nothing is expected to listen on port 1 of localhost, so this request fails before
		// reaching the server.
		ConfigService.getConfigService().setString("ServerUrl", "http://127.0.0.1:1");
		pick(main, R.id.tv_dial_pop_showcaller);
		waitFor("the failure toast", () -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.showCaller);
	}
}

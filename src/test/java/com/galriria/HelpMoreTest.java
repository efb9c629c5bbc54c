/*
 * Tests the help screen and the More screen. The help test forces a fetch by zeroing
 * GlobalVariable.iNextUpdateHelpTime and checks the four question groups and an answer. It then
 * points the server URL at an unreachable port: a reopen within the cache time still lists four
 * groups, and a forced fetch then fails with a dialog. The More test checks the help and
 * switch-account rows, the update check with no newer version and with version 99.0 on the server,
 * and the exit confirmation that finishes the screen.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.ui.HelpActivity;
import com.galriria.ui.MoreActivity;
import com.galriria.ui.R;
import com.galriria.ui.SaveCallApplication;
import com.galriria.ui.SwitchingAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The help list (server notes type 2, cached) and the More screen. */
public class HelpMoreTest extends AppTest {

	static ExpandableListAdapter list(Activity a) {
		return ((ExpandableListView) a.findViewById(R.id.list)).getExpandableListAdapter();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void helpShowsTheServerNotesThenTheCacheAndFailsWithADialog() {
		// Zero puts the next update time in the past, so the screen asks the server instead of
		// using saved notes.
		GlobalVariable.iNextUpdateHelpTime = 0;
		HelpActivity h = start(HelpActivity.class);
		// The wait polls until the list has an adapter before any row is read.
		waitFor("the help list", () -> list(h) != null);
		ExpandableListAdapter ad = list(h);
		assertEquals(4, ad.getGroupCount());
		// Group 1 is the second question. getGroupView is called with no convert view and no
		// parent.
		assertEquals("2、如何充值？", ((TextView) ad.getGroupView(1, false, null, null)).getText().toString());
		assertEquals("在充值页面选择金额和支付方式，也可以使用充值卡。",
				((TextView) ad.getChildView(1, 0, true, null, null)).getText().toString());
		// within two hours the list comes from the prefs, server or not
		ConfigService.getConfigService().setString("ServerUrl", "http://127.0.0.1:1");
		// The list is read right after start with no wait, so it must come from the saved notes
		// rather than the unreachable server.
		ad = list(start(HelpActivity.class));
		assertEquals(4, ad.getGroupCount());
		assertEquals("4、忘记密码怎么办？", ((TextView) ad.getGroupView(3, false, null, null)).getText().toString());
		// A forced fetch while the server is unreachable leads to the failure dialog.
		GlobalVariable.iNextUpdateHelpTime = 0;
		start(HelpActivity.class);
		waitFor("the failure dialog", () -> "帮助信息获取失败".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_message)));
	}

	@Test
	public void moreRowsUpdateCheckAndExit() {
		MoreActivity m = start(MoreActivity.class);
		m.findViewById(R.id.btn_more_help).performClick();
		assertStarts(m, HelpActivity.class);
		m.findViewById(R.id.btn_more_switch).performClick();
		assertStarts(m, SwitchingAccount.class);
		// Cleared before the check so the first result depends on the server's answer alone.
		SaveCallApplication.upgradeUrl = null;
		m.findViewById(R.id.btn_more_update).performClick();
		waitFor("up to date", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The server now reports a version above the app's, so the check offers an upgrade.
		server.setLatestVersion("99.0");
		try {
			// a manual check offers the same update again
			for (int i = 1; i <= 2; i++) {
				m.findViewById(R.id.btn_more_update).performClick();
				int n = i;
				// n copies i because the lambda needs an effectively final value. The count of
				// shown dialogs grows by one per click, so the second click must show a second
				// dialog.
				waitFor("the upgrade dialog", () -> ShadowAlertDialog.getShownDialogs().size() == n);
				assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
		} finally {
			// Restored in finally so that later tests see no newer version even if a check here
			// fails.
			server.setLatestVersion(null);
			SaveCallApplication.upgradeUrl = null;
		}
		m.findViewById(R.id.btn_more_exit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出程序吗？", text(d, R.id.tv_dialog_message));
		// The right button confirms, and the screen then finishes.
		d.findViewById(R.id.btn_dialog_right).performClick();
		assertTrue(m.isFinishing());
	}
}

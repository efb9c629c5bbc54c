/*
 * Tests the share screen. Its invite and share rows come from the server. A finished share is
 * logged on the server, earns points and is marked on the screen. SMS invites go to the contacts
 * picked in AddContactActivity. A stale session key fails with toasts. The helpers find a row by
 * its tv_title text, read whether its finish badge is visible, and open the success screen for a
 * given intent. userShares is emptied before each test so no marks are carried over.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.entity.ZLTContact;
import com.galriria.helper.GlobalVariable;
import com.galriria.server.StandInServer;
import com.galriria.ui.AddContactActivity;
import com.galriria.ui.R;
import com.galriria.ui.SaveCallApplication;
import com.galriria.ui.ShareActivity;
import com.galriria.ui.ShareSuccessfulAty;
import com.galriria.ui.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share list, finished shares logged on the server, invites by SMS. */
public class ShareTest extends AppTest {

	@Before
	public void noCachedShares() {
		GlobalVariable.userShares.clear();
	}

	// the row titled so in that container of the share screen
	static View row(Activity a, int container, String title) {
		// Walks the children in order and returns the first title match; a missing row throws
		// AssertionError naming the title, which fails the test.
		LinearLayout c = a.findViewById(container);
		for (int i = 0; i < c.getChildCount(); i++)
			if (title.equals(((TextView) c.getChildAt(i).findViewById(R.id.tv_title)).getText().toString()))
				return c.getChildAt(i);
		throw new AssertionError("no row " + title);
	}

	static boolean marked(View row) {
		// Only VISIBLE counts as marked; INVISIBLE and GONE both read as not done.
		return row.findViewById(R.id.tv_finish_share).getVisibility() == View.VISIBLE;
	}

	static String shown(Intent success) {
		// Starts ShareSuccessfulAty with the intent the app produced and reads the message it
		// shows for it.
		return ((TextView) start(ShareSuccessfulAty.class, success).findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void listFromServerQzoneAndWeChatSharesAreLoggedAndMarked() {
		StandInServer.Account acc = signIn("13400000001", "pass41");
		// The controller is kept so the same screen can be paused and resumed later to refresh its
		// marks.
		ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class).setup();
		ShareActivity a = c.get();
		LinearLayout invites = a.findViewById(R.id.ll_invite_container), shares = a.findViewById(R.id.ll_share_container);
		// Three invite rows and two share rows are expected from the server's lists.
		waitFor("the lists", () -> invites.getChildCount() == 3 && shares.getChildCount() == 2);
		// Nothing is marked yet, since userShares was cleared.
		assertTrue(!marked(row(a, R.id.ll_share_container, "空间")) && !marked(row(a, R.id.ll_invite_container, "微信")));

		row(a, R.id.ll_share_container, "空间").performClick();
		Intent done = next(a);
		assertEquals(ShareSuccessfulAty.class.getName(), done.getComponent().getClassName());
		assertEquals("恭喜您，操作成功啦，请稍后片刻，奖励到账", shown(done));
		// The 空间 (Qzone) share is logged as the account's first share and earns 10 points.
		assertEquals("qzone", acc.shares.get(0).what());
		assertEquals(10, acc.points);

		row(a, R.id.ll_invite_container, "微信").performClick();
		// The 微信 row starts WXEntryActivity, which is run by hand with that intent to reach the
		// success screen.
		Activity wx = start(WXEntryActivity.class, next(a));
		assertStarts(wx, ShareSuccessfulAty.class);
		// Two entries in userShares show that the app recorded both shares too.
		waitFor("the WeChat share logged", () -> GlobalVariable.userShares.size() == 2);
		assertEquals("wechat", acc.shares.get(1).what());
		// Points go from 10 to 30, so the WeChat share earned 20.
		assertEquals(30, acc.points);

		// Pause and resume refresh the rows: both finished rows are marked, while the unused QQ
		// row is not.
		c.pause().resume();
		assertTrue(marked(row(a, R.id.ll_share_container, "空间")) && marked(row(a, R.id.ll_invite_container, "微信")));
		assertTrue(!marked(row(a, R.id.ll_invite_container, "QQ")));
	}

	@Test
	public void smsInviteGoesToEachPickedContact() {
		signIn("13400000002", "pass42");
		// The three contacts become the picker's rows in this order.
		SaveCallApplication.contactListData.add(contact("甲", "13400000011"));
		SaveCallApplication.contactListData.add(contact("乙", "13400000012"));
		SaveCallApplication.contactListData.add(contact("丙", "13400000013"));
		ShareActivity a = start(ShareActivity.class);
		waitFor("the lists", () -> ((LinearLayout) a.findViewById(R.id.ll_invite_container)).getChildCount() == 3);
		row(a, R.id.ll_invite_container, "短信").performClick();
		Intent pick = next(a);
		assertEquals(AddContactActivity.class.getName(), pick.getComponent().getClassName());
		AddContactActivity add = start(AddContactActivity.class, pick);
		ListView list = add.findViewById(R.id.lv_add_contact);
		// Checking rows 0 and 2 picks 甲 and 丙, so invites go to …11 and …13 but not …12.
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		add.findViewById(R.id.btn_add_send).performClick();
		// Only messages from this user are counted, so two means one per picked contact.
		waitFor("the invites", () -> server.sms().stream().filter(s -> s.from().equals("13400000002")).count() == 2);
		// The invite text must be the app's recommendation string.
		assertTrue(server.sms().stream().anyMatch(s -> s.to().equals("13400000011") && s.text().equals(GlobalVariable.iUserRecommend)));
		assertTrue(server.sms().stream().anyMatch(s -> s.to().equals("13400000013")));
	}

	static ZLTContact contact(String name, String number) {
		ZLTContact c = new ZLTContact();
		c.displayName = name;
		c.phoneNumber = number;
		return c;
	}

	@Test
	public void badSessionFailsTheShareReportAndTheLogs() {
		signIn("13400000003", "pass43");
		ShareActivity a = start(ShareActivity.class);
		waitFor("the lists", () -> ((LinearLayout) a.findViewById(R.id.ll_share_container)).getChildCount() == 2);
		// A key the server does not know makes both the share report and the list request fail.
		GlobalVariable.SessionKey = "stale";
		row(a, R.id.ll_share_container, "空间").performClick();
		waitFor("the failure", () -> "分享失败，通讯异常，您的分享可能无效".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the latest dialog is closed, no success screen starts and no share is
		// logged.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertTrue(server.account("13400000003").shares.isEmpty());
		start(ShareActivity.class);
		// Reopening the screen fails its list load; the toast ends with the server's BAD_SESSION
		// code.
		waitFor("the error", () -> ("服务器返回出错" + StandInServer.BAD_SESSION).equals(ShadowToast.getTextOfLatestToast()));
	}
}

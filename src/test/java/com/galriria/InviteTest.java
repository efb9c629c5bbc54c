/*
 * Tests the invite logs screen and the invite share screen against the server. invited adds a
 * record to an account. firstPage waits until the list inside the pull-to-refresh view holds its
 * first page. scrollToEnd calls the list's scroll listener as if the last row were in view and
 * scrolling had stopped. The paging test runs a failed page, a retry, and then the last page, and
 * a second account checks the case of exactly one full page. The other tests check the note shown
 * when there are no invites, and the share link.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.app.wall.refreshview.PullToRefreshListView;
import com.galriria.helper.GlobalVariable;
import com.galriria.server.StandInServer;
import com.galriria.ui.InviteActivity;
import com.galriria.ui.InviteLogs;
import com.galriria.ui.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The invite logs page in on scroll; the older invite screen shares through the web. */
public class InviteTest extends AppTest {

	static void invited(StandInServer.Account by, String number) {
		by.invites.add(new StandInServer.Log(number, System.currentTimeMillis(), 50));
	}

	@Test
	public void inviteLogsLoadTheNextPageOnScrollToTheEndUntilTheLast() {
		StandInServer.Account acc = signIn("13400000021", "pass44");
		List<String> rows = new ArrayList<>();
		// 12 invites make a full page of 10 and a second page of 2.
		for (int i = 10; i < 22; i++) { // a page is 10
			invited(acc, "134000000" + i);
			// Rows are expected in the order they were added, each as the fixed prefix plus the
			// number.
			rows.add("成功邀请134000000" + i);
		}
		InviteLogs a = start(InviteLogs.class);
		ListView list = firstPage(a);
		// a page that fails is asked for again on the next scroll
		String session = GlobalVariable.SessionKey;
		GlobalVariable.SessionKey = "stale";
		scrollToEnd(list);
		// The toast joins the screen's prefix with the server's BAD_SESSION text.
		waitFor("the failed page", () -> ("参数错误！" + StandInServer.BAD_SESSION).equals(ShadowToast.getTextOfLatestToast()));
		GlobalVariable.SessionKey = session;
		// The same page is asked for again, and the list grows past 10 only if the failed request
		// did not move the paging on.
		scrollToEnd(list);
		waitFor("the next page", () -> list.getCount() > 10);
		List<String> shown = new ArrayList<>();
		// Each row is read through the adapter, so rows outside the visible area are checked too.
		for (int i = 0; i < list.getCount(); i++)
			shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_username)).getText().toString());
		assertEquals(rows, shown);
		// A third scroll asks for the page after row 12, which is empty, so isLastPage turns true
		// while the count stays 12.
		scrollToEnd(list);
		// isLastPage is a field of the screen, read by reflection.
		waitFor("the last page", () -> ReflectionHelpers.<Boolean>getField(a, "isLastPage"));
		assertEquals(12, list.getCount());

		// exactly one page: the empty page after it is the last
		StandInServer.Account one = signIn("13400000024", "pass47");
		// With exactly 10 invites the first page is full, so only the next, empty page can show
		// that it was the last.
		for (int i = 30; i < 40; i++)
			invited(one, "134000000" + i);
		InviteLogs b = start(InviteLogs.class);
		scrollToEnd(firstPage(b));
		waitFor("the last page after one", () -> ReflectionHelpers.<Boolean>getField(b, "isLastPage"));
	}

	/** the screen's list once its first page (10 rows) shows */
	static ListView firstPage(InviteLogs a) {
		// Child 0 of the pull-to-refresh view is the ListView that holds the rows.
		ListView list = (ListView) ((PullToRefreshListView) a.findViewById(R.id.listview)).getChildAt(0);
		waitFor("the first page", () -> list.getAdapter() != null && list.getCount() == 10);
		return list;
	}

	static void scrollToEnd(ListView list) {
		// The listener is read from ListView's own field so that the test can call it directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The arguments are: first visible row count - 1, one visible row, and the total count,
		// which puts the last row in view.
		scroll.onScroll(list, list.getCount() - 1, 1, list.getCount());
		// The idle state follows the scroll, as it does when a real fling ends at the bottom.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void noInvitesYetSaysSo() {
		signIn("13400000023", "pass46");
		start(InviteLogs.class);
		// A new account has no invites, so the empty first page brings this toast.
		waitFor("the note", () -> "你还木有邀请好盆友使用如意宝~~~~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webShareOpensTheBrowserWithTheServersLink() throws Exception {
		signIn("13400000022", "pass45");
		// Zero forces the share data to be fetched from the server instead of read from prefs.
		GlobalVariable.iNextUpdateShareTime = 0;
		InviteActivity a = start(InviteActivity.class);
		SharedPreferences sp = app().getSharedPreferences("SystemConfig", 0);
		// The fetched link is stored under "url" in the SystemConfig prefs, and the click waits
		// for it.
		waitFor("the share data", () -> sp.getString("url", null) != null);
		a.findViewById(R.id.btn_invite_blog_sina).performClick();
		Intent web = next(a);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The share page URL carries the app download link and the title, each URL-encoded as
		// UTF-8.
		assertTrue(web.getDataString(), web.getDataString().startsWith("http://service.weibo.com/share/share.php?url="
				+ URLEncoder.encode(server.url() + "/apk/app.apk", "UTF-8") + "&title=" + URLEncoder.encode("我在用网络电话", "UTF-8")));
	}
}

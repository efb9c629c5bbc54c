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

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 15: the invite logs page in on scroll; the older invite screen shares through the web. */
public class InviteTest extends AppTest {

	static void invited(StandInServer.Account by, String number) {
		by.invites.add(new StandInServer.Log(number, System.currentTimeMillis(), 50));
	}

	@Test
	public void inviteLogsLoadTheNextPageOnScrollToTheEnd() {
		StandInServer.Account acc = signIn("13400000021", "pass44");
		invited(acc, "13400000031");
		InviteLogs a = start(InviteLogs.class);
		ListView list = (ListView) ((PullToRefreshListView) a.findViewById(R.id.listview)).getChildAt(0);
		waitFor("the first page", () -> list.getAdapter() != null && list.getCount() == 1);
		invited(acc, "13400000032");
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the next page", () -> list.getCount() > 1);
		TextView last = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.tv_username);
		assertEquals("成功邀请13400000032", last.getText().toString());
	}

	@Test
	public void noInvitesYetSaysSo() {
		signIn("13400000023", "pass46");
		start(InviteLogs.class);
		waitFor("the note", () -> "你还木有邀请好盆友使用如意宝~~~~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webShareOpensTheBrowserWithTheServersLink() throws Exception {
		signIn("13400000022", "pass45");
		GlobalVariable.iNextUpdateShareTime = 0;
		InviteActivity a = start(InviteActivity.class);
		SharedPreferences sp = app().getSharedPreferences("SystemConfig", 0);
		waitFor("the share data", () -> sp.getString("url", null) != null);
		a.findViewById(R.id.btn_invite_blog_sina).performClick();
		Intent web = next(a);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getDataString().startsWith("http://service.weibo.com/share/share.php?url="
				+ URLEncoder.encode(server.url() + "/apk/app.apk", "UTF-8") + "&title=" + URLEncoder.encode("我在用网络电话", "UTF-8")));
	}
}

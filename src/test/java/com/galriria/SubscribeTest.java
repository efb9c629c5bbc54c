package com.galriria;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.db.MsgRecentDB;
import com.galriria.entity.MsgRecent;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.SubscribeBean;
import com.galriria.ui.R;
import com.galriria.ui.SubscribeActivity;

import org.junit.Test;

/** Job 17: subscription accounts with their unread counts, refreshed when a message comes. */
public class SubscribeTest extends AppTest {

	static void unread(String partner, int n) {
		MsgRecent r = new MsgRecent();
		r.partner = partner;
		r.partnerType = 1;
		r.unReadCount = n;
		r.time = System.currentTimeMillis();
		MsgRecentDB.update(r);
	}

	static TextView count(ListView list, int i) {
		return list.getAdapter().getView(i, null, list).findViewById(R.id.tv_pubsub_unread);
	}

	@Test
	public void unreadCountsShowAndFollowNewMessages() {
		signIn("13400000051", "pass51");
		GlobalVariable.subscribeList.clear();
		GlobalVariable.subscribeList.add(new SubscribeBean("news@pubsub.localhost", "新闻"));
		GlobalVariable.subscribeList.add(new SubscribeBean("Deals@pubsub.localhost", "优惠"));
		unread("news", 2);
		ListView list = start(SubscribeActivity.class).findViewById(R.id.listview);
		assertEquals("新闻", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pubsub_name)).getText().toString());
		assertEquals("2", count(list, 0).getText().toString());
		assertEquals(View.GONE, count(list, 1).getVisibility());

		unread("deals", 3);
		app().sendBroadcast(new Intent("com.galriria.ui.messagechange"));
		waitFor("the new count", () -> count(list, 1).getVisibility() == View.VISIBLE);
		assertEquals("3", count(list, 1).getText().toString());
		GlobalVariable.subscribeList.clear();
	}
}

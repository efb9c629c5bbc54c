package com.galriria;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.db.MsgRecentDB;
import com.galriria.entity.MsgRecent;
import com.galriria.helper.ASmackHelper;
import com.galriria.helper.GlobalVariable;
import com.galriria.service.ChatService;
import com.galriria.ui.R;
import com.galriria.ui.SubscribeActivity;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Subscription accounts, the pubsub nodes of the IM server, with their unread counts, refreshed when a message comes. */
public class SubscribeTest extends AppTest {

	static void unread(String partner, int n) {
		MsgRecent r = new MsgRecent();
		r.partner = partner;
		r.partnerType = 1;
		r.unReadCount = n;
		r.time = System.currentTimeMillis();
		// Writes a recent-message row with partnerType 1 and the given unread count. The
		// subscription screen reads its counts from these rows.
		MsgRecentDB.update(r);
	}

	/** The unread count on the row that shows name. */
	static TextView count(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView builds a new row, so it shows the adapter's current data rather
			// than a recycled view.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_pubsub_name)).getText().toString()))
				return row.findViewById(R.id.tv_pubsub_unread);
		}
		throw new AssertionError(name + " not listed");
	}

	/** A node with its title on the server's pubsub service. */
	static void node(XMPPConnection c, String node, String title) {
		// The node id and title go into the XML unescaped, so they must not hold quotes or angle
		// brackets.
		IQ create = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<pubsub xmlns='http://jabber.org/protocol/pubsub'><create node='" + node + "'/><configure>"
						+ "<x xmlns='jabber:x:data' type='submit'><field var='pubsub#title'><value>" + title
						+ "</value></field></x></configure></pubsub>";
			}
		};
		create.setType(IQ.Type.SET);
		create.setTo("pubsub.localhost");
		// The collector is made before sending, so a quick reply cannot be missed.
		PacketCollector replies = c.createPacketCollector(new PacketIDFilter(create.getPacketID()));
		c.sendPacket(create);
		// Waits up to 10 s. A null reply fails with "null" in the message rather than throwing.
		IQ reply = (IQ) replies.nextResult(10000);
		assertEquals(node + ": " + (reply == null ? null : reply.toXML()), IQ.Type.RESULT, reply == null ? null : reply.getType());
	}

	@Test
	public void serverNodesShowWithUnreadCountsThatFollowNewMessages() throws Exception {
		File dir = Files.createTempDirectory("prosody").toFile();
		int port = ImTest.imPort();
		Process prosody = null;
		XMPPConnection operator = null;
		try {
			// The local server gets a pubsub component with operator as admin, so operator may
			// create nodes. The IM account uses the password the sign-in handed out.
			prosody = ImTest.prosody(dir, port, "Component \"pubsub.localhost\" \"pubsub\"\nadmins = { \"operator@localhost\" }\n",
					"13400000051", signIn("13400000051", "pass51").imPassword, "operator", "op");
			ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", port, "localhost");
			// The local server is reached without TLS.
			c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			operator = new XMPPConnection(c);
			operator.connect();
			operator.login("operator", "op", "test");
			node(operator, "news", "新闻");
			node(operator, "Deals", "优惠");
			// the chat service (the sign-in starts it) logs the IM account in; the screen loads the nodes over it
			Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
			waitFor("the IM login", () -> ASmackHelper.loginSuccess);
			// Cleared so the screen loads its nodes from the IM server, not from an earlier list.
			GlobalVariable.subscribeList.clear();
			unread("news", 2);
			ListView list = start(SubscribeActivity.class).findViewById(R.id.listview);
			waitFor("the two nodes", () -> list.getCount() == 2);
			assertEquals("2", count(list, "新闻").getText().toString());
			// A node with no unread messages hides its count.
			assertEquals(View.GONE, count(list, "优惠").getVisibility());

			// The node was created as "Deals", and the count stored under "deals" must still reach
			// its row.
			unread("deals", 3);
			// The app refreshes the list on this broadcast.
			app().sendBroadcast(new Intent("com.galriria.ui.messagechange"));
			waitFor("the new count", () -> count(list, "优惠").getVisibility() == View.VISIBLE);
			assertEquals("3", count(list, "优惠").getText().toString());
		} finally {
			GlobalVariable.subscribeList.clear();
			if (operator != null)
				operator.disconnect();
			ASmackHelper.disconnect();
			server.setImServer("127.0.0.1", 5222, "localhost");
			ImTest.stop(prosody, dir);
		}
	}
}

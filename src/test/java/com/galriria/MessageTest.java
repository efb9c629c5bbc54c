package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.db.ChatDBOpenHelper;
import com.galriria.entity.ChatEntity;
import com.galriria.server.StandInServer.Sms;
import com.galriria.ui.ChatActivity;
import com.galriria.ui.MsgActivity;
import com.galriria.ui.R;

import java.util.Map;

import org.junit.Test;

/** SMS conversations sent through the server, listed in the message centre. */
public class MessageTest extends AppTest {

	/** the chat screen as PartnerSelectActivity / MsgActivity open it; type 1 SMS, 2 IM */
	static ChatActivity chat(int type, String partner, String name) {
		ChatEntity e = new ChatEntity();
		// The send type and the partner type are set to the same value.
		e.curSendType = e.partnerType = type;
		e.partner = partner;
		// An SMS partner is kept as a full number, an IM partner as a user number.
		if (type == 1)
			e.fullNumber = partner;
		else
			e.userNumber = partner;
		e.showName = name;
		return start(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("chatEntity", e));
	}

	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	/** the state line of the chat's last row once it is no longer "sending" */
	static String state(ChatActivity chat) {
		String sending = chat.getString(R.string.sb_chat_sending);
		// A one-element array lets the lambda hand its last reading back.
		String[] s = new String[1];
		waitFor("the sent state", () -> {
			ListView lv = chat.findViewById(R.id.lv_chat);
			int n = lv.getAdapter().getCount();
			// An empty list reads as "". Otherwise this is the state of the last row.
			s[0] = n == 0 ? "" : String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(n - 1)).get("state"));
			// Keeps waiting while the list is empty or the last state still ends with the sending
			// text.
			return n > 0 && !s[0].endsWith(sending);
		});
		return s[0];
	}

	@Test
	public void smsGoesThroughTheServerAndShowsItsStateAndConversation() {
		// Drops any open chat database connection before this test uses it.
		ChatDBOpenHelper.closeConnection();
		signIn("13500000101", "pw101");
		ChatActivity chat = chat(1, "13500000102", "Li");
		send(chat, "hello Li");
		assertTrue(state(chat).endsWith(chat.getString(R.string.sb_chat_sent)));
		assertTrue(server.sms().contains(new Sms("13500000101", "13500000102", "hello Li")));

		// a malformed number: the server sends nothing and the message fails
		int sent = server.sms().size();
		ChatActivity bad = chat(1, "12345", "bad");
		send(bad, "to nowhere");
		assertTrue(state(bad).endsWith(bad.getString(R.string.sb_chat_failed)));
		assertEquals(sent, server.sms().size());

		// the message centre lists both conversations, newest first, and opens one
		MsgActivity msg = start(MsgActivity.class);
		ListView lv = msg.findViewById(R.id.lv_msg);
		assertEquals(2, lv.getAdapter().getCount());
		lv.layout(0, 0, 480, 800);
		// With the newest first, row 1 is the earlier conversation.
		TextView content = lv.getChildAt(1).findViewById(R.id.tv_recent_content);
		assertEquals("hello Li", content.getText().toString());
		// Position 1 and id 1 are passed to match the row clicked.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		ChatEntity opened = (ChatEntity) next(msg).getSerializableExtra("chatEntity");
		assertEquals("13500000102", opened.fullNumber);
		assertEquals(1, opened.curSendType);
	}
}

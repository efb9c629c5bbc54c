/*
 * Shows one conversation and sends to it; the ChatEntity from the intent decides whether messages
 * live in the group table or the single message table. A send first stores the message as pending
 * through store and redraws the list. It then either hands the message to
 * SaveCallApplication.sendSMS or sends it on a background thread and records the result. A
 * "messagechange" broadcast makes the receiver reload the list, and "msgrecentchange" announces
 * changed recent-contact data. store is static so other screens can queue a message the same way.
 */
package com.galriria.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galriria.common.utils.ToastUtil;
import com.galriria.db.GroupMessageDB;
import com.galriria.db.MsgRecentDB;
import com.galriria.db.SingleMessageDB;
import com.galriria.entity.ChatEntity;
import com.galriria.entity.MessageEntity;
import com.galriria.entity.MsgRecent;
import com.galriria.helper.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信/即时消息会话：显示与一个联系人或群的消息，并发送新消息
 */
public class ChatActivity extends BaseActivity {
	ChatEntity chat;
	TextView tv_title;
	ListView lv_chat;
	EditText et_chat_input;
	List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	SimpleAdapter adapter;
	/**
	 * Any messagechange broadcast reloads the whole list from the database, whatever its extras
	 * say.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMessages();
		}
	};

	/** 打开与 partner 的会话 */
	static void start(Context c, int sendType, int partnerType, String partner, String name) {
		ChatEntity e = new ChatEntity();
		e.curSendType = sendType;
		e.partnerType = partnerType;
		e.partner = partner;
		e.showName = name;
		// SMS sessions keep the partner as a full phone number; other send types keep it as a user
		// number.
		if (sendType == 1)
			e.fullNumber = partner;
		else
			e.userNumber = partner;
		c.startActivity(new Intent(c, ChatActivity.class).putExtra("chatEntity", e));
	}

	static boolean isGroup(ChatEntity e) {
		// Partner types 3 and 4 are treated as groups, whose messages go to the group table keyed
		// by the partner.
		return e.partnerType == 3 || e.partnerType == 4;
	}

	/** 存一条待发送的消息并更新最近联系人 */
	static MessageEntity store(ChatEntity e, String content) {
		MessageEntity m = new MessageEntity();
		m.partner = e.partner;
		m.content = content;
		// Group messages go to every member in e.members, while single messages go to the partner
		// itself.
		m.smsMember = isGroup(e) ? e.members : e.partner;
		// Direction 1 with state 1 is shown by loadMessages as an outgoing message still being
		// sent.
		m.transferState = 1;
		m.direction = 1;
		m.time = System.currentTimeMillis();
		if (isGroup(e)) {
			m.groupId = e.partner;
			GroupMessageDB.insertMessage(m);
		} else
			SingleMessageDB.insertMessage(m);
		MsgRecent r = MsgRecentDB.getMsgRecent(e.partner);
		// A missing recent entry is created with the partner's name and type. An existing entry
		// keeps those and only gets the new content, time and state.
		if (r == null) {
			r = new MsgRecent();
			r.partner = e.partner;
			r.partnerType = e.partnerType;
			r.showName = e.showName;
		}
		r.content = content;
		r.time = m.time;
		r.transferState = 1;
		MsgRecentDB.update(r);
		return m;
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chat);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_chat_input = (EditText) findViewById(R.id.et_chat_input);
	}

	@Override
	public void initData() {
		chat = (ChatEntity) getIntent().getSerializableExtra("chatEntity");
		tv_title.setText(chat.showName);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "text", "state" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_chat.setAdapter(adapter);
		loadMessages();
		// Registered after the first load; onDestroy unregisters it before the base class tears
		// the screen down.
		registerReceiver(receiver, new IntentFilter("com.galriria.ui.messagechange"));
	}

	@Override
	public void bindEvent() {
	}

	void loadMessages() {
		List<MessageEntity> list = isGroup(chat) ? GroupMessageDB.getMessages(chat.partner)
				: SingleMessageDB.getMessages(chat.partner);
		// Rows are rebuilt in place because the adapter holds this same list.
		rows.clear();
		for (MessageEntity m : list) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("text", (m.direction == 1 ? getString(R.string.sb_chat_me) : chat.showName) + "：" + m.content);
			String state = "";
			// Outgoing states map as 2 sent, 3 failed, 101 partial, and anything else still
			// sending. Incoming messages show only the time, plus the remark when the state is
			// 101.
			if (m.direction == 1)
				state = " " + getString(m.transferState == 2 ? R.string.sb_chat_sent
						: m.transferState == 3 ? R.string.sb_chat_failed
						: m.transferState == 101 ? R.string.sb_chat_partial : R.string.sb_chat_sending);
			if (m.transferState == 101 && m.remark != null)
				state += " " + m.remark;
			row.put("state", DateFormat.format("MM-dd kk:mm", m.time) + state);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		// 打开会话即清除该联系人的未读数
		MsgRecent r = MsgRecentDB.getMsgRecent(chat.partner);
		// Opening or refreshing the conversation zeroes its unread count, and a broadcast goes out
		// only when there was something to clear.
		if (r != null && r.unReadCount > 0) {
			r.unReadCount = 0;
			MsgRecentDB.update(r);
			sendBroadcast(new Intent("com.galriria.ui.msgrecentchange"));
		}
	}

	public void doClick(View v) {
		final String content = et_chat_input.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.show(this, R.string.sb_chat_empty);
			return;
		}
		et_chat_input.setText("");
		// The message is stored before sending, so it shows as pending right away.
		final MessageEntity m = store(chat, content);
		loadMessages();
		if (chat.curSendType == 1) {
			SaveCallApplication.sendSMS(m);
			return;
		}
		new Thread() {
			public void run() {
				boolean ok = true;
				// &= does not short-circuit, so every member is tried even after a failure, and
				// one failure marks the whole message failed. For example, a smsMember of "a,b"
				// makes two sends.
				for (String to : m.smsMember.split(","))
					ok &= ChatUtils.sendChatMessage(to, content);
				m.transferState = ok ? 2 : 3;
				if (isGroup(chat))
					GroupMessageDB.updateMessage(m);
				else
					SingleMessageDB.updateMessage(m);
				MsgRecent r = MsgRecentDB.getMsgRecent(chat.partner);
				r.transferState = m.transferState;
				MsgRecentDB.update(r);
				sendBroadcast(new Intent("com.galriria.ui.msgrecentchange"));
				// The extras name the changed message, although the receiver in this screen
				// reloads everything anyway.
				sendBroadcast(new Intent("com.galriria.ui.messagechange")
						.putExtra("changetype", 2).putExtra("messageid", m.id));
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

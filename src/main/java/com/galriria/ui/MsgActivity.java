/*
 * Lists recent conversations from MsgRecentDB and reloads them whenever the
 * com.galriria.ui.msgrecentchange broadcast arrives, from initData until onDestroy. Tapping a row
 * builds a ChatEntity from that MsgRecent and opens ChatActivity. The screen's other click opens
 * PartnerSelectActivity with send type 1.
 */
package com.galriria.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galriria.adapter.RecentListAdapter;
import com.galriria.db.GroupDB;
import com.galriria.db.MsgRecentDB;
import com.galriria.entity.ChatEntity;
import com.galriria.entity.GroupEntity;
import com.galriria.entity.MsgRecent;

import java.util.List;

/**
 * 消息中心：最近会话列表
 */
public class MsgActivity extends BaseActivity {
	ListView lv_msg;
	/**
	 * Kept equal to the adapter's list so that a clicked position indexes the row actually shown.
	 * load replaces both together.
	 */
	List<MsgRecent> recents;
	RecentListAdapter adapter;
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_msg);
		lv_msg = (ListView) findViewById(R.id.lv_msg);
	}

	@Override
	public void initData() {
		recents = MsgRecentDB.getMsgRecentList();
		adapter = new RecentListAdapter(this, recents);
		lv_msg.setAdapter(adapter);
		// Registered here and removed in onDestroy. Each broadcast triggers a full reload from the
		// database.
		registerReceiver(receiver, new IntentFilter("com.galriria.ui.msgrecentchange"));
	}

	void load() {
		recents = MsgRecentDB.getMsgRecentList();
		adapter.setMsgInfoList(recents);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void bindEvent() {
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MsgRecent r = recents.get(position);
				ChatEntity e = new ChatEntity();
				// Partner types 1 and 3 map to send type 1 and every other type maps to 2. For
				// example, partnerType 3 gives curSendType 1, so the partner is stored as
				// fullNumber rather than userNumber.
				e.curSendType = (r.partnerType == 1 || r.partnerType == 3) ? 1 : 2;
				e.partner = r.partner;
				e.partnerType = r.partnerType;
				e.showName = r.showName;
				if (e.curSendType == 1)
					e.fullNumber = r.partner;
				else
					e.userNumber = r.partner;
				// For a group chat the member list is copied from GroupDB. If no group row is
				// found, members is left unset.
				if (ChatActivity.isGroup(e)) {
					GroupEntity g = GroupDB.getGroup(r.partner, r.partnerType);
					if (g != null)
						e.members = g.members;
				}
				startActivity(new Intent(MsgActivity.this, ChatActivity.class).putExtra("chatEntity", e));
			}
		});
	}

	public void doClick(View v) {
		startActivity(new Intent(this, PartnerSelectActivity.class).putExtra("curSendType", 1));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

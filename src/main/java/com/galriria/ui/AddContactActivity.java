/*
 * Lists the phone contacts as a multiple-choice list. On click, it joins the checked contacts into
 * one comma-separated recipient conversation and stores the invitation text as an outgoing message
 * through ChatActivity.store. It then hands that message to SaveCallApplication.sendSMS and closes
 * the screen.
 */
package com.galriria.ui;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ToastUtil;
import com.galriria.entity.ChatEntity;
import com.galriria.entity.ZLTContact;
import com.galriria.helper.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人，发短信邀请他们使用
 */
public class AddContactActivity extends BaseActivity {
	ListView lv_add_contact;
	List<ZLTContact> contacts;

	@Override
	public void initView() {
		setContentView(R.layout.activity_add_contact);
		lv_add_contact = (ListView) findViewById(R.id.lv_add_contact);
	}

	@Override
	public void initData() {
		// A copy is taken so list positions stay aligned with the rows built below, even if the
		// shared contact list is replaced later.
		contacts = new ArrayList<ZLTContact>(SaveCallApplication.contactListData);
		List<String> rows = new ArrayList<String>();
		for (ZLTContact c : contacts)
			rows.add(c.displayName + "  " + c.phoneNumber);
		lv_add_contact.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, rows));
	}

	@Override
	public void bindEvent() {
	}

	public void doClick(View v) {
		StringBuilder numbers = new StringBuilder(), names = new StringBuilder();
		SparseBooleanArray checked = lv_add_contact.getCheckedItemPositions();
		for (int i = 0; i < contacts.size(); i++) {
			if (!checked.get(i))
				continue;
			// The separator is chosen before appending, so only entries after the first get a
			// comma. Checking positions 0 and 2 gives "A,C" in both strings, with names in the
			// same order as numbers.
			String sep = numbers.length() > 0 ? "," : "";
			numbers.append(sep).append(contacts.get(i).phoneNumber);
			names.append(sep).append(contacts.get(i).displayName);
		}
		// With no checked rows, numbers is empty, so the user is told and nothing is stored or
		// sent.
		if (numbers.length() == 0) {
			ToastUtil.show(this, R.string.sb_add_contact_none);
			return;
		}
		// 收信人列表作为一个短信会话存入消息库，再交给 sendSMS 发送
		ChatEntity e = new ChatEntity();
		e.curSendType = 1;
		e.partnerType = 1;
		e.partner = e.fullNumber = numbers.toString();
		e.showName = names.toString();
		// An empty recommendation text falls back to the built-in invitation string.
		SaveCallApplication.sendSMS(ChatActivity.store(e, StringUtil.isEmpty(GlobalVariable.iUserRecommend)
				? getString(R.string.sb_add_contact_invite) : GlobalVariable.iUserRecommend));
		ToastUtil.show(this, R.string.sb_add_contact_sent);
		finish();
	}
}

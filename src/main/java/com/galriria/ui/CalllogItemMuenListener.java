/*
 * Handles the call, message and contact buttons in an expanded call-log row. onClick reads the
 * CallLogDataBean from the button's tag, looks for a contact with the same number and passes both
 * to the static onItemMenu, which DialFilterItemMuenListener also uses.
 */
package com.galriria.ui;

import android.content.Intent;
import android.view.View;

import com.galriria.common.utils.PhoneUtil;
import com.galriria.common.utils.StringUtil;
import com.galriria.common.utils.ZLTContactUtil;
import com.galriria.entity.CallLogDataBean;
import com.galriria.entity.ChatEntity;
import com.galriria.entity.ZLTContact;

/**
 * 通话记录展开行的按钮：呼叫、短信、联系人
 */
public class CalllogItemMuenListener implements View.OnClickListener {
	private MainActivity activity;

	public CalllogItemMuenListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CallLogDataBean bean = (CallLogDataBean) v.getTag();
		ZLTContact contact = null;
		if (SaveCallApplication.contactListData != null) {
			// Numbers are compared after stripping formatting, and the first contact that matches
			// wins.
			String number = digits(bean.numberCallLog);
			for (ZLTContact c : SaveCallApplication.contactListData) {
				if (number.equals(digits(c.phoneNumber))) {
					contact = c;
					break;
				}
			}
		}
		onItemMenu(activity, v.getId(), bean.numberCallLog, bean.displayNameCallLog, contact);
	}

	private static String digits(String number) {
		// Keeps only digits and "+", so "138-0013 8000" and "138 0013 8000" both become
		// "13800138000".
		return number == null ? "" : number.replaceAll("[^0-9+]", "");
	}

	// contact 为 null 表示该号码不在通讯录中
	static void onItemMenu(MainActivity activity, int id, String number, String name, ZLTContact contact) {
		switch (id) {
		case R.id.btn_item_call:
			PhoneUtil.saveCall(activity, number, name);
			break;
		case R.id.btn_item_sms:
			ChatEntity chat = new ChatEntity();
			// Send type 1, with the raw number as both partner and full number, opens an SMS
			// conversation; when there is no name, the number is used as the title.
			chat.curSendType = 1;
			chat.partner = number;
			chat.partnerType = 1;
			chat.fullNumber = number;
			chat.showName = StringUtil.isEmpty(name) ? number : name;
			activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("chatEntity", chat));
			break;
		case R.id.btn_item_contact:
			// Unknown numbers go to the add-contact flow, and known ones go to the detail screen
			// with the extras it reads.
			if (contact == null) {
				ZLTContactUtil.addContact(activity, number);
			} else {
				Intent intent = new Intent(activity, ContactDetailActivity.class);
				intent.putExtra("contactsId", contact.contactsId);
				intent.putExtra("displayName", contact.displayName);
				intent.putExtra("telnum", contact.phoneNumber);
				activity.startActivity(intent);
			}
			break;
		}
	}
}

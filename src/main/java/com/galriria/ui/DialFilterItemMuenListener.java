/*
 * Routes a dial-match row's buttons to CalllogItemMuenListener.onItemMenu. Because the tag is
 * itself a contact, the contact button opens the detail screen rather than adding a contact.
 */
package com.galriria.ui;

import android.view.View;

import com.galriria.entity.ZLTContact;

/**
 * 拨号匹配列表展开行的按钮，处理同通话记录
 */
public class DialFilterItemMuenListener implements View.OnClickListener {
	private MainActivity activity;

	public DialFilterItemMuenListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ZLTContact contact = (ZLTContact) v.getTag();
		CalllogItemMuenListener.onItemMenu(activity, v.getId(), contact.phoneNumber, contact.displayName,
				contact);
	}
}

/*
 * Lists contacts from SaveCallApplication.contactListData as two-line rows, filtered by the send
 * type taken from the intent. Choosing a contact or typing a number opens ChatActivity and
 * finishes this picker. The contacts field holds exactly the rows shown, in the same order, so a
 * clicked position maps straight back to its contact.
 */
package com.galriria.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galriria.entity.ZLTContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择短信(curSendType 1)或即时消息(2)的收信人，或直接输入号码
 */
public class PartnerSelectActivity extends BaseActivity {
	int sendType;
	ListView lv_partner;
	EditText et_partner_number;
	List<ZLTContact> contacts = new ArrayList<ZLTContact>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_partner_select);
		lv_partner = (ListView) findViewById(R.id.lv_partner);
		et_partner_number = (EditText) findViewById(R.id.et_partner_number);
	}

	@Override
	public void initData() {
		// Defaults to 1 when the intent has no such extra.
		sendType = getIntent().getIntExtra("curSendType", 1);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ZLTContact c : SaveCallApplication.contactListData) {
			// For send type 2, only contacts with a positive chat value are listed. Any other type
			// lists every contact.
			if (sendType == 2 && c.chat <= 0)
				continue;
			contacts.add(c);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", c.displayName);
			row.put("number", c.phoneNumber);
			rows.add(row);
		}
		lv_partner.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void bindEvent() {
		lv_partner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZLTContact c = contacts.get(position);
				// Send type 2 addresses the contact by userNumber, and any other type by
				// phoneNumber.
				open(sendType == 2 ? c.userNumber : c.phoneNumber, c.displayName);
			}
		});
	}

	public void doClick(View v) {
		String number = et_partner_number.getText().toString().trim();
		// Input that is empty after trimming is ignored. A typed number serves as both the partner
		// and the display name.
		if (number.length() > 0)
			open(number, number);
	}

	void open(String partner, String name) {
		ChatActivity.start(this, sendType, sendType, partner, name);
		// Finishing here means pressing back from the chat skips this picker.
		finish();
	}
}

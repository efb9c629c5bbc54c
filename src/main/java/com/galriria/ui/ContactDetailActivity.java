/*
 * Shows a contact's name and number from the displayName and telnum extras. The three buttons
 * start a call, open an SMS conversation or open the share screen.
 */
package com.galriria.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galriria.common.utils.PhoneUtil;

/**
 * 联系人详情：呼叫、发短信、邀请
 */
public class ContactDetailActivity extends BaseActivity {
	String name, telnum;

	@Override
	public void initView() {
		setContentView(R.layout.activity_contact_detail);
	}

	@Override
	public void initData() {
		name = getIntent().getStringExtra("displayName");
		telnum = getIntent().getStringExtra("telnum");
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_number)).setText(telnum);
	}

	@Override
	public void bindEvent() {
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			PhoneUtil.saveCall(this, telnum, name);
			break;
		case R.id.btn_sms:
			// Send type and partner type 1 open an SMS conversation with telnum as the partner.
			ChatActivity.start(this, 1, 1, telnum, name);
			break;
		case R.id.btn_invite:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		}
	}
}

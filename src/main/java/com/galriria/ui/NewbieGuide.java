/*
 * Shows the guide text with back navigation allowed. Its button sets
 * GlobalVariable.isFailToGetNumber and then replaces this guide with UserRegistActivity.
 */
package com.galriria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriria.helper.GlobalVariable;

/**
 * 短信自动注册的新手指引：号码无法自动验证，引导用户手动注册
 */
public class NewbieGuide extends UnloginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanBackable(true);
		setContentView(R.layout.activity_newbie_guide);
		((TextView) findViewById(R.id.tv_guide)).setText(R.string.sa_newbie_guide);
	}

	public void doClick(View view) {
		// The flag is set before the registration screen starts. finish removes this guide, so
		// pressing back will not return to it.
		GlobalVariable.isFailToGetNumber = true;
		startActivity(new Intent(this, UserRegistActivity.class));
		finish();
	}
}

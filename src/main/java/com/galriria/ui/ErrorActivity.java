/*
 * Shows a startup error's title and a description built from the description text and numeric code
 * in the intent extras. The button restarts Launcher and closes this screen.
 */
package com.galriria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 启动出错界面（3 网络不可用，4 服务器无响应），可重试
 */
public class ErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		// A missing ErrorCode extra is shown as 0.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_error_title)).setText(intent.getStringExtra("ErrorTitle"));
		((TextView) findViewById(R.id.tv_error_desc)).setText(getString(R.string.sa_error_desc,
				intent.getStringExtra("ErrorDesc"), intent.getIntExtra("ErrorCode", 0)));
	}

	public void doClick(View view) {
		startActivity(new Intent(this, Launcher.class));
		finish();
	}
}

/*
 * Gives plain screens only their registration in SaveCallApplication.activitys and a back-button
 * handler.
 */
package com.galriria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 不使用模板方法的界面基类，只在 SaveCallApplication.activitys 中登记自己
 */
public class CommonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SaveCallApplication.activitys.add(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, the reverse of the order used in onCreate.
		SaveCallApplication.activitys.remove(this);
		super.onDestroy();
	}

	public void onBackEvent(View view) {
		finish();
	}
}

/*
 * Click listener that starts CheckingActivity from the activity given at construction, whatever
 * view it is attached to.
 */
package com.galriria.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ValidationListener implements View.OnClickListener {
	Activity mActivity;

	public ValidationListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, CheckingActivity.class);
		mActivity.startActivity(intent);
	}
}

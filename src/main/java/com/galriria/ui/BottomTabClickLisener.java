/*
 * Routes taps on MainActivity's four bottom tabs to view pager pages 0 to 3 without a scroll
 * animation. Tapping the dial tab while page 0 is already showing toggles the keypad instead of
 * switching pages.
 */
package com.galriria.ui;

import android.view.View;

import com.galriria.entity.CallLogBean;

import java.util.ArrayList;

	class BottomTabClickLisener implements View.OnClickListener {

		private MainActivity mainActivity;
		public ArrayList<CallLogBean> callLogs;

		public BottomTabClickLisener(MainActivity mainActivity) {
			this.mainActivity = mainActivity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_dial:
				// Only a repeat tap on the already shown dial page toggles the keypad; from
				// another page it just switches.
				if (mainActivity.view_pager.getCurrentItem() == 0) {
					if (mainActivity.isKeypadHide) {
						mainActivity.showKeypad(true);
					} else {
						mainActivity.hideKeypad();
					}
				} else {
					mainActivity.view_pager.setCurrentItem(0, false);
				}
				break;
			case R.id.rb_message:
				mainActivity.view_pager.setCurrentItem(1, false);
				break;
			case R.id.rb_contact:
				mainActivity.view_pager.setCurrentItem(2, false);
				break;
			case R.id.rb_personal:
				mainActivity.view_pager.setCurrentItem(3, false);
				break;
			}
		}
	}

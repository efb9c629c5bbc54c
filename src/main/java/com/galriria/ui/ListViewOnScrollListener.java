/*
 * Hides the keypad of the owning MainActivity as soon as the user starts dragging the list. Fling
 * and idle states, like onScroll, change nothing.
 */
package com.galriria.ui;

import android.widget.AbsListView;

import com.galriria.common.utils.LogUtil;

class ListViewOnScrollListener implements AbsListView.OnScrollListener {

	private MainActivity mainActivity;
	public ListViewOnScrollListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * @param view ListView对象
	 * @param scrollState
	 *        SCROLL_STATE_TOUCH_SCROLL SCROLL_STATE_FLING SCROLL_STATE_IDLE 已经停止
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.writeLog("onScrollStateChanged-scrollState:" + scrollState);
		// Only the touch-drag state acts, so a fling that follows a drag does not call hideKeypad
		// again.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			mainActivity.hideKeypad();
		}
	}
}

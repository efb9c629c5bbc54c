/*
 * ViewPager whose touch handling can be switched off: with canScroll false it neither intercepts
 * nor handles touch, so children receive all touches and only code can change the page.
 */
package com.galriria.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off (setCurrentItem still works).
 */
public class MainViewPager extends ViewPager {

	private boolean canScroll = true;

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With paging off, touches are never stolen from the page's own views.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here also tells the parent that this view did not take the touch.
		return canScroll && super.onTouchEvent(ev);
	}
}

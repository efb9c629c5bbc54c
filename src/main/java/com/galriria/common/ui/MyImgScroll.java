/*
 * Auto-advancing banner pager: start stores the page list and dot settings, sets the adapter,
 * builds one dot per page and begins a Handler loop that moves one page forward each interval,
 * wrapping to the first. Page changes recolour the dots. The loop stops when the view leaves its
 * window and resumes on reattach once start has run.
 */
package com.galriria.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galriria.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * Banner that moves to the next page every interval and shows one dot per page.
 */
public class MyImgScroll extends ViewPager {

	/** Kept by reference: the caller adds pages later and calls updateView(). */
	private List<View> pages;
	private LayoutInflater inflater;
	private LinearLayout dotContainer;
	/**
	 * interval is the delay in milliseconds between moves; dotLayoutRes is the layout inflated per
	 * dot, dotViewId the view inside it that gets the background, and dotSelected and dotNormal
	 * the two background resources.
	 */
	private int interval, dotLayoutRes, dotViewId, dotSelected, dotNormal;
	private final Handler handler = new Handler();
	/**
	 * Each run moves one page and schedules itself again, so one posted copy keeps the banner
	 * turning.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int n = pages.size();
			if (n > 1)
				setCurrentItem((getCurrentItem() + 1) % n);
			handler.postDelayed(this, interval);
		}
	};

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, List<View> pages, int interval, LinearLayout dotContainer,
			int dotLayoutRes, int dotViewId, int dotSelected, int dotNormal) {
		this.pages = pages;
		this.inflater = activity.getLayoutInflater();
		this.interval = interval;
		this.dotContainer = dotContainer;
		this.dotLayoutRes = dotLayoutRes;
		this.dotViewId = dotViewId;
		this.dotSelected = dotSelected;
		this.dotNormal = dotNormal;
		setAdapter(new ViewPagerAdapter(pages));
		// Keeps the highlighted dot in step with the page, whether it changed by swipe or by the
		// timer.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDots(position);
			}
		});
		// Dots are built before the timer starts, so the first move already has a dot to light.
		updateView();
		restart();
	}

	// Shows pages added to the list since, and one dot per page
	public void updateView() {
		// Tells the adapter the shared list changed, so pages added since are shown.
		getAdapter().notifyDataSetChanged();
		// Rebuilds the dots from scratch, so their count always matches the pages.
		dotContainer.removeAllViews();
		for (int i = 0; i < pages.size(); i++)
			dotContainer.addView(inflater.inflate(dotLayoutRes, dotContainer, false));
		showDots(getCurrentItem());
	}

	private void showDots(int current) {
		for (int i = 0; i < dotContainer.getChildCount(); i++)
			dotContainer.getChildAt(i).findViewById(dotViewId)
					.setBackgroundResource(i == current ? dotSelected : dotNormal);
	}

	private void restart() {
		// Removing first keeps only one posted runnable, so repeated start or attach calls never
		// speed the banner up.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// pages is null until start has run, and then there is nothing to advance yet.
		if (pages != null)
			restart();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while detached, so the Handler no longer posts moves for a view that is
		// off screen.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}

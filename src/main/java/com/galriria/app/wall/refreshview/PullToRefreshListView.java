/*
 * Puts a ListView inside the container and watches its scrolling: onScroll records whether the
 * list is near its end, and onScrollStateChanged fires the last-item listener once the scroll
 * comes to rest there.
 */
package com.galriria.app.wall.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that reports when scrolling stops with its last item visible. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private OnLastItemVisibleListener mLastItemVisibleListener;
	/**
	 * Updated on every scroll callback and read when the scroll state turns idle.
	 */
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// Checks only when scrolling stops, so a fling that reaches the end gives one
				// callback rather than one per frame.
				if (state == SCROLL_STATE_IDLE && mLastItemVisible && mLastItemVisibleListener != null)
					mLastItemVisibleListener.onLastItemVisible();
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				// The end counts as reached one item early: with 20 items, first 15 and 4 visible,
				// 15 + 4 = 19 >= 19 is true although item 19 is not yet on screen; an empty list
				// never counts.
				mLastItemVisible = totalCount > 0 && first + visibleCount >= totalCount - 1;
			}
		});
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener l) {
		mLastItemVisibleListener = l;
	}
}

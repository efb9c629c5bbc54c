/*
 * Wraps one child view in a vertical LinearLayout: subclasses build the child in
 * createRefreshableView, and the base constructor adds it to fill the whole container.
 */
package com.galriria.app.wall.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A container around one refreshable view; pulling to refresh is not offered (Mode.DISABLED). */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected T mRefreshableView;
	private Mode mMode = Mode.DISABLED;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The child is created while the base constructor runs, before any subclass field
		// initializers, so a subclass's createRefreshableView must not rely on its own initialized
		// fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public void setMode(Mode mode) {
		mMode = mode;
	}
}

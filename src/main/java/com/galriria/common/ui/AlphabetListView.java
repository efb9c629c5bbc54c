/*
 * Stacks a full-size ListView and a right-aligned vertical letter bar in a FrameLayout. A touch on
 * the bar maps its height onto the 27 letters, asks the listener for that letter's list position
 * and jumps there, so the caller's adapter and listener must agree on positions.
 */
package com.galriria.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with an A-Z index bar on its right; touching a letter scrolls to the position the
 * listener gives for it (-1: stays).
 */
public class AlphabetListView extends FrameLayout {

	/**
	 * Twenty-seven labels, shown top to bottom in this order, with "#" last.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private ListView mListView;
	private AlphabetPositionListener listener;

	public interface AlphabetPositionListener {
		int getPosition(String alphabet);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < LETTERS.length(); i++) {
			TextView tv = new TextView(context);
			tv.setText(LETTERS.substring(i, i + 1));
			tv.setTextSize(11);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(8, 0, 8, 0);
			// Zero height with weight 1 gives every letter an equal share of the bar's height,
			// which the touch mapping below relies on.
			bar.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
		}
		bar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
				// Shades the bar while a finger is on it and clears the shade on lift or cancel.
				v.setBackgroundColor(up ? 0 : 0x33000000);
				// The touch height is scaled onto the letters: on a 540px bar, y = 100 gives 100 *
				// 27 / 540 = 5, the letter "F"; a bar not yet laid out gives -1.
				int i = v.getHeight() == 0 ? -1 : (int) (event.getY() * LETTERS.length() / v.getHeight());
				// Points past the bar's ends give indexes outside 0..26 and are skipped; a jump
				// happens on down and on every move until lift.
				if (!up && listener != null && i >= 0 && i < LETTERS.length()) {
					int position = listener.getPosition(LETTERS.substring(i, i + 1));
					if (position >= 0)
						mListView.setSelection(position);
				}
				// Consuming every event keeps the move events coming while the finger slides along
				// the bar.
				return true;
			}
		});
		addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public ListView getmListView() {
		return mListView;
	}

	/**
	 * Stores the listener first, then sets the adapter on the inner list.
	 */
	public void setAdapter(ListAdapter adapter, AlphabetPositionListener l) {
		listener = l;
		mListView.setAdapter(adapter);
	}
}

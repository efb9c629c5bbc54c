/*
 * Radio button that draws the same count badge as NumberTipTextView over its own drawing, hidden
 * for 0 or less; showNumberTip stores the count and redraws.
 */
package com.galriria.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Bottom-tab radio button with an unread-count badge; 0 hides it.
 */
public class TipRadioButton extends RadioButton {

	private int count;

	public TipRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNumberTip(int count) {
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so the badge stays on top of the button's own content.
		NumberTipTextView.drawTip(this, canvas, count);
	}
}

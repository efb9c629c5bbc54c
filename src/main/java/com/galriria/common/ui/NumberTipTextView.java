/*
 * TextView that draws a red count badge in its top right corner after its own text. drawTip is
 * shared with TipRadioButton, and showNumberTip stores the count and redraws.
 */
package com.galriria.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView with an unread-count badge at its top right corner; 0 hides it.
 */
public class NumberTipTextView extends TextView {

	private int count;

	public NumberTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNumberTip(int count) {
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTip(this, canvas, count);
	}

	// Red circle with the count in white, also used by TipRadioButton
	static void drawTip(View v, Canvas canvas, int count) {
		if (count <= 0)
			return;
		// Sizes scale with screen density: at density 2 the radius is 16px and the badge sits 2px
		// in from the edges.
		float d = v.getResources().getDisplayMetrics().density, r = 8 * d;
		// Adds the scroll offsets because the canvas in onDraw is shifted by the view's scroll,
		// which keeps the badge fixed on screen.
		float cx = v.getScrollX() + v.getWidth() - r - d, cy = v.getScrollY() + r + d;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.RED);
		canvas.drawCircle(cx, cy, r, p);
		p.setColor(Color.WHITE);
		p.setTextSize(10 * d);
		p.setTextAlign(Paint.Align.CENTER);
		// Counts above 99 show "99+"; the baseline shift by half of ascent plus descent centres
		// the text on cy.
		canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx, cy - (p.ascent() + p.descent()) / 2, p);
	}
}

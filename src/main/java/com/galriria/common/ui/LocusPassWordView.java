/*
 * Draws a 3x3 grid of circles scaled to the view's smaller side and records the cells the finger
 * passes through. Touch events feed touch(), which maps points to cells through cellAt and appends
 * each cell at most once; onDraw then joins the chosen cells in order and trails a line to the
 * finger while drawing. On lift the sequence becomes a digit string, and it is either dropped as
 * too short or handed to the listener.
 */
package com.galriria.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galriria.helper.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture lock. The pattern is the string of the touched cell indexes (0-8, row by row) in
 * touch order; it is reported when the finger lifts.
 */
public class LocusPassWordView extends View {

	/**
	 * Fewest cells a pattern needs when length checking is on.
	 */
	private static final int MIN_LENGTH = 4;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> cells = new ArrayList<Integer>();
	/**
	 * cell is the side of one grid square in pixels; left and top offset the grid to centre it;
	 * fingerX and fingerY hold the last touch point for the trailing line.
	 */
	private float cell, left, top, fingerX, fingerY;
	private boolean drawing;
	/**
	 * When false, any non-empty pattern is reported, however short.
	 */
	private boolean verifyLength = true;
	private OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setVerifyLength(boolean verifyLength) {
		this.verifyLength = verifyLength;
	}

	public void setOnCompleteListener(OnCompleteListener l) {
		listener = l;
	}

	public boolean verifyPassword(String password, Context context) {
		// Compares with the gesture password held in the global variables; the context is not
		// used.
		return password.equals(GlobalVariable.GesturePassword);
	}

	public void clearPassword() {
		cells.clear();
		drawing = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The grid is square and centred: for 600 x 900 the cell is 200, left is 0 and top is (900
		// - 600) / 2 = 150.
		cell = Math.min(w, h) / 3f;
		left = (w - 3 * cell) / 2;
		top = (h - 3 * cell) / 2;
	}

	private float centerX(int i) {
		return left + (i % 3 + 0.5f) * cell;
	}

	private float centerY(int i) {
		return top + (i / 3 + 0.5f) * cell;
	}

	// Index of the cell whose circle holds the point, or -1
	private int cellAt(float x, float y) {
		// Before the first layout cell is 0, so every point misses.
		if (cell <= 0 || x < left || y < top)
			return -1;
		int col = (int) ((x - left) / cell), row = (int) ((y - top) / cell);
		// Points right of or below the grid fall in column or row 3 and miss.
		if (col > 2 || row > 2)
			return -1;
		int i = row * 3 + col;
		// Only the inner circle of a square counts: with cell 200 the point must lie within 80px
		// of the centre, so crossing a square's corner selects nothing.
		return Math.hypot(x - centerX(i), y - centerY(i)) < cell * 0.4 ? i : -1;
	}

	private void touch(float x, float y) {
		int i = cellAt(x, y);
		// A cell already in the pattern is not added again, so each digit appears once.
		if (i >= 0 && !cells.contains(i))
			cells.add(i);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern, dropping whatever was shown before.
			cells.clear();
			drawing = true;
			touch(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!drawing)
				break;
			// Batched historical points are checked as well, so a fast swipe still catches the
			// cells between two move events.
			for (int h = 0; h < event.getHistorySize(); h++)
				touch(event.getHistoricalX(h), event.getHistoricalY(h));
			touch(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_UP:
			if (!drawing)
				break;
			drawing = false;
			StringBuilder password = new StringBuilder();
			for (int i : cells)
				password.append(i);
			// Too short a pattern (for example "012", three cells) is cleared without calling the
			// listener; a pattern such as "0124" is reported as that string.
			if (cells.isEmpty() || (verifyLength && cells.size() < MIN_LENGTH))
				cells.clear();
			else if (listener != null)
				listener.onComplete(password.toString());
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears the pattern and stops drawing.
			clearPassword();
			break;
		}
		// Redraws after every event so the lines and highlights follow the finger.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFF3BA7E8);
		paint.setStyle(Paint.Style.STROKE);
		// Joins each chosen cell's centre to the next one's, in touch order.
		for (int i = 1; i < cells.size(); i++)
			canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)), centerX(cells.get(i)), centerY(cells.get(i)), paint);
		// While the finger is down, a line runs from the last chosen cell to the finger.
		if (drawing && !cells.isEmpty()) {
			int last = cells.get(cells.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = cells.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? 0xFF3BA7E8 : 0xFFBBBBBB);
			// The ring has radius cell / 4, smaller than the cell * 0.4 hit radius, so a touch
			// just outside a drawn ring still selects it.
			canvas.drawCircle(centerX(i), centerY(i), cell / 4, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), cell / 10, paint);
			}
		}
	}
}

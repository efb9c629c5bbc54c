/*
 * Drives the gesture lock screen by signing in, arming the lock through GlobalVariable flags and
 * feeding synthetic touches to the 3x3 pattern view. The right pattern unlocks and finishes the
 * screen. Four wrong tries leave the session in place, and the fifth wrong try opens the login
 * screen, signs the user out and drops the stored session key while keeping the server URL.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galriria.helper.ConfigService;
import com.galriria.helper.GlobalVariable;
import com.galriria.ui.LockScreenActivity;
import com.galriria.ui.R;
import com.galriria.ui.UserLoginActivity;

import org.junit.Test;

/** The gesture lock screen. */
public class LockScreenTest extends AppTest {

	static LockScreenActivity lockedAs(String mobile, String pattern) {
		signIn(mobile, "pass21");
		GlobalVariable.LockScreenOn = true;
		GlobalVariable.GesturePassword = pattern;
		// Cleared so that a true value after drawing proves the unlock set it.
		GlobalVariable.bForeground = false;
		return start(LockScreenActivity.class);
	}

	// a finger down on the first cell, moved over the others, lifted (cells 0-8 row by row, as the view lays them out)
	static void draw(LockScreenActivity a, int... cells) {
		View v = a.findViewById(R.id.mLocusPassWordView);
		// Cells are square, sized from the shorter side and centred in the view: a 480x600 view
		// gives cell 160, left 0 and top (600-480)/2 = 60.
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f, left = (v.getWidth() - 3 * cell) / 2,
				top = (v.getHeight() - 3 * cell) / 2;
		// A view not yet laid out has zero size, and every touch would land on its corner.
		assertTrue(cell > 0);
		long t = SystemClock.uptimeMillis();
		// Runs cells.length + 1 times and clamps the index so the last cell is touched twice: for
		// 0,3,6,7,8 that is DOWN on 0, MOVE on 3, 6, 7 and 8, then UP on 8.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each event time is t + i, so times keep rising. Cell c sits in column c % 3 and row
			// c / 3, so cell 7 is touched at the centre of column 1, row 2.
			MotionEvent e = MotionEvent.obtain(t, t + i, action, left + (c % 3 + 0.5f) * cell, top + (c / 3 + 0.5f) * cell, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void rightPatternUnlocks() {
		// The stored pattern "03678" is the same cell sequence the test draws.
		LockScreenActivity a = lockedAs("13600000301", "03678");
		draw(a, 0, 3, 6, 7, 8);
		assertTrue(GlobalVariable.bForeground);
		assertTrue(a.isFinishing());
	}

	@Test
	public void fifthWrongPatternReturnsToLoginAndWipesTheSession() {
		LockScreenActivity a = lockedAs("13600000302", "03678");
		for (int i = 1; i <= 4; i++)
			draw(a, 0, 1, 2, 5, 8);
		// After four misses the screen says one try is left, so the limit is five tries.
		assertEquals("密码错误，还可以再试1次", ((TextView) a.findViewById(R.id.error_count)).getText().toString());
		assertFalse(a.isFinishing());
		assertTrue(GlobalVariable.isAuthed());
		// A four-cell prefix of the stored pattern still counts as wrong, and it is the fifth
		// miss.
		draw(a, 0, 3, 6, 7);
		assertStarts(a, UserLoginActivity.class);
		assertTrue(a.isFinishing());
		assertFalse(GlobalVariable.isAuthed());
		assertFalse(GlobalVariable.LockScreenOn);
		assertNull(ConfigService.getConfigService().getString("SessionKey"));
		assertEquals(server.url(), ConfigService.getConfigService().getString("ServerUrl"));
	}
}

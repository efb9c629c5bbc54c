/*
 * Robolectric run that asks the package manager for the app's launcher activity, starts it, and
 * follows the chain of activities each screen starts, printing each screen's visible text. While
 * waiting for the next screen it advances the main looper's clock in 50 ms steps, with background
 * threads running in real time, for up to 10 seconds per screen. It uses AppTest's server and
 * stops that server when done.
 */
package com.galriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.server.StandInServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: brings up the server stand-in and the app with its server setting pointed at it (AppTest.App), then launches the
 * manifest's MAIN/LAUNCHER activity the way Android does and prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.App.class)
public class StartApp {
	static final StandInServer server = AppTest.server;

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + server.url());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// setup takes the activity through create, start and resume, so its views exist before
		// print reads them.
		Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		// At most four screens are printed: the launcher plus three more. The walk stops early
		// when a screen starts nothing within its ten seconds.
		for (int shown = 0; screen != null && shown < 4; shown++) {
			print(screen);
			Intent next = null;
			// Each pass sleeps in real time and then idles the looper, so callbacks posted from
			// background threads get delivered.
			for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				// Only the activity started by the current screen is followed. Activities started
				// elsewhere are not seen.
				next = shadowOf(screen).getNextStartedActivity();
			}
			screen = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
		}
		server.stop();
	}

	static void print(Activity a) {
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("screen " + a.getClass().getSimpleName() + ":" + texts);
	}

	static void collect(View v, StringBuilder out) {
		// An invisible view is skipped along with its whole subtree. Non-empty text views are
		// recorded in depth-first order.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}

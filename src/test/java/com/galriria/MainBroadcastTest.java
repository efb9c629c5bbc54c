package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.helper.GlobalVariable;
import com.galriria.service.SaveCallService;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 23: the main screen's dialogs on the notice and money-saved broadcasts. */
public class MainBroadcastTest extends AppTest {

	/** runs the load.ad request the main screen starts, then returns the dialog shown, null when none */
	static Dialog loadAd() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent ad = null;
		for (Intent i; (i = app.getNextStartedService()) != null;)
			if ("com.galriria.ui.load.ad".equals(i.getAction()))
				ad = i;
		ShadowDialog.reset();
		app.clearBroadcastIntents();
		Robolectric.buildService(SaveCallService.class, ad).create().startCommand(0, 1);
		waitFor("the config", () -> app.getBroadcastIntents().stream().anyMatch(i -> "com.galriria.ui.main.view".equals(i.getAction())));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static String saved(MainActivity main, long seconds) {
		main.sendBroadcast(new Intent("com.galriria.ui.show.savedialog").putExtra("duration", seconds));
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		ShadowDialog.reset();
		return ((TextView) d.findViewById(R.id.tv_save_money)).getText().toString();
	}

	@Test
	public void noticeAfterLoadAdAndMoneySavedAfterACall() {
		signIn("13500000301", "pw301");
		GlobalVariable.noticeMd5 = null;
		MainActivity main = start(MainActivity.class);
		Dialog notice = loadAd();
		assertTrue(notice != null && notice.isShowing());
		ListView lv = notice.findViewById(R.id.lv_content);
		assertEquals(2, lv.getAdapter().getCount());
		lv.layout(0, 0, 480, 800);
		assertEquals("充值优惠", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_notice_title)).getText().toString());
		notice.findViewById(R.id.ib_close).performClick();
		assertFalse(notice.isShowing());

		// 125 s = 3 started minutes at 0.29 - 0.03
		assertEquals("￥0.78", saved(main, 125));
	}

	@Test
	public void sameNoticeIsNotShownAgainAndEveryStartedMinuteCounts() {
		signIn("13500000302", "pw302");
		GlobalVariable.noticeMd5 = null;
		MainActivity main = start(MainActivity.class);
		assertTrue(loadAd() != null);
		// the main screen opened again with the same notices
		start(MainActivity.class);
		assertNull(loadAd());
		assertEquals("￥0.26", saved(main, 59));
		assertEquals("￥0.52", saved(main, 60));
	}
}

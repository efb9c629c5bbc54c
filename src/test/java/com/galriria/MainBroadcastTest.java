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

import com.csipsimple.service.SipService;
import com.galriria.helper.GlobalVariable;
import com.galriria.service.SaveCallService;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's dialogs on the notice and money-saved broadcasts (the latter from a call's end). */
public class MainBroadcastTest extends AppTest {

	/** runs the load.ad request the main screen starts, then returns the dialog shown, null when none */
	static Dialog loadAd() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drains every started service and keeps only the last load.ad intent. Any others are
		// lost.
		Intent ad = null;
		for (Intent i; (i = app.getNextStartedService()) != null;)
			if ("com.galriria.ui.load.ad".equals(i.getAction()))
				ad = i;
		// Only the dialogs and broadcasts this run produces are checked.
		ShadowDialog.reset();
		app.clearBroadcastIntents();
		// When no load.ad intent was started, the service is built with a null intent.
		SaveCallService s = Robolectric.buildService(SaveCallService.class, ad).create().startCommand(0, 1).get();
		// it stops itself once the config is read and its broadcast posted
		waitFor("the config", () -> shadowOf(s).isStoppedBySelf());
		assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> "com.galriria.ui.main.view".equals(i.getAction())));
		// Running the main looper lets the receiver handle the broadcast and show its dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** a call placed on the dial pad, handed to the SIP service as Android would; the dialog shown, null when none */
	static Dialog call(MainActivity main, String number) {
		// After this reset, a null result means this call showed no dialog.
		ShadowDialog.reset();
		DialTest.type(main, number);
		main.findViewById(R.id.linear_dial_call).performClick();
		// The SIP service receives the intent the dial pad started, the one carrying call_number.
		Robolectric.buildService(SipService.class, MainScreenTest.started(i -> i.hasExtra("call_number"))).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void noticeAfterLoadAdAndMoneySavedAfterACall() {
		signIn("13500000301", "pw301");
		// With no stored digest, the notices count as new.
		GlobalVariable.noticeMd5 = null;
		MainActivity main = start(MainActivity.class);
		Dialog notice = loadAd();
		assertTrue(notice != null && notice.isShowing());
		ListView lv = notice.findViewById(R.id.lv_content);
		assertEquals(2, lv.getAdapter().getCount());
		// The list only has child views once it is laid out.
		lv.layout(0, 0, 480, 800);
		assertEquals("充值优惠", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_notice_title)).getText().toString());
		notice.findViewById(R.id.ib_close).performClick();
		assertFalse(notice.isShowing());

		// the call ends at once: 0 s is one started minute at 0.29 - 0.03
		assertEquals("￥0.26", ((TextView) call(main, "13500000399").findViewById(R.id.tv_save_money)).getText().toString());
	}

	@Test
	public void sameNoticeIsNotShownAgainAndNoMoneySavedDialogAfterDontRemind() {
		signIn("13500000302", "pw302");
		GlobalVariable.noticeMd5 = null;
		MainActivity main = start(MainActivity.class);
		assertTrue(loadAd() != null);
		// the main screen opened again with the same notices
		start(MainActivity.class);
		assertNull(loadAd());
		// After "don't remind", later calls show no money-saved dialog.
		call(main, "13500000399").findViewById(R.id.tv_dont_remind_me).performClick();
		assertNull(call(main, "13500000398"));
	}
}

package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galriria.push.PushActivity;
import com.galriria.ui.InnerWebActivity;
import com.galriria.ui.R;

import org.junit.Test;

/** A shown push notification's custom content names the text or the page to open. */
public class PushTest extends AppTest {

	/** the broadcast the XG service sends for a shown notification */
	static void push(String custom) {
		// setPackage limits the broadcast to this app's receivers.
		app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app().getPackageName())
				.putExtra("content", "通知").putExtra("custom_content", custom));
		// Running the main looper lets the receiver act before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void notificationSetsTheTextOrPageThatOpens() {
		// Both fields are static and persist across tests, so they start cleared.
		PushActivity.content = InnerWebActivity.notification_url = null;
		push("{\"push\":\"content://充值送话费，今天开始\"}");
		PushActivity text = start(PushActivity.class);
		assertEquals("充值送话费，今天开始", ((TextView) text.findViewById(R.id.tv_info)).getText().toString());

		String page = server.url() + "/MobileInterface/Goto?Key=Lottery";
		// A page URL becomes the page InnerWebActivity loads.
		push("{\"push\":\"" + page + "\"}");
		InnerWebActivity web = start(InnerWebActivity.class);
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// another scheme, no "push" key or bad JSON change nothing
		push("{\"push\":\"ftp://example/x\"}");
		push("{}");
		push("not json");
		assertEquals("充值送话费，今天开始", PushActivity.content);
		assertEquals(page, InnerWebActivity.notification_url);
	}
}

/*
 * Tests how InnerWebActivity's WebViewClient handles links of the form page&hook. follow starts
 * the screen on a server page, lets the client override a link that carries the hook, and feeds
 * the last loaded URL back through onLoadResource. leadsTo adds the check that the screen finishes
 * and starts the given screen. The test covers finish alone, four screen hooks, a payment hook
 * that also finishes an open order screen with a toast, and two hooks that name no screen.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galriria.ui.ComboActivity;
import com.galriria.ui.HelpActivity;
import com.galriria.ui.InnerWebActivity;
import com.galriria.ui.MoreActivity;
import com.galriria.ui.OrderComboActivity;
import com.galriria.ui.QueryBalanceActivity;
import com.galriria.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The URL hooks of the in-app web page. */
public class InnerWebTest extends AppTest {

	// opens a server page, then follows the link the page gives: the client overrides it into loadUrl,
	// and the WebView reports the loaded resource to the client as it loads it
	static InnerWebActivity follow(String hook) {
		String page = server.url() + "/MobileInterface/Goto?Key=Exchange";
		InnerWebActivity a = start(InnerWebActivity.class, new Intent(app(), InnerWebActivity.class).setData(Uri.parse(page)));
		WebView wv = a.findViewById(R.id.webView);
		// The page must have loaded before the client is used.
		assertEquals(page, shadowOf(wv).getLastLoadedUrl());
		WebViewClient c = shadowOf(wv).getWebViewClient();
		// true means the client handled the link itself, which makes the hooked URL the last
		// loaded one for the next line.
		assertTrue(c.shouldOverrideUrlLoading(wv, page + "&" + hook));
		c.onLoadResource(wv, shadowOf(wv).getLastLoadedUrl());
		return a;
	}

	static void leadsTo(String hook, Class<? extends Activity> screen) {
		InnerWebActivity a = follow(hook);
		assertTrue(hook, a.isFinishing());
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hooksOpenScreensAndPaymentClosesTheOrderScreens() {
		InnerWebActivity a = follow("intent=finish");
		assertTrue(a.isFinishing());
		// The finish hook leaves the screen without starting any other screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		leadsTo("intent=queryBalance", QueryBalanceActivity.class);
		leadsTo("intent=toSettings", MoreActivity.class);
		// The key here is "Intent" with a capital I, and it still leads to the package list.
		leadsTo("Intent=getpackageList", ComboActivity.class);
		// A full class name also works as a hook.
		leadsTo("intent=" + HelpActivity.class.getName(), HelpActivity.class);

		// An order screen is opened first so the payment hook has one to close.
		OrderComboActivity order = start(OrderComboActivity.class, new Intent(app(), OrderComboActivity.class)
				.putExtra("item", "month30").putExtra("amount", 30).putExtra("title", "30元包月").putExtra("desc", ""));
		a = follow("intent=paySuccessful");
		assertTrue(order.isFinishing());
		assertTrue(a.isFinishing());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		// An unknown name and a class that is not a screen both leave the web screen open.
		assertFalse(follow("intent=noSuchScreen").isFinishing());
		assertFalse(follow("intent=com.galriria.ui.SaveCallApplication").isFinishing()); // a class, but no screen
	}
}

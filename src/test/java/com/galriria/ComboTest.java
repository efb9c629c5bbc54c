/*
 * Tests the package list and the order screen's pay channels against the server. It lists three
 * packages, opens the second one (month30) and pays through the web channel, checking the page
 * URL. It then pays through five other channels, each of which must add an order to the account
 * before the next is tried. Finally it orders two packages and checks that the account got no
 * package and no usable balance.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.galriria.server.StandInServer.Account;
import com.galriria.ui.ComboActivity;
import com.galriria.ui.InnerWebActivity;
import com.galriria.ui.OrderComboActivity;
import com.galriria.ui.R;

import org.junit.Test;

/** Packages; every pay channel of a package ends unpaid. */
public class ComboTest extends AppTest {

	/**
	 * The channel click comes before the pay button, so the pay request uses that channel.
	 */
	private static void pay(OrderComboActivity order, int channel) {
		order.findViewById(channel).performClick();
		order.findViewById(R.id.pay_combo).performClick();
	}

	@Test
	public void everyPayChannelOfAPackageEndsUnpaid() {
		Account a = signIn("13300001101", "pass1101");
		// An installed package with this name makes the app see the pay client as present on the
		// device.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(app().getPackageManager()).installPackage(alipay);
		ComboActivity combos = start(ComboActivity.class);
		ListView list = combos.findViewById(R.id.lv_combo);
		waitFor("the packages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Position 1 is the second of the three rows, the month30 package.
		list.performItemClick(null, 1, 1);
		Intent in = next(combos);
		assertEquals("month30", in.getStringExtra("item"));
		OrderComboActivity order = start(OrderComboActivity.class, in);

		pay(order, R.id.alipay_web);
		Intent web = next(order);
		assertEquals(InnerWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getDataString(), web.getDataString().startsWith(server.url()
				+ "/MobileInterface/AlipayWap?Item=month30&Amount=30&Quantity=1&UserID=" + a.id));
		for (int channel : new int[] { R.id.union_card, R.id.alipay_client, R.id.wechat_pay, R.id.mobile_market,
				R.id.telecom_pay }) {
			// This is a snapshot of the account's order channels. The wait below ends only when a
			// new order changes it, so each channel is checked in turn.
			String before = RechargeTest.channels(a);
			pay(order, channel);
			waitFor("an order", () -> !RechargeTest.channels(a).equals(before));
		}
		// Each channel contributes one entry, in click order, and every entry ends in the amount
		// 30.
		assertEquals("unionpaymonth3030,alipay_clientmonth3030,wechatpaymonth3030,mmiapmonth3030,telecomiap30",
				RechargeTest.channels(a));
		// two packages: UnionPay sends the total
		order.findViewById(R.id.add_one).performClick();
		// After add_one the quantity is 2, so the wait accepts an order whose amount times
		// quantity is 30 × 2 = 60.
		pay(order, R.id.union_card);
		waitFor("an order for two", () -> server.orders().stream().anyMatch(o -> o.userId == a.id && o.quantity == 2
				&& o.channel.equals("unionpay") && o.amount * o.quantity == 60));
		assertTrue(a.combos.isEmpty());
		assertEquals(0, a.usable);
	}
}

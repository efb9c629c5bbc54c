package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.entity.RechargeAmount;
import com.galriria.helper.ConfigService;
import com.galriria.rmi.GetRechargeAmount;
import com.galriria.rmi.bean.PayChannel;
import com.galriria.server.StandInServer.Account;
import com.galriria.ui.MainActivity;
import com.galriria.ui.OrderComboActivity;
import com.galriria.ui.R;
import com.galriria.ui.RechargeCardInputActivity;
import com.galriria.ui.RechargeMoneyActivity;
import com.galriria.ui.SaveCallApplication;

import java.net.ServerSocket;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recharge page (amounts, cards, phone-bill payments). */
public class RechargeTest extends AppTest {

	// the recharge page of the main screen, its amounts loaded
	static MainActivity rechargePage(int amounts) {
		MainActivity main = start(MainActivity.class);
		// The rb_message tab is the one that shows the recharge page.
		main.findViewById(R.id.rb_message).performClick();
		// The container exists only once the page is built, and it is filled when the amounts
		// arrive, so both conditions are awaited.
		waitFor("the amounts", () -> main.findViewById(R.id.linear_amount_container) != null
				&& ((LinearLayout) main.findViewById(R.id.linear_amount_container)).getChildCount() == amounts);
		return main;
	}

	static String channels(Account a) {
		// Keeps that user's orders in the server's order, writing each as channel, item and the
		// amount cut to an int, joined by commas.
		return server.orders().stream().filter(o -> o.userId == a.id).map(o -> o.channel + o.item + (int) o.amount)
				.collect(Collectors.joining(","));
	}

	// types a card on the card screen the page opened and submits it; the toast shown
	private static String card(Activity main, String number, String password) {
		main.findViewById(R.id.btn_recharge_savecall).performClick();
		Intent in = next(main);
		// The card button opens the card screen with recharge type 1. That same intent is started,
		// so the screen gets its extras.
		assertEquals(1, in.getIntExtra("rechargetype", 0));
		RechargeCardInputActivity screen = start(RechargeCardInputActivity.class, in);
		((EditText) screen.findViewById(R.id.et_card_number)).setText(number);
		((EditText) screen.findViewById(R.id.et_card_password)).setText(password);
		// Reset first so the wait sees only the toast of this submit.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_card_submit).performClick();
		waitFor("the card's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void amountsComeFromTheServerAndACardCountsOnce() throws Exception {
		Account a = signIn("13300001001", "pass1001");
		MainActivity main = rechargePage(4);
		// The fourth amount row, at index 3.
		LinearLayout row = (LinearLayout) ((LinearLayout) main.findViewById(R.id.linear_amount_container)).getChildAt(3);
		assertEquals("100元", ((TextView) row.findViewById(R.id.tv_amount_value)).getText().toString());
		assertEquals("充100元送10元", ((TextView) row.findViewById(R.id.tv_amount_desc)).getText().toString());

		// 50.00 yuan is credited as 5000 fen. Using the same card again is refused and the balance
		// stays at 5000.
		assertEquals("充值成功，到账50.00元", card(main, "8000000001", "123456"));
		assertEquals(5000, a.usable);
		assertEquals("该充值卡已被使用", card(main, "8000000001", "123456"));
		assertEquals(5000, a.usable);

		// leaving while the amounts still load takes the wait dialog along
		try (ServerSocket silent = new ServerSocket(0)) {
			// The bound socket accepts connections but never answers, so the amount request hangs.
			// Clearing the cached amount list forces the screen to fetch, and the socket closes
			// when the try block ends.
			ConfigService.getConfigService().setString("ServerUrl", "http://127.0.0.1:" + silent.getLocalPort());
			SaveCallApplication.mRechargeAmountList = null;
			ActivityController<RechargeMoneyActivity> c = Robolectric.buildActivity(RechargeMoneyActivity.class).setup();
			// setup() runs the screen through create, start and resume, and the wait dialog is
			// showing while the amounts load.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			c.destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void phoneBillPaymentsEndUnpaid() {
		Account a = signIn("13300001002", "pass1002");
		MainActivity main = rechargePage(4);
		// MM: the phone-bill tab, "China Mobile", then the first plan
		main.findViewById(R.id.rb_recharge_by_phone).performClick();
		main.findViewById(R.id.rl_cmcc).performClick();
		LinearLayout plans = main.findViewById(R.id.recharge_by_phone);
		// The MM plans are filled in asynchronously, four of them.
		waitFor("the MM plans", () -> plans.getChildCount() == 4);
		plans.getChildAt(0).performClick();
		// Clicking a plan records an MM order for 10.
		waitFor("the MM order", () -> channels(a).equals("mmiap10"));

		// Telecom (and UnionPay) from the order screen of an amount
		main.findViewById(R.id.rb_recharge_online).performClick();
		((LinearLayout) main.findViewById(R.id.linear_amount_container)).getChildAt(0).performClick();
		Intent in = next(main);
		// The first amount row opens the order screen for 10.
		assertEquals(10, in.getIntExtra("amount", 0));
		OrderComboActivity order = start(OrderComboActivity.class, in);
		// Each payment picks a channel and then pays, adding one order per click.
		order.findViewById(R.id.telecom_pay).performClick();
		order.findViewById(R.id.pay_combo).performClick();
		waitFor("the telecom order", () -> channels(a).equals("mmiap10,telecomiap10"));
		order.findViewById(R.id.union_card).performClick();
		order.findViewById(R.id.pay_combo).performClick();
		waitFor("the UnionPay order", () -> channels(a).equals("mmiap10,telecomiap10,unionpay10"));
		// None of the orders credits the account, and the order screen stays open.
		assertEquals(0, a.usable);
		assertFalse(order.isFinishing());
	}

	@Test
	public void amountsParseWithTheirOwnPayChannels() {
		StringBuilder got = new StringBuilder();
		// Without a channel, each amount lists both the mmiap and telecomiap codes. With
		// "telecomiap", each lists only that channel. Only channels whose names end in "iap" are
		// recorded.
		for (String channel : new String[] { null, "telecomiap" }) {
			GetRechargeAmount amounts = new GetRechargeAmount(app(), channel);
			assertTrue(amounts.doSubmit());
			assertEquals(0, amounts.getResult().iCode);
			for (RechargeAmount r : amounts.getResult().amounts) {
				// The fields are joined with no separator: priority 1, title "10元" and value 10
				// read as "110元10".
				got.append(' ').append(r.priority).append(r.title).append((int) r.value);
				for (PayChannel c : r.payChannels)
					if (c.name.endsWith("iap"))
						got.append(',').append(c.name).append('=').append(c.payCode);
			}
		}
		assertEquals(" 110元10,mmiap=3000088810,telecomiap=TC10 230元30,mmiap=3000088830,telecomiap=TC30"
				+ " 350元50,mmiap=3000088850,telecomiap=TC50 4100元100,mmiap=30000888100,telecomiap=TC100"
				+ " 110元10,telecomiap=TC10 230元30,telecomiap=TC30 350元50,telecomiap=TC50 4100元100,telecomiap=TC100",
				got.toString());
	}

	@Test
	public void cardScreenRejectsEmptyInputAndACardOfAnotherKind() {
		Account a = signIn("13300001003", "pass1003");
		Intent in = new Intent(app(), RechargeCardInputActivity.class).putExtra("rechargetype", 2);
		RechargeCardInputActivity screen = start(RechargeCardInputActivity.class, in);
		// Recharge type 2 labels the screen as a China Mobile card.
		assertEquals("中国移动充值卡", ((TextView) screen.findViewById(R.id.tv_card_type)).getText().toString());
		screen.findViewById(R.id.btn_card_submit).performClick();
		// Empty fields are refused at once, before any request, so the toast is checked without
		// waiting.
		assertEquals("请输入卡号和密码", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_card_number)).setText("8000000002");
		((EditText) screen.findViewById(R.id.et_card_password)).setText("234567");
		screen.findViewById(R.id.btn_card_submit).performClick();
		// The server's refusal arrives asynchronously. The balance stays 0 and the screen stays
		// open.
		waitFor("the answer", () -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, a.usable);
		assertFalse(screen.isFinishing());
	}
}

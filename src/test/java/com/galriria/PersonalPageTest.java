package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriria.helper.GlobalVariable;
import com.galriria.server.StandInServer.Account;
import com.galriria.ui.MainActivity;
import com.galriria.ui.PromotionsActivity;
import com.galriria.ui.QueryBalanceActivity;
import com.galriria.ui.R;
import com.galriria.ui.SignInActivity;

import java.util.Map;

import org.junit.Test;

/** Jobs 12 and 13: the personal page, its tiles, balance query, promotions and daily sign-in. */
public class PersonalPageTest extends AppTest {

	// an account with a balance and points, signed in, its account info loaded
	private static Account signedIn(String mobile, int usable, int points) {
		// The password is "pw" followed by the whole number.
		Account a = server.register(mobile, "pw" + mobile);
		a.usable = usable;
		a.points = points;
		signIn(mobile, "pw" + mobile);
		// Account info arrives asynchronously after sign-in. Waiting for both values ensures
		// screens started afterwards read the server's figures.
		waitFor("the account info", () -> GlobalVariable.integral == points && GlobalVariable.iUsableBalance == usable);
		return a;
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void showsTheAccountAndEachTileOpensItsScreen() {
		Account a = signedIn("13300001201", 1234, 56);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.rb_personal).performClick();
		// The page's views exist only once the personal tab has built them.
		waitFor("the personal page", () -> main.findViewById(R.id.tv_username) != null);
		assertEquals("账号：13300001201", text(main.findViewById(R.id.tv_username)));
		assertEquals("余额：13.34", text(main.findViewById(R.id.tv_balance)));
		assertEquals("积分：56", text(main.findViewById(R.id.tv_integral)));

		StringBuilder seen = new StringBuilder();
		// The three rows of tiles are clicked child by child, and next(main) takes the screen each
		// click opened.
		for (int id : new int[] { R.id.ll_first, R.id.ll_second, R.id.ll_third }) {
			LinearLayout tiles = main.findViewById(id);
			for (int i = 0; i < tiles.getChildCount(); i++) {
				tiles.getChildAt(i).performClick();
				Intent in = next(main);
				String screen = in.getComponent().getClassName();
				// Only the simple class name after the last dot is recorded.
				seen.append(' ').append(screen.substring(screen.lastIndexOf('.') + 1));
				// Tiles that open a web page carry a Goto URL on the server with the account's id
				// as UserID. Its Key is recorded after a colon.
				if (in.getData() != null) {
					assertTrue(in.getDataString().startsWith(server.url() + "/MobileInterface/Goto?"));
					assertEquals(String.valueOf(a.id), in.getData().getQueryParameter("UserID"));
					seen.append(':').append(in.getData().getQueryParameter("Key"));
				}
			}
		}
		// The expected string follows the click order: row by row, left child first.
		assertEquals(" PromotionsActivity SignInActivity IntegralWallActivity InnerWebActivity:Exchange"
				+ " InnerWebActivity:WAPOffice GameHallActivity AppWallMainActivity InnerWebActivity:Lottery", seen.toString());
	}

	@Test
	public void balancePromotionsAndDailySignIn() {
		Account a = signedIn("13300001301", 2000, 7);
		TextView balance = start(QueryBalanceActivity.class).findViewById(R.id.tv_balance);
		waitFor("the balance", () -> text(balance).equals("余额：21.00元\n积分：7"));

		// the promotions the sign-in fetched are dropped: the screen fetches them itself
		SharedPreferences prefs = app().getSharedPreferences("SystemConfig", 0);
		waitFor("the sign-in's promotions", () -> prefs.contains("PromotionsInfos"));
		// clear() empties the whole SystemConfig file, not only the promotions key, so the screen
		// fetches its promotions itself.
		prefs.edit().clear().commit();
		ListView notes = start(PromotionsActivity.class).findViewById(R.id.lv_promotions);
		waitFor("the promotions", () -> notes.getAdapter().getCount() == 2);
		assertEquals("充值优惠", ((Map<?, ?>) notes.getAdapter().getItem(0)).get("title"));
		assertEquals("签到送积分", ((Map<?, ?>) notes.getAdapter().getItem(1)).get("title"));

		TextView signed = start(SignInActivity.class).findViewById(R.id.tv_sign_result);
		// The daily sign-in adds 10 points: 7 + 10 = 17, both on screen and on the server's
		// account.
		waitFor("signed in", () -> text(signed).equals("签到成功，获得10积分\n当前积分：17"));
		assertEquals(17, a.points);
		// A second sign-in on the same day is refused and the points stay at 17.
		TextView again = start(SignInActivity.class).findViewById(R.id.tv_sign_result);
		waitFor("already signed in", () -> text(again).equals("今天已经签到过了，明天再来吧"));
		assertEquals(17, a.points);
	}
}

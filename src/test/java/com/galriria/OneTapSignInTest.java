package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galriria.helper.GlobalVariable;
import com.galriria.ui.AutoAuthorize;
import com.galriria.ui.MainActivity;
import com.galriria.ui.R;
import com.galriria.ui.StartMode;
import com.galriria.ui.UserBinderActivity;
import com.galriria.ui.UserLoginActivity;
import com.galriria.ui.UserRegistActivity;
import com.galriria.ui.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import mm.purchasesdk.MMUserClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One-tap sign-in through QQ, Weibo, WeChat and China Mobile MM. */
public class OneTapSignInTest extends AppTest {
	/**
	 * Compared exactly with the latest toast when the MM route fails.
	 */
	static final String MM_FAILED = "出错啦，授权登陆失败！请选择其它通道吧~~~~";

	@Before
	@After
	public void nobodySignedIn() {
		// Null users make each SDK answer as though nobody is signed in.
		Tencent.setSignedInUser(null, null);
		LoginButton.setSignedInUser(null, null);
		WXAPIFactory.setSignedInUser(null);
		MMUserClient.setSignedInUser(null, null, null);
	}

	static String name(Intent i) {
		// Requires an explicit intent: a null component would throw here.
		return i.getComponent().getClassName();
	}

	/** taps the button and follows the answer through AutoAuthorize: the screen that one opens */
	static Intent tap(Class<? extends Activity> screen, int button) {
		// Starts the screen, clicks the button and takes the first activity it started. A WeChat
		// answer is run through WXEntryActivity first, and its next intent is followed instead.
		// The route must reach AutoAuthorize, and the result is whatever AutoAuthorize starts.
		Activity a = start(screen);
		a.findViewById(button).performClick();
		Intent i = next(a);
		if (name(i).equals(WXEntryActivity.class.getName()))
			i = next(start(WXEntryActivity.class, i));
		assertEquals(AutoAuthorize.class.getName(), name(i));
		return next(start(AutoAuthorize.class, i));
	}

	static UserBinderActivity binder(Intent i, String number) {
		assertEquals(UserBinderActivity.class.getName(), name(i));
		// The intent is passed on so its extras reach the binder.
		UserBinderActivity b = start(UserBinderActivity.class, i);
		((TextView) b.findViewById(R.id.et_phone_number)).setText(number);
		b.findViewById(R.id.btn_get_verification).performClick();
		// The code request is answered asynchronously, so the test waits until the server holds a
		// code for that number.
		waitFor("a verify code", () -> server.verifyCode(number) != null);
		return b;
	}

	static void enter(UserBinderActivity b, String code) {
		((TextView) b.findViewById(R.id.et_verification_code)).setText(code);
		b.findViewById(R.id.btn_binder_login).performClick();
	}

	@Test
	public void cancelledSignInLeavesTheUserOnTheScreen() {
		// All four buttons are clicked on each of the three entry screens while nobody is signed
		// in.
		for (Class<? extends Activity> c : new Class[] { StartMode.class, UserLoginActivity.class, UserRegistActivity.class }) {
			ShadowToast.reset();
			Activity a = start(c);
			for (int id : new int[] { R.id.btn_qq, R.id.btn_sina, R.id.btn_mobile_market, R.id.btn_wechat })
				a.findViewById(id).performClick();
			// The first activity the clicks started is run as WXEntryActivity. Afterwards the
			// entry screen must have started nothing more and must still be open.
			start(WXEntryActivity.class, next(a));
			// The MM failure arrives asynchronously, as a toast.
			waitFor("the MM answer", () -> MM_FAILED.equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void signedInUsersBindANumberOnceThenGoStraightToTheMainScreen() {
		// The Weibo and WeChat users stay fixed for the whole test, while the QQ user changes per
		// row.
		LoginButton.setSignedInUser("3102", "wt");
		WXAPIFactory.setSignedInUser("wx-3103");
		// Each row holds an entry screen, a button and the number to bind. The QQ uid is built
		// from that number, so the two QQ rows are two different QQ users.
		Object[][] ways = { { StartMode.class, R.id.btn_qq, "13103000001" }, { UserLoginActivity.class, R.id.btn_qq, "13103000007" },
				{ UserLoginActivity.class, R.id.btn_sina, "13103000002" }, { UserRegistActivity.class, R.id.btn_wechat, "13103000003" } };
		for (Object[] w : ways) {
			String n = (String) w[2];
			Tencent.setSignedInUser("qq-" + n, "qt");
			StartMode.tencent = null; // as in a process where StartMode never opened
			UserBinderActivity b = binder(tap((Class) w[0], (Integer) w[1]), n);
			enter(b, server.verifyCode(n));
			assertStarts(b, MainActivity.class);
			// A completed binding marks the server's account as verified.
			assertTrue(server.account(n).verified);
		}
		// The second pass repeats every tap with the same users. Each user is now bound, so
		// AutoAuthorize opens MainActivity at once.
		for (Object[] w : ways) {
			Tencent.setSignedInUser("qq-" + w[2], "qt");
			assertEquals(MainActivity.class.getName(), name(tap((Class) w[0], (Integer) w[1])));
		}
	}

	@Test
	public void mmNumberSignsInWithItsAccessTokenAndAnUnknownTokenDoesNot() {
		// The server maps this token to the number, so sign-in succeeds and GlobalVariable takes
		// the number and the server's password.
		MMUserClient.setSignedInUser("13103000004", "mm-3104", "mmtoken3104");
		server.addAccessToken("mmtoken3104", "13103000004");
		assertEquals(MainActivity.class.getName(), name(tap(StartMode.class, R.id.btn_mobile_market)));
		assertEquals("13103000004", GlobalVariable.Mobile);
		assertEquals(server.account("13103000004").password, GlobalVariable.Password);
		// A token the server does not know leads to the login screen, and no account is created.
		MMUserClient.setSignedInUser("13103000006", "mm-3106", "unknown3106");
		assertEquals(UserLoginActivity.class.getName(), name(tap(StartMode.class, R.id.btn_mobile_market)));
		assertNull(server.account("13103000006"));
	}

	@Test
	public void binderRefusesMismatchedAndExpiredCodes() {
		// The binder is opened without a tap, so the mode and the uid a tap would leave are set
		// directly.
		GlobalVariable.loginMode = UserBinderActivity.WECHAT;
		GlobalVariable.thirdPartyUid = "wx-3105";
		UserBinderActivity b = binder(new Intent(app(), UserBinderActivity.class), "13103000005");
		String code = server.verifyCode("13103000005");
		// Appending a digit always makes the code differ from the issued one.
		enter(b, code + "0");
		waitFor("mismatch", () -> "验证码不匹配".equals(ShadowToast.getTextOfLatestToast()));
		server.expireVerifyCode("13103000005");
		// The right code after expiry gets the timeout toast, and neither attempt creates an
		// account.
		enter(b, code);
		waitFor("expired", () -> "验证码超时".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.account("13103000005"));
	}
}

package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.AccountTransfer;
import com.galriria.rmi.GetMoblieNumberByAccessToken;
import com.galriria.rmi.SetSMSSignature;
import com.galriria.server.StandInServer;

import org.junit.Test;

/** The rmi calls no screen makes, against the stand-in. */
public class PublicRmiTest extends AppTest {

	@Test
	public void smsSignatureIsStoredAndABadSessionIsRefused() {
		StandInServer.Account a = signIn("13600000501", "pass25");
		// A result of 0 means stored. With a stale session key the call returns BAD_SESSION and
		// the stored signature stays as it was.
		assertEquals(0, new SetSMSSignature().doSubmit("【张三】"));
		assertEquals("【张三】", a.signature);
		GlobalVariable.SessionKey = "stale";
		assertEquals(StandInServer.BAD_SESSION, new SetSMSSignature().doSubmit("【李四】"));
		assertEquals("【张三】", a.signature);
	}

	@Test
	public void transferMovesFenBetweenAccountsAndNoOverdraft() {
		StandInServer.Account to = server.register("13600000503", "pass25"), from = signIn("13600000502", "pass25");
		from.usable = 1000;
		AccountTransfer t = new AccountTransfer(app());
		// Amounts are yuan and balances fen: 2.5 moves 250 fen, so 1000 becomes 750 and the
		// receiver gets 250.
		assertTrue(t.doSubmit("13600000503", 2.5));
		assertEquals(0, t.getResult().iCode);
		assertEquals(750, from.usable);
		assertEquals(250, to.usable);
		// 7.51 is 751 fen, more than the 750 left. The request still completes (true), but it
		// returns code 1 and moves nothing.
		assertTrue(t.doSubmit("13600000503", 7.51));
		assertEquals(1, t.getResult().iCode);
		assertEquals(750, from.usable);
		// An empty receiver number makes doSubmit return false.
		assertFalse(t.doSubmit("", 1));
	}

	@Test
	public void registeredTokenYieldsTheNumber() {
		server.addAccessToken("token-1360504", "13600000504");
		GetMoblieNumberByAccessToken g = new GetMoblieNumberByAccessToken(app());
		// A known token gives code 0 with the number and that account's password. An unknown token
		// still completes the request but returns code 1.
		assertTrue(g.doSubmit("token-1360504", "device-1"));
		assertEquals(0, g.getMobileResp().code);
		assertEquals("13600000504", g.getMobileResp().mobileNumber);
		assertEquals(server.account("13600000504").password, g.getMobileResp().password);
		assertTrue(g.doSubmit("token-unknown", "device-1"));
		assertEquals(1, g.getMobileResp().code);
	}
}

// Stand-in for the operator's server and app server (test side): see the class comment below.
package com.galriria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Test-side stand-in for the operator's server (and the app wall's app server) that the app talks to:
 * POST <server>/MobileInterface/<Name> with a JSON body (AccountTransfer: form-urlencoded), reply plain
 * XML, UTF-8. Plain JDK HttpServer on 127.0.0.1 and a free port, started in-process by the tests and
 * the start. State is kept in memory and computed from the requests: accounts (password, session key,
 * balance in fen, points, packages), verify codes, the SMS it sends, orders (created unpaid, never
 * credited), share and invite logs. Offers (amounts, packages, cards, notes, apps) are seeded below.
 * Also serves /apk/<name>.apk (a small generated zip, Range supported) and /img/<name>.png.
 */
public class StandInServer {
	/** session key or password invalid (0x20000001) */
	public static final int BAD_SESSION = 0x20000001;
	static final int BAD_CLIENT = 0x20000011, NEW_GIVEN = 100, SIGN_IN = 10, EARN = 20, INVITE = 50, SHARE_DAYS = 1;

	public static class Account {
		public final int id;
		public final String number;
		public String password, sessionKey, imPassword, sipPassword, signature = "";
		/** balance in fen */
		public int usable, given = NEW_GIVEN, points;
		public boolean showCaller, verified;
		/** ActiveSession calls received */
		public int heartbeats;
		/** session keys ended on the server (expireSession) */
		final Set<String> endedKeys = new HashSet<>();
		/** packages the account holds (combo items) */
		public final Set<String> combos = new HashSet<>();
		/** shares: what = shareType, value = points earned; invites: what = invited number */
		public final List<Log> shares = new ArrayList<>(), invites = new ArrayList<>();
		final Set<String> rewarded = new HashSet<>();
		String signedIn;

		Account(int id, String number, String password) {
			this.id = id;
			this.number = number;
			this.password = password;
		}
	}

	public record Log(String what, long time, int value) {
	}

	public record Sms(String from, String to, String text) {
	}

	/** an order for a pay channel; the stand-in never sees a payment, so it stays unpaid */
	public static class Order {
		public final String no, channel, item;
		public final int userId, quantity;
		/** yuan */
		public final double amount;
		public String telecomOrderNo;

		Order(String no, int userId, String channel, String item, double amount, int quantity) {
			this.no = no;
			this.userId = userId;
			this.channel = channel;
			this.item = item;
			this.amount = amount;
			this.quantity = quantity;
		}
	}

	static final int[] AMOUNTS = { 10, 30, 50, 100 };
	// item, amount (yuan), title, desc; "xianhao" is the package that shows the caller's number
	static final String[][] COMBOS = { { "xianhao", "10", "来电显号", "拨打电话时对方看到您的手机号码，30天有效" },
			{ "month30", "30", "30元包月", "30天内国内通话300分钟" }, { "month50", "50", "50元包月", "30天内国内通话600分钟" } };
	// card number, password, recharge type (1 own card, 2 mobile, 3 unicom, 4 telecom), fen
	static final String[][] CARDS = { { "8000000001", "123456", "1", "5000" }, { "8000000002", "234567", "1", "10000" },
			{ "1300000000000001", "111111", "2", "3000" }, { "1500000000000002", "222222", "3", "5000" },
			{ "1800000000000003", "333333", "4", "10000" } };
	static final String[][] PROMOTIONS = { { "充值优惠", "充值100元送20元通话费，活动期间有效。" },
			{ "签到送积分", "每天签到可领取积分，积分可兑换通话费。" } };
	static final String[][] HELP = { { "如何拨打电话？", "在拨号盘输入号码后点击呼叫，网络电话通过网络为您接通。" },
			{ "如何充值？", "在充值页面选择金额和支付方式，也可以使用充值卡。" }, { "资费如何计算？", "国内通话按分钟计费，具体以套餐说明为准。" },
			{ "忘记密码怎么办？", "在登录页点击忘记密码，密码将以短信发送到您的手机。" } };
	// shareType, model, reward (points), title
	static final String[][] SHARES = { { "qq", "invite", "20", "邀请QQ好友" }, { "wechat", "invite", "20", "邀请微信好友" },
			{ "sms", "invite", "20", "短信邀请好友" }, { "friCircle", "share", "10", "分享到朋友圈" },
			{ "qzone", "share", "10", "分享到QQ空间" }, { "weibo", "share", "10", "分享到微博" } };
	static final String[][] MERCHANTS = { { "youmi", "有米积分墙" }, { "waps", "万普积分墙" }, { "dianjoy", "点乐积分墙" } };
	static final String[][] CATEGORIES = { { "tool", "工具" }, { "game", "游戏" }, { "life", "生活" } };
	// appID, name, package, category, points, desc
	static final String[][] APPS = { { "1", "计算器", "com.example.calc", "tool", "10", "简单好用的计算器" },
			{ "2", "手电筒", "com.example.torch", "tool", "5", "一键打开手电筒" }, { "3", "连连看", "com.example.match", "game", "20", "经典连连看" },
			{ "4", "方块消除", "com.example.blocks", "game", "20", "休闲益智小游戏" }, { "5", "天气", "com.example.weather", "life", "10", "每日天气预报" } };
	// IMSI prefix (MCC), Locale country, nation code
	static final String[][] NATIONS = { { "460", "CN", "0086" }, { "31", "US", "001" }, { "302", "CA", "001" },
			{ "234", "GB", "0044" }, { "454", "HK", "00852" }, { "455", "MO", "00853" }, { "466", "TW", "00886" },
			{ "440", "JP", "0081" }, { "450", "KR", "0082" }, { "262", "DE", "0049" }, { "208", "FR", "0033" } };
	static final String CODECS = el("Codec", "Name", "PCMU/8000/1", "Type", "audio", "Priority", "240")
			+ el("Codec", "Name", "PCMA/8000/1", "Type", "audio", "Priority", "230")
			+ el("Codec", "Name", "G729/8000/1", "Type", "audio", "Priority", "220");

	private final HttpServer http;
	private final Map<String, Function<Req, String>> api = new HashMap<>();
	private final Map<Integer, Account> byId = new HashMap<>();
	private final Map<String, Account> byNumber = new HashMap<>();
	// number -> {code, expiry ms}
	private final Map<String, Object[]> codes = new HashMap<>();
	// access token -> number; "LoginMode:uid" -> number
	private final Map<String, String> tokens = new HashMap<>(), bound = new HashMap<>();
	private final Set<String> usedCards = new HashSet<>();
	private final List<Sms> sms = new ArrayList<>();
	private final List<Order> orders = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final SecureRandom rnd = new SecureRandom();
	private PrivateKey rsa;
	private String imHost = "127.0.0.1", imDomain = "localhost", latest;
	private int imPort = 5222, nextId = 10001, seq;

	public static StandInServer start() throws IOException {
		return new StandInServer();
	}

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", this::serve);
		handlers();
		http.start();
	}

	/** "http://127.0.0.1:<port>", for both ServerUrl and AppServerUrl */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---- for tests: seed and read state

	/** registers the number (or sets the password of the existing account) */
	public synchronized Account register(String mobile, String password) {
		String n = num(mobile);
		if (n == null)
			throw new IllegalArgumentException("malformed number " + mobile);
		Account a = byNumber.get(n);
		if (a == null)
			return create(n, password);
		a.password = password;
		return a;
	}

	/** the account of that number, null when none */
	public synchronized Account account(String mobile) {
		return byNumber.get(num(mobile));
	}

	/** every SMS the server sent (verify codes, passwords, SendMessage), oldest first */
	public synchronized List<Sms> sms() {
		return new ArrayList<>(sms);
	}

	/** the pending verify code of the number, null when none */
	public synchronized String verifyCode(String mobile) {
		Object[] c = codes.get(num(mobile));
		return c == null ? null : (String) c[0];
	}

	public synchronized void expireVerifyCode(String mobile) {
		Object[] c = codes.get(num(mobile));
		if (c != null)
			c[1] = 0L;
	}

	/** ends the account's session on the server (as a login elsewhere does): its key is replaced */
	public synchronized void expireSession(String mobile) {
		Account a = byNumber.get(num(mobile));
		a.endedKeys.add(a.sessionKey);
		a.sessionKey = hex(16);
	}

	/** an access token (China Mobile number lookup) standing for that number */
	public synchronized void addAccessToken(String token, String mobile) {
		tokens.put(token, num(mobile));
	}

	public synchronized List<Order> orders() {
		return new ArrayList<>(orders);
	}

	/** AutoUpdate offers <url>/apk/update.apk to clients not sending this version; null: no update */
	public synchronized void setLatestVersion(String version) {
		latest = version;
	}

	/** the IM (XMPP) server that UserLogin / GetUserChat name */
	public synchronized void setImServer(String host, int port, String domain) {
		imHost = host;
		imPort = port;
		imDomain = domain;
	}

	// ---- requests

	private final class Req {
		final Map<String, String> p = new HashMap<>();

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k) {
			return toInt(s(k));
		}

		// the account of UserID + SessionKey, null when they don't match
		Account acc() {
			Account a = byId.get(i("UserID"));
			return a != null && a.sessionKey.equals(s("SessionKey")) ? a : null;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			// from the request line as sent: "//MobileInterface/..." (ReportAppStatus) parses as an authority
			String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/");
			String type = "text/xml; charset=UTF-8";
			String name = path.substring(path.lastIndexOf('/') + 1), range = ex.getRequestHeaders().getFirst("Range");
			byte[] in = ex.getRequestBody().readAllBytes(), out = null;
			int status = 200;
			synchronized (this) {
				Function<Req, String> h = path.startsWith("/MobileInterface/") ? api.get(name) : null;
				if (h != null) {
					Req r = new Req();
					parse(r.p, ex.getRequestURI().getRawQuery());
					String body = new String(in, UTF_8).trim();
					if (body.startsWith("{"))
						json(r.p, body);
					else
						parse(r.p, body);
					String s;
					try {
						s = h.apply(r);
					} catch (RuntimeException e) {
						e.printStackTrace();
						s = html("error", String.valueOf(e));
						status = 500;
					}
					if (s.startsWith("<html"))
						type = "text/html; charset=UTF-8";
					else
						s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + s + "</response>";
					out = s.getBytes(UTF_8);
				} else if (path.startsWith("/apk/") && name.endsWith(".apk") && apkNames().contains(name)) {
					out = file(name);
					type = "application/vnd.android.package-archive";
				} else if (path.startsWith("/img/") && name.endsWith(".png")) {
					out = file(name);
					type = "image/png";
				}
			}
			if (out == null) {
				out = "not found".getBytes(UTF_8);
				status = 404;
			} else if (range != null && range.matches("bytes=\\d+-.*")) {
				int from = toInt(range.substring(6, range.indexOf('-')));
				if (from >= 0 && from < out.length) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
					out = Arrays.copyOfRange(out, from, out.length);
					status = 206;
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	// form-urlencoded / query text
	private static void parse(Map<String, String> p, String s) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0)
					p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
			}
	}

	// a flat JSON object; non-string values are kept as their text, null drops the key
	private static void json(Map<String, String> p, String s) {
		int[] i = { 1 };
		while (true) {
			skip(s, i);
			if (i[0] >= s.length() || s.charAt(i[0]) == '}')
				return;
			if (s.charAt(i[0]) == ',') {
				i[0]++;
				continue;
			}
			String k = str(s, i);
			skip(s, i);
			i[0]++; // ':'
			skip(s, i);
			String v;
			if (s.charAt(i[0]) == '"')
				v = str(s, i);
			else {
				int b = i[0];
				while (i[0] < s.length() && ",}".indexOf(s.charAt(i[0])) < 0)
					i[0]++;
				v = s.substring(b, i[0]).trim();
				if (v.equals("null"))
					continue;
			}
			p.put(k, v);
		}
	}

	private static void skip(String s, int[] i) {
		while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0])))
			i[0]++;
	}

	private static String str(String s, int[] i) {
		StringBuilder b = new StringBuilder();
		for (int j = i[0] + 1;; j++) {
			char c = s.charAt(j);
			if (c == '"') {
				i[0] = j + 1;
				return b.toString();
			}
			if (c == '\\') {
				c = s.charAt(++j);
				int x = "bfnrt".indexOf(c);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(j + 1, j + 5), 16);
					j += 4;
				} else if (x >= 0)
					c = "\b\f\n\r\t".charAt(x);
			}
			b.append(c);
		}
	}

	// ---- replies

	private static String esc(Object o) {
		return o == null ? "" : String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String open(String tag, Object... kv) {
		StringBuilder b = new StringBuilder("<").append(tag);
		for (int i = 0; i < kv.length; i += 2)
			b.append(' ').append(kv[i]).append("=\"").append(esc(kv[i + 1])).append('"');
		return b.toString();
	}

	private static String el(String tag, Object... kv) {
		return open(tag, kv) + "/>";
	}

	private static String tx(String tag, Object text) {
		return "<" + tag + ">" + esc(text) + "</" + tag + ">";
	}

	// <result code="N" .../>, code first
	private static String res(int code, Object... kv) {
		Object[] a = new Object[kv.length + 2];
		a[0] = "code";
		a[1] = code;
		System.arraycopy(kv, 0, a, 2, kv.length);
		return el("result", a);
	}

	private static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3><p>" + esc(text) + "</p></body></html>";
	}

	// ---- helpers

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	// the number as the server keeps it ("0086" dropped), null when malformed
	static String num(String s) {
		if (s == null)
			return null;
		s = s.replaceAll("[\\s-]", "").replaceFirst("^\\+", "00");
		if (s.startsWith("0086"))
			s = s.substring(4);
		else if (s.startsWith("86") && s.length() == 13)
			s = s.substring(2);
		return s.matches("\\d{5,16}") && (!s.startsWith("1") || s.length() == 11) ? s : null;
	}

	private static String full(String n) {
		return n.startsWith("00") ? n : "0086" + (n.startsWith("0") ? n.substring(1) : n);
	}

	private static String[] find(String[][] rows, String key) {
		for (String[] r : rows)
			if (r[0].equalsIgnoreCase(key))
				return r;
		return null;
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b))
				s.append(String.format("%02x", x));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String random(int digits) {
		StringBuilder s = new StringBuilder();
		while (s.length() < digits)
			s.append(rnd.nextInt(10));
		return s.toString();
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		rnd.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	private Account create(String number, String password) {
		Account a = new Account(nextId++, number, password);
		a.sessionKey = hex(16);
		a.imPassword = hex(4);
		a.sipPassword = hex(4);
		byId.put(a.id, a);
		byNumber.put(number, a);
		return a;
	}

	private Set<String> apkNames() {
		Set<String> s = new HashSet<>(Arrays.asList("app.apk", "update.apk"));
		for (String[] a : APPS)
			s.add(a[2] + ".apk");
		return s;
	}

	// generated once per name, so a resumed download gets the same bytes
	private byte[] file(String name) throws IOException {
		byte[] b = files.get(name);
		if (b != null)
			return b;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		if (name.endsWith(".png")) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 48 * 48; i++)
				img.setRGB(i % 48, i / 48, name.hashCode() | 0x404040);
			ImageIO.write(img, "png", o);
		} else {
			try (ZipOutputStream z = new ZipOutputStream(o)) {
				ZipEntry e = new ZipEntry("AndroidManifest.xml");
				e.setTime(0);
				z.putNextEntry(e);
				z.write(("stand-in package " + name).getBytes(UTF_8));
			}
		}
		files.put(name, b = o.toByteArray());
		return b;
	}

	private String img(String name) {
		return url() + "/img/" + name + ".png";
	}

	// the pay channels of an amount or package; filter: only that channel
	private static String channels(String filter, String mm, String tel) {
		StringBuilder b = new StringBuilder();
		for (String[] c : new String[][] { { "alipay_client", "" }, { "alipay_wap", "" }, { "unionpay", "" },
				{ "wechatpay", "" }, { "mmiap", mm }, { "telecomiap", tel } })
			if (filter == null || filter.equals(c[0]))
				b.append(el("payChannel", "name", c[0], "payCode", c[1]));
		return b.toString();
	}

	private static String combo(String[] c) {
		return open("combo", "item", c[0], "amount", c[1], "title", c[2], "desc", c[3]) + ">"
				+ channels(null, "30000888" + c[1], "TC" + c[0]) + "</combo>";
	}

	// the full login reply (UserLogin, Authentication, UserFastLogin)
	private String login(Account a) {
		return tx("result", 0) + el("user", "id", a.id, "sessionkey", a.sessionKey, "mobile", a.number)
				+ el("config", "ServicePhone", "4000000000", "SetCallerDisplay", 1, "PreferentialInfo", PROMOTIONS[0][1],
						"UserRecommend", "推荐好友使用网络电话，双方都得积分", "EnableSignIn", 1, "VerifiedCallerFlag", a.verified ? 1 : 0,
						"SmsSignature", a.signature, "DisplayCallerFlag", a.showCaller ? 1 : 0, "ServiceTime", "09:00-21:00",
						"enableIntegralWall", 1, "enableReviewing", 0)
				+ el("Roaming", "DefaultNumber", a.number) + el("Mobile", "Number", a.number, "Verified", a.verified ? 1 : 0)
				+ phone(a) + chat(a) + CODECS;
	}

	private String phone(Account a) {
		return el("phone", "SipServer", "127.0.0.1", "sipAccount", a.number, "sipPassword", a.sipPassword, "StunServer", "",
				"SipPort", 5060, "EnableICE", 0);
	}

	private String chat(Account a) {
		return el("Chat", "Server", imHost, "Account", a.number, "Domain", imDomain, "Port", imPort, "Password", a.imPassword,
				"EnableSSL", 0, "EnableGzip", 0);
	}

	// the ClientType check of the login calls, null when fine
	private static String client(Req r) {
		return "Android".equalsIgnoreCase(r.s("ClientType")) ? null : tx("result", BAD_CLIENT);
	}

	// a new unpaid order: the unit amount must be the named package's, or any amount/package when no item is named;
	// UnionPay and the Alipay client send the total for Quantity packages, the other channels the unit price
	private Order order(Account a, String channel, String item, String amount, String quantity) {
		double v;
		try {
			v = Double.parseDouble(amount);
		} catch (Exception e) {
			return null;
		}
		int q = quantity.isEmpty() ? 1 : toInt(quantity);
		if (channel.equals("unionpay") || channel.equals("alipay_client"))
			v /= q;
		boolean ok = false;
		for (String[] c : COMBOS)
			ok |= (item.isEmpty() || item.equals(c[0])) && v == Double.parseDouble(c[1]);
		for (int x : AMOUNTS)
			ok |= item.isEmpty() && v == x;
		if (!ok || q < 1)
			return null;
		Order o = new Order(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000),
				a.id, channel, item, v, q);
		orders.add(o);
		return o;
	}

	private Order order(Req r, Account a, String channel) {
		return order(a, channel, r.s("ItemName"), r.s("Amount"), r.s("Quantity"));
	}

	private String sign(String content) {
		try {
			if (rsa == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				rsa = g.generateKeyPair().getPrivate();
			}
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(rsa);
			s.update(content.getBytes(UTF_8));
			return URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void invite(Account ref, String number) {
		ref.points += INVITE;
		ref.invites.add(new Log(number, System.currentTimeMillis(), INVITE));
	}

	// ---- one handler per /MobileInterface/<Name>

	private void handlers() {
		final String bad = res(BAD_SESSION), badText = tx("result", BAD_SESSION);
		api.put("Ping", r -> res(0));
		api.put("UserLogin", r -> {
			String n = num(r.s("Mobile")), pw = r.s("Password"), c = client(r);
			Account a = byNumber.get(n);
			return c != null ? c : n == null ? tx("result", 4) : a == null ? tx("result", 6)
					: pw.equals(a.password) || pw.equals(a.sessionKey) ? login(a)
							: tx("result", a.endedKeys.contains(pw) ? BAD_SESSION : 7);
		});
		// registration; an existing number with its password just logs in
		api.put("Authentication", r -> {
			String n = num(r.s("Mobile")), pw = r.s("Password"), c = client(r);
			if (c != null || n == null)
				return c != null ? c : tx("result", 4);
			Account a = byNumber.get(n);
			if (a == null && !pw.isEmpty()) {
				a = create(n, pw);
				Account ref = byId.get(r.i("ReferrerID"));
				if (ref != null)
					invite(ref, n);
			}
			return a != null && pw.equals(a.password) ? login(a) : tx("result", 7);
		});
		api.put("UserFastLogin", r -> {
			String uid = r.s(r.p.containsKey("OpenID") ? "OpenID" : "ThirdPartyUid"), key = r.s("LoginMode") + ":" + uid;
			String code = r.s("VerifyCode"), m = r.s("Mobile"), n = num(m), c = client(r);
			if (c != null)
				return c;
			if (m.isEmpty() && code.isEmpty()) {
				if (uid.isEmpty())
					return tx("result", 4);
				Account a = byNumber.get(bound.get(key));
				// not bound yet: no account, the app asks for a number to bind
				return a == null ? tx("result", 0) : login(a);
			}
			if (n == null)
				return tx("result", 4);
			Object[] v = codes.get(n);
			if (v == null || (Long) v[1] < System.currentTimeMillis()) {
				codes.remove(n);
				return tx("result", 19);
			}
			if (!v[0].equals(code))
				return tx("result", 20);
			codes.remove(n);
			Account a = byNumber.containsKey(n) ? byNumber.get(n) : create(n, random(6));
			a.verified = true;
			if (!uid.isEmpty())
				bound.put(key, n);
			return login(a);
		});
		api.put("RequestVerifyNumber", r -> {
			String n = num(r.s("Mobile")), code = random(6);
			if (n == null)
				return res(4);
			codes.put(n, new Object[] { code, System.currentTimeMillis() + 600000L });
			sms.add(new Sms("server", n, (r.s("Type").equals("2") ? "[语音] " : "") + "您的验证码是" + code + "，10分钟内有效。"));
			return res(0);
		});
		api.put("GetPassword", r -> {
			Account a = byNumber.get(num(r.s("Mobile")));
			if (a == null)
				return res(4);
			sms.add(new Sms("server", a.number, "您的网络电话密码是" + a.password + "，请妥善保管。"));
			return res(0);
		});
		api.put("GetUserInfo", r -> {
			Account a = r.acc();
			if (a == null)
				return bad;
			boolean internal = r.p.containsKey("InternalNumbers");
			StringBuilder b = new StringBuilder();
			int n = 0;
			for (String s : r.s(internal ? "InternalNumbers" : "MobileNumbers").split(",")) {
				Account u = internal ? byId.get(toInt(s)) : byNumber.get(num(s));
				if (u == null)
					continue;
				b.append(el("user", "number", internal ? u.number : s.trim(), "internalNumber", u.id, "fullnumber",
						full(u.number), "imSupport", 1, "directcall", 1));
				n++;
			}
			return res(0, "count", n) + b;
		});
		api.put("GetUserPhone", r -> r.acc() == null ? badText : tx("result", 0) + phone(r.acc()) + CODECS);
		api.put("GetUserChat", r -> r.acc() == null ? badText : tx("result", 0) + chat(r.acc()));
		api.put("GetUserBalance", r -> r.acc() == null ? bad : res(0) + el("balance", "usable", r.acc().usable, "given", r.acc().given));
		api.put("GetUserIntegral", r -> r.acc() == null ? bad : res(0) + el("integral", "value", r.acc().points));
		api.put("ActiveSession", r -> {
			if (r.acc() == null)
				return bad;
			r.acc().heartbeats++;
			return res(0, "next", 3600, "useLongConn", 0);
		});
		api.put("GetRechargeAmount", r -> {
			StringBuilder b = new StringBuilder(res(0, "enableRechargeCard", 1));
			for (int i = 0; i < AMOUNTS.length; i++) {
				int v = AMOUNTS[i];
				String ch = channels(r.p.get("PayChannel"), "30000888" + v, "TC" + v);
				if (!ch.isEmpty())
					b.append(open("amount", "priority", i + 1, "value", v, "title", v + "元", "description", "充" + v + "元送" + v / 10
							+ "元", "currency", "CNY", "icon", img("amount" + v)) + ">" + ch + "</amount>");
			}
			return b.toString();
		});
		api.put("GetComboList", r -> {
			StringBuilder b = new StringBuilder(res(0));
			for (String[] c : COMBOS)
				b.append(combo(c));
			return b.toString();
		});
		// showing the caller needs the "xianhao" package: 33 with that package to buy
		api.put("SetCallDisplay", r -> {
			Account a = r.acc();
			String d = r.s("Display");
			if (a == null || !d.matches("[01]"))
				return a == null ? bad : res(1);
			if (d.equals("1") && !a.combos.contains(COMBOS[0][0]))
				return res(33) + combo(COMBOS[0]);
			a.showCaller = d.equals("1");
			return res(0);
		});
		api.put("RechargeByCard", r -> {
			Account a = r.acc();
			if (a == null)
				return bad;
			for (String[] c : CARDS)
				if (c[0].equals(r.s("CardNumber")) && c[1].equals(r.s("CardPassword")) && c[2].equals(r.s("RechargeType"))) {
					if (!usedCards.add(c[0]))
						return res(42);
					a.usable += toInt(c[3]);
					return res(0, "value", c[3]);
				}
			return res(41);
		});
		api.put("MobileMarketOrderSubmit", r -> {
			Account a = r.acc();
			Order o = a == null ? null : order(r, a, "mmiap");
			return a == null ? bad : o == null ? res(1)
					: res(0) + tx("appkey", "0123456789ABCDEF") + tx("appID", "300008880000") + tx("orderNo", o.no);
		});
		api.put("MobileTelecomSubmit", r -> {
			Account a = r.acc();
			Order o = a == null ? null : order(r, a, "telecomiap");
			return a == null ? bad : o == null ? res(1)
					: res(0) + tx("appSecret", "stand-in-telecom-secret") + tx("appID", "telecom-app-id") + tx("orderNo", o.no);
		});
		// the telecom's order number for one of the account's telecom orders (the order stays unpaid)
		api.put("SubmitTelecomOrder", r -> {
			Account a = r.acc();
			if (a == null)
				return bad;
			for (Order o : orders)
				if (o.no.equals(r.s("OrderNo")) && o.userId == a.id && o.channel.equals("telecomiap") && !r.s("TelecomOrderNo").isEmpty()) {
					o.telecomOrderNo = r.s("TelecomOrderNo");
					return res(0);
				}
			return res(1);
		});
		api.put("AlipayOrderRSATrade", r -> {
			Account a = r.acc();
			Order o = a == null ? null : order(r, a, "alipay_client");
			if (o == null)
				return a == null ? bad : res(1);
			String subject = o.item.isEmpty() ? "话费充值" + (int) o.amount + "元" : find(COMBOS, o.item)[2];
			String content = "partner=\"2088000000000000\"&seller_id=\"pay@voipsvc.example\"&out_trade_no=\"" + o.no
					+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\""
					+ String.format("%.2f", o.amount * o.quantity)
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			return res(0) + tx("content", content) + tx("sign", sign(content));
		});
		api.put("UnionpayStandardOrderSubmit", r -> {
			Account a = r.acc();
			Order o = a == null ? null : order(r, a, "unionpay");
			return a == null ? bad : o == null ? res(1) : res(0) + tx("tn", "201" + o.no);
		});
		api.put("WeChatPayOrderSubmit", r -> {
			Account a = r.acc();
			Order o = a == null ? null : order(r, a, "wechatpay");
			if (o == null)
				return a == null ? bad : res(1);
			String nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + o.no;
			String sign = md5(("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
					+ prepay + "&timestamp=" + ts + "&key=stand-in").getBytes(UTF_8)).toUpperCase();
			return res(0) + tx("partnerId", "1900000109") + tx("prepayId", prepay) + tx("nonceStr", nonce) + tx("timeStamp", ts)
					+ tx("sign", sign);
		});
		api.put("GetClientConfig", r -> {
			StringBuilder b = new StringBuilder(res(0)), n = new StringBuilder();
			for (int i = 1; i <= 2; i++)
				try {
					b.append(el("scrolldetail", "img", img("ad" + i), "imgMD5", md5(file("ad" + i + ".png")), "url",
							url() + "/MobileInterface/Goto?Key=" + (i == 1 ? "Lottery" : "Exchange")));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			for (String[] p : PROMOTIONS)
				n.append(el("preferentialInfo", "title", p[0], "content", p[1]));
			b.append(open("preferentialInfos", "md5", md5(n.toString().getBytes(UTF_8)), "url", "", "activity", "") + ">" + n
					+ "</preferentialInfos>" + open("shareInfos", "shareLimit", SHARE_DAYS) + ">");
			for (String[] s : SHARES)
				b.append(el("shareInfo", "shareTitle", s[3], "shareContent", "我在用网络电话，通话省钱又清晰，快来试试！", "shareIcon", img("share_"
						+ s[0]), "shareType", s[0], "shareReward", s[2], "shareUrl", url() + "/apk/app.apk", "model", s[1]));
			return b + "</shareInfos>";
		});
		// ShareType given: records a share, with its points unless one of that type came within SHARE_DAYS
		api.put("GetUserShareLogs", r -> {
			Account a = r.acc();
			if (a == null)
				return bad;
			if (!r.s("ShareType").isEmpty()) {
				String[] s = find(SHARES, r.s("ShareType"));
				if (s == null)
					return res(1);
				long now = System.currentTimeMillis();
				int fee = toInt(s[2]);
				for (Log l : a.shares)
					if (l.what().equals(s[0]) && now - l.time() < SHARE_DAYS * 86400000L)
						fee = 0;
				a.points += fee;
				a.shares.add(new Log(s[0], now, fee));
			}
			StringBuilder b = new StringBuilder(res(0));
			for (Log l : a.shares)
				b.append(el("UserShare", "userID", a.id, "createTime", time(l.time()), "shareFee", l.value(), "shareType", l.what()));
			return b.toString();
		});
		api.put("GetUserInviteLogs", r -> {
			Account a = r.acc();
			if (a == null)
				return bad;
			// the invites of page Page (from 1), 10 a page; none past the last
			StringBuilder b = new StringBuilder(res(0));
			for (int i = Math.max(0, (r.i("Page") - 1) * 10); i < Math.min(a.invites.size(), r.i("Page") * 10); i++) {
				Log l = a.invites.get(i);
				b.append(el("UserInvite", "userPhone", l.what(), "createTime", time(l.time()), "earnIntegral", l.value()));
			}
			return b.toString();
		});
		api.put("GetIntegralWallDirectory", r -> {
			StringBuilder b = new StringBuilder(res(0));
			for (String[] m : MERCHANTS)
				b.append(el("merchant", "item", m[0], "title", m[1], "desc", "完成任务赚取积分"));
			return b.toString();
		});
		api.put("SetSMSSignature", r -> {
			Account a = r.acc();
			if (a == null || !r.p.containsKey("Signature"))
				return a == null ? bad : res(1);
			a.signature = r.s("Signature");
			return res(0);
		});
		// form-urlencoded: Account (number or user id) gets Amount fen of the usable balance
		api.put("AccountTransfer", r -> {
			Account a = r.acc(), to = byNumber.get(num(r.s("Account")));
			int f = r.i("Amount");
			if (to == null)
				to = byId.get(r.i("Account"));
			if (a == null || to == null)
				return a == null ? bad : res(6);
			if (to == a || f <= 0 || f > a.usable)
				return res(1);
			a.usable -= f;
			to.usable += f;
			return res(0);
		});
		api.put("GetGlobalNoteInfos", r -> {
			String t = r.s(r.p.containsKey("Type") ? "Type" : "NoteType");
			String[][] notes = t.equals("1") ? PROMOTIONS : t.equals("2") ? HELP : null;
			if (notes == null)
				return res(1);
			StringBuilder b = new StringBuilder(res(0, "count", notes.length));
			for (String[] n : notes)
				b.append(el("info", "title", n[0], "content", n[1]));
			return b.toString();
		});
		// one SMS per well-formed receiver; status 1 for a malformed one
		api.put("SendMessage", r -> {
			Account a = r.acc();
			if (a == null || r.s("Content").isEmpty())
				return a == null ? bad : res(1, "count", 0);
			StringBuilder b = new StringBuilder();
			int ok = 0;
			for (String s : r.s("Receivers").split(",")) {
				String n = num(s);
				if (n != null) {
					sms.add(new Sms(a.number, n, r.s("Content")));
					ok++;
				}
				b.append(el("sms", "recNumber", s.trim(), "status", n == null ? 1 : 0));
			}
			return res(0, "count", ok) + b;
		});
		api.put("UserSignIn", r -> {
			Account a = r.acc();
			String today = LocalDate.now().toString();
			if (a == null || today.equals(a.signedIn))
				return a == null ? bad : res(50, "integral", 0, "total", a.points);
			a.signedIn = today;
			a.points += SIGN_IN;
			return res(0, "integral", SIGN_IN, "total", a.points);
		});
		// the rate-us reward ("market"), once per account (again: 50)
		api.put("SubmitEarnMoney", r -> {
			Account a = r.acc();
			if (a == null || !r.s("Type").equals("market"))
				return a == null ? bad : res(1);
			if (!a.rewarded.add("market"))
				return res(50, "integral", 0);
			a.points += EARN;
			return res(0, "integral", EARN);
		});
		api.put("AutoUpdate", r -> tx("result", 0) + (latest == null || latest.equals(r.s("Version")) ? ""
				: el("update", "fileUrl", url() + "/apk/update.apk", "version", latest, "desc", "新版本 " + latest)));
		api.put("GetNationCode", r -> {
			String imsi = r.s("IMSI"), loc = r.s("Locale"), c = "0086";
			for (String[] x : NATIONS)
				if (loc.toUpperCase().endsWith("_" + x[1]))
					c = x[2];
			for (String[] x : NATIONS)
				if (imsi.matches("\\d{6,}") && imsi.startsWith(x[0]))
					c = x[2];
			return res(0) + el("nation", "code", c);
		});
		api.put("GetWeiBoShare", r -> res(0) + el("share", "url", url() + "/apk/app.apk", "content",
				"我在用网络电话，通话省钱又清晰，快来试试！", "imgUrl", img("share")));
		api.put("GetMoblieNumberByAccessToken", r -> {
			String n = tokens.get(r.s("AccessToken"));
			if (n == null)
				return res(1);
			Account a = byNumber.containsKey(n) ? byNumber.get(n) : create(n, random(6));
			a.verified = true;
			return res(0) + tx("mobileNumber", a.number) + tx("password", a.password);
		});
		// app server (app wall)
		api.put("GetAppCategoryList", r -> {
			if (r.s("AppKey").isEmpty())
				return res(1);
			StringBuilder b = new StringBuilder(res(0));
			for (String[] c : CATEGORIES)
				b.append(el("info", "categoryID", c[0], "categoryName", c[1], "categoryIcon", img("cat_" + c[0])));
			return b.toString();
		});
		api.put("GetAppList", r -> {
			if (r.s("AppKey").isEmpty() || find(CATEGORIES, r.s("CategoryID")) == null)
				return res(1);
			StringBuilder b = new StringBuilder(res(0));
			for (String[] p : APPS)
				if (p[3].equals(r.s("CategoryID")))
					b.append(el("app", "appID", p[0], "appName", p[1], "packageName", p[2], "icon", img("app" + p[0]),
							"downloadUrl", url() + "/apk/" + p[2] + ".apk", "desc", p[5], "integral", p[4]));
			return b.toString();
		});
		// a download report of a listed app; its points go to the user once
		api.put("ReportAppStatus", r -> {
			String[] p = find(APPS, r.s("AppID"));
			if (r.s("AppKey").isEmpty() || p == null || !p[2].equals(r.s("PackageName")))
				return res(1);
			Account u = byId.get(r.i("UserID"));
			if (u != null && r.s("StatisticsType").equals("Down") && u.rewarded.add("app" + p[0]))
				u.points += toInt(p[4]);
			return res(0);
		});
		// web pages (WebNavigator, opened in the app's web view)
		api.put("Goto", r -> {
			Account a = r.acc();
			String[] k = find(new String[][] { { "Exchange", "积分兑换" }, { "WAPOffice", "网上营业厅" }, { "Lottery", "幸运抽奖" } }, r.s("Key"));
			return k == null ? html("网络电话", "页面不存在") : html(k[1], a == null ? "请先登录"
					: "账号 " + a.number + "，余额 " + (a.usable + a.given) / 100.0 + " 元，积分 " + a.points);
		});
		api.put("AlipayWap", r -> {
			Account a = r.acc();
			Order o = a == null ? null : order(a, "alipay_wap", r.s("Item"), r.s("Amount"), r.s("Quantity"));
			return html("支付宝网页支付", a == null ? "请先登录" : o == null ? "订单无效"
					: "订单 " + o.no + "，金额 " + String.format("%.2f", o.amount * o.quantity) + " 元，等待支付");
		});
	}
}

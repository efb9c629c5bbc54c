/*
 * Runs a local prosody XMPP server and checks the app's IM path end to end. prosody writes a
 * config into a temp dir, registers the accounts through run, starts the server and polls its
 * port. imPort closes the app's connection and points the server's IM settings at a free port
 * before prosody takes that port. The test signs in and runs the chat service by hand until the
 * app logs in. It then sends a chat from a second Smack connection and checks the stored message,
 * unread count and broadcasts. Next it opens the chat, which clears the count, and reads the reply
 * on the friend's side. The finally block undoes the connections, the IM settings and the temp
 * dir.
 */
package com.galriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galriria.db.ChatDBOpenHelper;
import com.galriria.db.MsgRecentDB;
import com.galriria.db.SingleMessageDB;
import com.galriria.entity.MessageEntity;
import com.galriria.helper.ASmackHelper;
import com.galriria.service.ChatService;
import com.galriria.ui.ChatActivity;
import com.galriria.ui.R;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user's IM account logs in to a real prosody and stores a received message. */
public class ImTest extends AppTest {

	static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot stall the process. The output
		// also goes into the failure message.
		String out = new String(p.getInputStream().readAllBytes());
		// For the calls made here cmd[3] is "register". It is shown with the output whenever the
		// exit code is not 0.
		assertEquals(cmd[3] + " " + out, 0, p.waitFor());
	}

	static String text(File f) {
		try {
			// Used only in failure messages, so a read error returns its own text instead of
			// throwing.
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return e.toString();
		}
	}

	/** Prosody with its own config in dir on port (extra: config lines after the VirtualHost), the accounts (name, password...) registered. */
	static Process prosody(File dir, int port, String extra, String... accounts) throws Exception {
		File cfg = new File(dir, "p.cfg.lua");
		new File(dir, "data").mkdir();
		new File(dir, "certs").mkdir();
		Files.writeString(cfg.toPath(), "run_as_root = true\ninterfaces = { \"127.0.0.1\" }\nc2s_ports = { " + port
				+ " }\nc2s_require_encryption = false\nallow_unencrypted_plain_auth = true\n"
				+ "authentication = \"internal_plain\"\nmodules_enabled = { \"saslauth\", \"roster\", \"disco\" }\nmodules_disabled = { \"s2s\", \"tls\" }\ndata_path = \"" + dir
				+ "/data\"\npidfile = \"" + dir + "/p.pid\"\nVirtualHost \"localhost\"\n" + extra);
		// accounts holds name/password pairs: index i is a name and i + 1 is its password, so the
		// count must be even.
		for (int i = 0; i < accounts.length; i += 2)
			run("prosodyctl", "--config", cfg.getPath(), "register", accounts[i], "localhost", accounts[i + 1]);
		Process p = new ProcessBuilder("prosody", "--config", cfg.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.txt")).start();
		try {
			// A successful connect means prosody is listening. A failed connect while the process
			// is alive means keep waiting, and a dead process fails at once with its log.
			waitFor("prosody listening", () -> {
				try (Socket s = new Socket("127.0.0.1", port)) {
					return true;
				} catch (Exception e) {
					if (p.isAlive())
						return false;
					throw new AssertionError("prosody stopped: " + text(new File(dir, "out.txt")));
				}
			});
		} catch (AssertionError e) {
			// If prosody never listened, the process is stopped before the error is rethrown, so
			// no server is left running.
			p.destroy();
			throw e;
		}
		return p;
	}

	static void stop(Process prosody, File dir) throws Exception {
		if (prosody != null) {
			prosody.destroy(); // SIGTERM to its pid
			prosody.waitFor();
		}
		try (Stream<Path> all = Files.walk(dir.toPath())) {
			// Reverse order puts each file before its parent directory, so every directory is
			// already empty when it is deleted.
			all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	/** a free port, named to the app as its IM server; the app's IM connection closed */
	static int imPort() throws Exception {
		ASmackHelper.disconnect();
		// Port 0 asks the OS for a free port. The socket closes on return, so prosody can bind
		// that port afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			server.setImServer("127.0.0.1", s.getLocalPort(), "localhost");
			return s.getLocalPort();
		}
	}

	@Test
	public void receivedChatMessageIsStoredCountedAndBroadcast() throws Exception {
		File dir = Files.createTempDirectory("prosody").toFile();
		ChatDBOpenHelper.closeConnection();
		int port = imPort();
		String me = "13500000201", friend = "13500000202";
		Process prosody = null;
		XMPPConnection other = null;
		try {
			// Registers me with the IM password the sign-in returns, and the friend with pw202.
			prosody = prosody(dir, port, "", me, signIn(me, "pw201").imPassword, friend, "pw202");
			// the sign-in starts the chat service, which logs the IM account in
			waitFor("the chat service", () -> {
				// Drains the started services until the chat service's intent appears. Robolectric
				// only records it, so the service is built and run on the next line.
				for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
					if (ChatService.class.getName().equals(i.getComponent().getClassName()))
						return true;
				return false;
			});
			Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
			waitFor("the IM login", () -> ASmackHelper.loginSuccess);

			ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", port, "localhost");
			// Disabled security matches the server config, which has TLS turned off.
			c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			other = new XMPPConnection(c);
			other.connect();
			other.login(friend, "pw202", "test");
			// Addressed to me's bare JID on the localhost virtual host, as a chat message.
			Message m = new Message(me + "@localhost", Message.Type.chat);
			m.setBody("hi from prosody");
			other.sendPacket(m);

			// the message's broadcast is the last step of its receipt
			waitFor("the stored message", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> "com.galriria.ui.messagechange".equals(i.getAction())));
			// The first stored message for the friend. Direction 0 is the value this received
			// message is stored with.
			MessageEntity got = SingleMessageDB.getMessages(friend).get(0);
			assertEquals("hi from prosody", got.content);
			assertEquals(0, got.direction);
			assertEquals(1, MsgRecentDB.getMsgRecent(friend).unReadCount);
			List<String> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
			assertTrue(sent.toString(), sent.contains("com.galriria.ui.messagechange") && sent.contains("com.galriria.ui.msgrecentchange"));

			// opening the conversation clears the unread count; a reply goes out over XMPP
			PacketCollector inbox = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
			ChatActivity chat = MessageTest.chat(2, friend, "Wang");
			assertEquals(0, MsgRecentDB.getMsgRecent(friend).unReadCount);
			MessageTest.send(chat, "hello back");
			assertTrue(MessageTest.state(chat).endsWith(chat.getString(R.string.sb_chat_sent)));
			// Waits up to 10000 ms for the reply to reach the friend's connection.
			Message reply = (Message) inbox.nextResult(10000);
			assertEquals("hello back", reply.getBody());
		} finally {
			if (other != null)
				other.disconnect();
			ASmackHelper.disconnect();
			server.setImServer("127.0.0.1", 5222, "localhost");
			stop(prosody, dir);
		}
	}
}

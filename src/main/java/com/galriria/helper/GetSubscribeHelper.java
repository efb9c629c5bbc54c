/*
 * Fetches the subscription list by sending an XMPP disco#items query to the pubsub service of the
 * logged-in connection. A static provider turns each disco#items query reply into an Items packet
 * that holds SubscribeBean entries. The constructor runs load on a new thread and hands the result
 * back through a Handler bound to the constructing thread. That Handler replaces
 * GlobalVariable.subscribeList and then calls the listener. On any failure the list is left as it
 * was, but the listener is still called.
 */
package com.galriria.helper;

import android.content.Context;
import android.os.Handler;

import com.galriria.rmi.bean.SubscribeBean;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 取订阅号列表：向 pubsub.域名 做服务发现(disco#items)，结果就地填入 GlobalVariable.subscribeList
 */
public class GetSubscribeHelper {
	private static final String NS = "http://jabber.org/protocol/disco#items";

	static {
		// Registered when the class initializes, which happens before load can send a request.
		ProviderManager.getInstance().addIQProvider("query", NS, new IQProvider() {
			@Override
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				Items iq = new Items();
				while (true) {
					int type = parser.next();
					if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
						String jid = parser.getAttributeValue(null, "jid");
						String node = parser.getAttributeValue(null, "node");
						String name = parser.getAttributeValue(null, "name");
						// 节点项的 jid 是服务本身，用 节点@服务 区分各订阅号
						if (node != null)
							jid = node + "@" + jid;
						iq.list.add(new SubscribeBean(jid, name != null ? name : node != null ? node : jid));
					} else if ((type == XmlPullParser.END_TAG && "query".equals(parser.getName()))
							|| type == XmlPullParser.END_DOCUMENT) {
						// Parsing stops at the closing query tag, or at the end of the document,
						// so the loop also ends on a truncated stream.
						return iq;
					}
				}
			}
		});
	}

	static class Items extends IQ {
		List<SubscribeBean> list = new ArrayList<SubscribeBean>();

		@Override
		public String getChildElementXML() {
			// Only the empty request element is serialized; parsed items are never written back
			// out.
			return "<query xmlns=\"" + NS + "\"/>";
		}
	}

	public interface GetDataListener {
		void getDataComplete();
	}

	/** 构造即开始加载，完成后在调用者线程回调 */
	public GetSubscribeHelper(Context context, final GetDataListener listener) {
		// The Handler is created on the calling thread, so the constructor must be called on a
		// thread with a Looper, such as the UI thread.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				final List<SubscribeBean> list = load();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null list, from no login, a timeout or an error, keeps the old
						// subscribeList contents.
						if (list != null) {
							GlobalVariable.subscribeList.clear();
							GlobalVariable.subscribeList.addAll(list);
						}
						if (listener != null)
							listener.getDataComplete();
					}
				});
			}
		}.start();
	}

	private static List<SubscribeBean> load() {
		XMPPConnection conn = ASmackHelper.getConnection();
		if (conn == null || !ASmackHelper.loginSuccess)
			return null;
		Items request = new Items();
		request.setType(IQ.Type.GET);
		request.setTo("pubsub." + conn.getServiceName());
		// The collector is created before sending so a fast reply with the same packet id is not
		// missed. The cancel in finally unregisters it on every path.
		PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(request.getPacketID()));
		try {
			conn.sendPacket(request);
			Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			// A timeout makes nextResult return null, and an error reply has type ERROR; both
			// cases yield null.
			return reply instanceof Items && ((Items) reply).getType() == IQ.Type.RESULT ? ((Items) reply).list : null;
		} catch (Exception e) {
			return null;
		} finally {
			collector.cancel();
		}
	}
}

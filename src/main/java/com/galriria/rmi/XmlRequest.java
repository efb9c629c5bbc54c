package com.galriria.rmi;

import android.content.Context;

import com.galriria.common.utils.HttpUtils;
import com.galriria.common.utils.LogUtil;
import com.galriria.common.utils.Tools;
import com.galriria.helper.GlobalVariable;
import com.galriria.rmi.bean.AuthenticationResp;

import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the requests: POSTs JSON to /MobileInterface/<name> and SAX-parses the XML reply with
 * this handler. Tags and attributes are matched ignoring case, by qName (localName when empty).
 */
abstract class XmlRequest extends DefaultHandler {
	/**
	 * One factory shared by all requests; each post() makes its own parser.
	 */
	private static SAXParserFactory factory = SAXParserFactory.newInstance();
	protected Context context;
	// code attribute of <result>, -1 when none came
	protected int code;
	private Attributes attrs;
	/**
	 * Text of the current element, gathered across characters() calls.
	 */
	private StringBuilder text = new StringBuilder();

	XmlRequest(Context context) {
		this.context = context;
	}

	// json null: the base keys; then the key/value pairs are added (a null value leaves the key as it was)
	protected boolean post(String name, JSONObject json, Object... keyValues) {
		// Reset first, so -1 always means this reply brought no code.
		code = -1;
		try {
			// The base JSON is made only when the caller gives none.
			if (json == null)
				json = HttpUtils.getBaseJsonObject();
			// Pairs are read two at a time. A non-String key or an odd count throws, is caught
			// below, and returns false.
			for (int i = 0; i < keyValues.length; i += 2)
				if (keyValues[i + 1] != null)
					json.put((String) keyValues[i], keyValues[i + 1]);
			HttpEntity entity = HttpUtils.getHttpEntityFormJson(context, json,
					GlobalVariable.getServerUrl(context) + "/MobileInterface/" + name);
			// This object is the handler, so start() and end() run on the calling thread before
			// post() returns.
			factory.newSAXParser().parse(HttpUtils.getPlaintextInputSourceFromHttpEntity(entity), this);
			// true only means the reply parsed; callers still check the server's code.
			return true;
		} catch (Exception e) {
			// Network, JSON and parse errors all end here. Fields set before the error keep their
			// values.
			LogUtil.e(name + ": " + e);
		}
		return false;
	}

	// start tag, name in lower case; attr()/intAttr() read its attributes
	protected void start(String tag) {
	}

	// end tag with the element's text
	protected void end(String tag, String text) {
	}

	/**
	 * Reads the last start tag's attributes, so call it from start().
	 */
	protected String attr(String name) {
		for (int i = 0; i < attrs.getLength(); i++) {
			String q = attrs.getQName(i);
			if (name.equalsIgnoreCase(q == null || q.length() == 0 ? attrs.getLocalName(i) : q))
				return attrs.getValue(i);
		}
		// null when the tag has no such attribute.
		return null;
	}

	protected int intAttr(String name) {
		return Tools.stringToInt(attr(name));
	}

	// <Chat Server= Account= Domain= Port= Password= EnableSSL= EnableGzip=/>
	protected void chat(AuthenticationResp.Chat c) {
		c.iIMServer = attr("Server");
		c.iIMAccount = attr("Account");
		c.iIMDomain = attr("Domain");
		c.iIMPort = intAttr("Port");
		c.iIMPassword = attr("Password");
		c.iIMEnableSSL = intAttr("EnableSSL");
		c.iIMEnableZip = intAttr("EnableGzip");
	}

	private static String tag(String localName, String qName) {
		// Locale.ROOT so "RESULT" becomes "result" whatever the device locale is.
		return (qName == null || qName.length() == 0 ? localName : qName).toLowerCase(Locale.ROOT);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		attrs = attributes;
		// Cleared at every start tag, so a parent's end() gets only the text after its last child.
		text.setLength(0);
		String tag = tag(localName, qName);
		// Set before start() so subclasses can read it there; a <result> without code keeps -1.
		if (tag.equals("result") && attr("code") != null)
			code = intAttr("code");
		start(tag);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver text in several chunks.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		end(tag(localName, qName), text.toString().trim());
		// Cleared so the enclosing element does not get this text again.
		text.setLength(0);
	}
}

/*
 * Builds JSON request bodies and POSTs them with a fresh HTTP client per call. getBaseJsonObject
 * gives the common session fields, getHttpEntityFormJson sends one body and returns the buffered
 * reply, and the two plaintext helpers expose that reply as a stream or as a SAX input source.
 */
package com.galriria.common.utils;

import android.content.Context;

import com.galriria.helper.GlobalVariable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

/** Requests are the JSON text POSTed as UTF-8; replies are plain XML. */
public class HttpUtils {

	/**
	 * Every request starts from these five fields, taken from the global session state at call
	 * time.
	 */
	public static JSONObject getBaseJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// The user id is sent as a string, not a number.
		json.put("UserID", String.valueOf(GlobalVariable.UserID));
		json.put("Locale", Tools.nullToString(GlobalVariable.Locale));
		json.put("Version", Tools.nullToString(GlobalVariable.Version));
		json.put("ClientType", Tools.nullToString(GlobalVariable.ClientType));
		json.put("SessionKey", Tools.nullToString(GlobalVariable.SessionKey));
		return json;
	}

	/** POSTs json to url and returns the whole reply body, already read. */
	public static HttpEntity getHttpEntityFormJson(Context c, JSONObject json, String url) throws IOException {
		// A new client and connection manager for each request, shut down before returning.
		HttpClient client = new HttpClient(c, HttpClient.getManager());
		try {
			HttpPost post = new HttpPost(url);
			// ContentType.APPLICATION_JSON sets the JSON content type with its UTF-8 charset on
			// the body.
			post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
			// Buffering reads the whole reply into memory before the finally block shuts the
			// connections, so the returned entity stays readable afterwards.
			return new BufferedHttpEntity(client.execute(post).getEntity());
		} finally {
			client.disconnection();
		}
	}

	public static InputStream getPlaintextInputStreamFromHttpEntity(HttpEntity entity) throws IOException {
		return entity.getContent();
	}

	/**
	 * The reply stream is wrapped for a SAX or DOM parser to read as XML.
	 */
	public static InputSource getPlaintextInputSourceFromHttpEntity(HttpEntity entity) throws IOException {
		return new InputSource(entity.getContent());
	}
}

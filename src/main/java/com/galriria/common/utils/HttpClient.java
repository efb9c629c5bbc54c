/*
 * Wraps an Apache DefaultHttpClient built on a caller-supplied connection manager with fixed
 * connect and read timeouts; execute passes requests through, and disconnection shuts the manager
 * down.
 */
package com.galriria.common.utils;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** A DefaultHttpClient with timeouts on its own connection manager. */
public class HttpClient {
	private DefaultHttpClient client;

	public HttpClient(Context context, ClientConnectionManager manager) {
		HttpParams params = new BasicHttpParams();
		// Connecting gives up after 20 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		// Reading stalls longer than 30 seconds between data end the request.
		HttpConnectionParams.setSoTimeout(params, 30000);
		client = new DefaultHttpClient(manager, params);
	}

	public static ClientConnectionManager getManager() {
		// Each call makes a new pooling manager, so clients do not share connections.
		return new PoolingClientConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/** closes the connections of this client */
	public void disconnection() {
		// After shutdown the manager's connections are closed and this client cannot run further
		// requests.
		client.getConnectionManager().shutdown();
	}
}

/*
 * A Robolectric shadow for CloseableHttpClient: while the static down flag is set,
 * execute(HttpUriRequest) throws ConnectException; otherwise it calls the real method through a
 * direct reflector, so the shadow does not call itself again.
 */
package com.zenvavan.appeditor;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Tests only: while down is set, the app's HTTP clients fail each request as with no network. */
@Implements(CloseableHttpClient.class)
public class ShadowOffline {
	/**
	 * Volatile, so request threads see a change made on the test thread.
	 */
	static volatile boolean down;

	@RealObject
	private CloseableHttpClient real;

	@Implementation
	protected CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
		if (down) throw new ConnectException("network down");
		return reflector(Client.class, real).execute(request);
	}

	@ForType(CloseableHttpClient.class)
	interface Client {
		@Direct
		CloseableHttpResponse execute(HttpUriRequest request) throws IOException;
	}
}

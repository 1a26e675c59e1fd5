/*
 * Checks GenericHttpRequestCreator against a throwaway HTTP server. getResponse starts a server on
 * the loopback host, records the request's method, URI and app headers in the request field, and
 * answers with the given status and body. It then returns the creator's parsed result as a string,
 * or null. The test asserts the request once, then that a 500 status and a non-JSON body both give
 * null.
 */
package com.jalrodex.android.iGioia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericHttpRequestCreatorTest {

	private String request;

	/** Answers every request with the given status and body, and keeps what it was sent. */
	private String getResponse(int status, String body) throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			Headers h = exchange.getRequestHeaders();
			// A missing header would appear here as "null", so the request assertion also proves
			// that each app header was sent.
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + h.getFirst("content-type") + " "
					+ h.getFirst("jalrodex-app-name") + " " + h.getFirst("jalrodex-platform") + " " + h.getFirst("jalrodex-app-version");
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		try {
			// The server stops in finally even when the call throws, so the next getResponse can
			// start its own.
			Object json = new GenericHttpRequestCreator("http://localhost:" + server.getAddress().getPort() + "/notizie?v=2.0").getResponse();
			return json == null ? null : json.toString();
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void postsJsonWithTheAppHeadersAndKeepsOnlyA200JsonBody() throws Exception {
		assertEquals("{\"title\":\"Notizia\"}", getResponse(200, "{\"title\":\"Notizia\"}"));
		// request holds only the latest call, so this check must follow the first getResponse
		// directly.
		assertEquals("POST /notizie?v=2.0 application/json;charset=utf-8 iGioia Android 1.0.0", request);

		assertNull(getResponse(500, "{\"title\":\"Errore\"}"));
		assertNull(getResponse(200, "not json"));
	}
}

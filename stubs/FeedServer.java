/*
 * Stand-in for the app's feed server, which can't be had here. It answers a request to /NAME
 * (the query, such as ?v=2.0, aside) with the JSON stored in FOLDER/NAME.json, and 404 where there
 * is none, so what the app shows comes from the data put in that folder.
 *
 * Start: java stubs/FeedServer.java [port, default 47311] [folder, default stubs/feed]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {

	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1) + ".json");
			exchange.getRequestBody().readAllBytes();
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 47311;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/feed");
		start(port, folder);
		System.out.println("Feed stand-in on http://localhost:" + port + "/ serving " + folder.toAbsolutePath());
	}
}

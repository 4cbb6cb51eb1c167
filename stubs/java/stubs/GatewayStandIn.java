/*
 * Stand-in for the SMS and push gateway that MsgAdapter calls over HTTP; the real gateway is a
 * service of its operator and is not reachable here. It decodes and records each request (the
 * GB2312 query of MsgAdapter), and answers "0", which MsgAdapter reads as sent; as a real gateway
 * does, it refuses a push with no device (did) or an SMS with no handset, answering "-1".
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GatewayStandIn {

	/** Each request received: its path and its decoded query parameters. */
	private static List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static List<Map<String, String>> getReceived() {
		return received;
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> request = new LinkedHashMap<String, String>();
				request.put("path", exchange.getRequestURI().getPath());
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : query == null ? new String[0] : query.split("&")) {
					int equals = pair.indexOf('=');
					if (equals > 0) {
						request.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "GB2312"));
					}
				}
				received.add(request);
				System.out.println("gateway received " + request);
				String device = request.get(request.get("path").equals("/send.php") ? "did" : "handset");
				boolean refused = device == null || device.equals("") || device.equals("null");
				byte[] answer = (refused ? "-1" : "0").getBytes("US-ASCII");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		return server;
	}

	/** Usage: GatewayStandIn [port], 8091 by default, as the common config names it. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		start(port);
		System.out.println("SMS and push gateway stand-in on http://localhost:" + port);
	}
}

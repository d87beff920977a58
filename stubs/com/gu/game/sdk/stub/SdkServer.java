package com.gu.game.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's server (VarConfig.URL_LOGIN and URL_ORDER), not the real one: HTTPS with the
 * certificate for api.example in stubs/sdkserver.p12, reached as a proxy on PORT through CONNECT.
 * Run from the project's root as: java stubs/com/gu/game/sdk/stub/SdkServer.java PORT
 */
public class SdkServer {
	public static final int SP_ID = 7;
	public static final int PAYMENT_ID = 3;
	/** The last param each path got. */
	public static final Map<String, String> lastParam = new ConcurrentHashMap<>();
	private static final Map<String, Integer> uids = new HashMap<>();
	private static final Pattern MAC = Pattern.compile("\"mac\":\"([^\"]*)\"");
	private static final char[] PASSWORD = "sdkserver".toCharArray();

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
	}

	/** Starts the server and the proxy on port that leads to it; closing the proxy stops both. */
	public static ServerSocket start(int port) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/sdkserver.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/user/checkIn", e -> answer(e, SdkServer::checkIn));
		server.createContext("/po/addPO", e -> answer(e, param -> "{\"status\":1}"));
		server.start();
		// Port 0 lets the system pick a free port, which callers read with getLocalPort.
		ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
				}
			} catch (IOException closed) {
				server.stop(0);
			}
		}).start();
		return proxy;
	}

	/** Answers the client's CONNECT and then carries its bytes to the server and back. */
	private static void tunnel(Socket client, int port) {
		try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(),
					StandardCharsets.ISO_8859_1));
			// Reads and drops the CONNECT line and headers up to the blank line; the host asked
			// for is ignored and every tunnel leads to this server.
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
					.getBytes(StandardCharsets.ISO_8859_1));
			new Thread(() -> {
				try {
					server.getInputStream().transferTo(client.getOutputStream());
				} catch (IOException closed) {
				}
			}).start();
			client.getInputStream().transferTo(server.getOutputStream());
		} catch (IOException closed) {
		}
	}

	/** A mac it has not seen gets the next uid. */
	private static synchronized String checkIn(String param) {
		Matcher m = MAC.matcher(param);
		String mac = m.find() ? m.group(1) : "";
		Integer uid = uids.get(mac);
		if (uid == null) {
			// Uids count up from 1 in first-seen order, so the first device to check in gets 1, as
			// ZManagerTest expects.
			uid = uids.size() + 1;
			uids.put(mac, uid);
		}
		return "{\"status\":1,\"payment\":{\"uid\":" + uid + ",\"sp_id\":" + SP_ID
				+ ",\"payment_id\":" + PAYMENT_ID + "}}";
	}

	private static void answer(HttpExchange e, Function<String, String> job) throws IOException {
		String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String param = null;
		for (String field : body.split("&")) {
			if (field.startsWith("param=")) {
				param = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8);
			}
		}
		String path = e.getRequestURI().getPath();
		String response = "{\"status\":0}";
		// A body without a param field gets status 0 and leaves lastParam unchanged.
		if (param != null) {
			lastParam.put(path, param);
			response = job.apply(param);
		}
		System.out.println(path + " param=" + param + " -> " + response);
		byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
		e.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(bytes);
		}
	}
}

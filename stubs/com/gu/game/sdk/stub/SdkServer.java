package com.gu.game.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's server (VarConfig.URL_LOGIN and URL_ORDER), not the real one.
 * Run as: java stubs/com/gu/game/sdk/stub/SdkServer.java PORT
 */
public class SdkServer {
	public static final int SP_ID = 7;
	public static final int PAYMENT_ID = 3;
	/** The last param each path got. */
	public static final Map<String, String> lastParam = new ConcurrentHashMap<>();
	private static final Map<String, Integer> uids = new HashMap<>();
	private static final Pattern MAC = Pattern.compile("\"mac\":\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/user/checkIn", e -> answer(e, SdkServer::checkIn));
		server.createContext("/po/addPO", e -> answer(e, param -> "{\"status\":1}"));
		server.start();
		return server;
	}

	/** A mac it has not seen gets the next uid. */
	private static synchronized String checkIn(String param) {
		Matcher m = MAC.matcher(param);
		String mac = m.find() ? m.group(1) : "";
		Integer uid = uids.get(mac);
		if (uid == null) {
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

/*
 * Sends one form field by HTTP POST and returns the reply body as text; the reply is read only
 * after the request stream is written and closed.
 */
package com.gu.game.sdk.function.userdata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

	/**
	 * 以表单 key=value POST，返回应答
	 */
	public static String doPost(String url, String key, String value)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		OutputStream os = conn.getOutputStream();
		// Only the value goes through URLEncoder, so the key must already be form-safe: key param
		// with value a=b is sent as param=a%3Db.
		os.write((key + "=" + URLEncoder.encode(value, "UTF-8"))
				.getBytes("UTF-8"));
		os.close();
		BufferedReader bf = new BufferedReader(new InputStreamReader(
				conn.getInputStream(), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		// readLine drops line breaks, so a two-line reply comes back joined into one string.
		while ((line = bf.readLine()) != null) {
			sb.append(line);
		}
		bf.close();
		return sb.toString();
	}
}

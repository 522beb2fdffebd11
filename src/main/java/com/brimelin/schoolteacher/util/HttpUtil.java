/*
 * Builds signed POST connections to the IM service's server API, writes form bodies to them and
 * reads the replies. Callers use CreatePostHttpConnection, then setBodyParameter, then
 * returnResult.
 */
package com.brimelin.schoolteacher.util;

import com.brimelin.schoolteacher.http.Http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 融云服务器 API 的请求：签名头 App-Key、Nonce、Timestamp、Signature（SHA1(secret + nonce + timestamp)）
 */
public class HttpUtil {
	private static final String UTF8 = "UTF-8";

	public static HttpURLConnection CreatePostHttpConnection(String appKey, String appSecret, String uri)
			throws Exception {
		// The nonce is a random number below 1000000 and the timestamp is whole seconds since the
		// epoch. The signature is the lower-case hex SHA1 of the secret, nonce and timestamp
		// joined in that order.
		String nonce = String.valueOf(new Random().nextInt(1000000));
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		StringBuilder signature = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA1").digest((appSecret + nonce + timestamp).getBytes(UTF8))) {
			// %02x pads each byte to two digits, so a byte of 0x0a gives "0a" and the 20-byte
			// digest always yields 40 characters.
			signature.append(String.format("%02x", b));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("App-Key", appKey);
		conn.setRequestProperty("Nonce", nonce);
		conn.setRequestProperty("Timestamp", timestamp);
		conn.setRequestProperty("Signature", signature.toString());
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return conn;
	}

	public static void setBodyParameter(StringBuilder sb, HttpURLConnection conn) throws Exception {
		Http.write(conn, sb.toString().getBytes(UTF8));
	}

	public static SdkHttpResult returnResult(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Unlike Http.read, an error status does not throw: the error stream is read instead, and
		// a missing stream gives an empty result.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		return new SdkHttpResult(code, in == null ? "" : Http.readAll(in));
	}
}

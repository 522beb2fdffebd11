/*
 * Sends requests to the school server and returns the response body as a string. send builds a
 * URL-encoded form and either appends it to the query string (GET) or writes it as the body
 * (POST); upload builds a whole multipart body in memory. Both open their connection through open,
 * which attaches the cookie stored in Constant.appCookie, and finish in read. read replaces that
 * cookie whenever the server sends Set-Cookie and turns status codes of 400 or more into
 * IOException. The session flag on send, upload and read lets Https reuse them without the cookie.
 */
package com.brimelin.schoolteacher.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 学校服务器的请求：表单 POST、GET 和 multipart 上传。请求带上 Constant.appCookie 中的会话 cookie，
 * 服务器设置的 cookie 存回那里。
 */
public class Http {
	private static final String UTF8 = "UTF-8";
	/**
	 * Separates the parts of the multipart body and must match the boundary named in the
	 * Content-Type header.
	 */
	private static final String BOUNDARY = "----SchoolTeacherFormBoundary";

	/**
	 * Form POST with the session cookie; returns the body, or throws IOException for HTTP errors.
	 */
	public static String upDataPost(String url, List<Parameter> parameters) throws IOException {
		return send(url, "POST", parameters, true);
	}

	public static String upDataGet(String url, List<Parameter> parameters) throws IOException {
		return send(url, "GET", parameters, true);
	}

	/**
	 * Uploads the file at imageuri under the field name "file", then reads the reply with the
	 * session cookie.
	 */
	public static String uploadImage(String url, List<Parameter> parameters, String imageuri) throws IOException {
		return read(upload(url, parameters, "file", imageuri, true), true);
	}

	static String send(String url, String method, List<Parameter> parameters, boolean session) throws IOException {
		// Names and values are URL-encoded as UTF-8, so a name "a b" with the value "1&2" becomes
		// "a+b=1%262", and pairs are joined with '&'.
		StringBuilder form = new StringBuilder();
		for (Parameter parameter : parameters) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(parameter.getName(), UTF8)).append('=')
					.append(URLEncoder.encode(parameter.getValue(), UTF8));
		}
		boolean post = "POST".equals(method);
		// For GET, the form goes after '?' or, if the URL already has a query, after '&':
		// "list?x=1" plus "p=2" gives "list?x=1&p=2". A POST leaves the URL untouched.
		if (!post && form.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection conn = open(url, method, session);
		if (post) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			write(conn, form.toString().getBytes(UTF8));
		}
		return read(conn, session);
	}

	/**
	 * multipart 上传：参数作为字段，文件放在 fileKey 字段中
	 */
	public static HttpURLConnection upload(String url, List<Parameter> parameters, String fileKey,
			String path, boolean session) throws IOException {
		// The whole file is read into memory before the connection is opened, so an unreadable
		// file fails with IOException before any network traffic.
		File file = new File(path);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each field is one part: a boundary line, a Content-Disposition header, a blank line, the
		// raw value written as UTF-8 text, then CRLF.
		for (Parameter parameter : parameters) {
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parameter.getName()
					+ "\"\r\n\r\n" + parameter.getValue() + "\r\n").getBytes(UTF8));
		}
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
		body.write(Files.readAllBytes(file.toPath()));
		// The closing boundary carries a trailing "--" that ends the body.
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(UTF8));
		// Only the request is written here; the caller must pass the connection to read to get the
		// reply and any new cookie.
		HttpURLConnection conn = open(url, "POST", session);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		write(conn, body.toByteArray());
		return conn;
	}

	/**
	 * Both connecting and reading time out after 15 seconds. The cookie header is added only when
	 * session is true and a cookie is stored.
	 */
	private static HttpURLConnection open(String url, String method, boolean session) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		Cookie cookie = Constant.appCookie;
		if (session && cookie != null) {
			conn.setRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
		}
		return conn;
	}

	/**
	 * setDoOutput must come before getOutputStream. The stream is closed here so the body is
	 * complete before the caller asks for the response.
	 */
	public static void write(HttpURLConnection conn, byte[] data) throws IOException {
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
	}

	/**
	 * 读取返回内容；会话请求时保存服务器设置的 cookie。HTTP 错误码抛出异常。
	 */
	public static String read(HttpURLConnection conn, boolean session) throws IOException {
		int code = conn.getResponseCode();
		// Set-Cookie is handled before the status check, so even an error reply can replace the
		// stored cookie. For "JSESSIONID=abc; Path=/", the attributes after ';' are dropped,
		// leaving the name JSESSIONID and the value abc.
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (session && setCookie != null) {
			String pair = setCookie.split(";")[0];
			int eq = pair.indexOf('=');
			Constant.appCookie = new BasicClientCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		// On an error status the body is not read; the exception carries the code and the URL.
		if (code >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		return readAll(conn.getInputStream());
	}

	/**
	 * 读出全部内容（UTF-8）并关闭流
	 */
	public static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until end of stream and decodes only at the end, so a multi-byte UTF-8 character
		// split across two reads stays intact.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString(UTF8);
	}
}

/*
 * Calls the same Http helpers with the session flag off. No school cookie is sent, and a
 * Set-Cookie in the reply leaves Constant.appCookie untouched.
 */
package com.brimelin.schoolteacher.http;

import java.io.IOException;
import java.util.List;

/**
 * 融云服务器 API 的请求：与 Http 相同，但不带学校服务器的会话 cookie
 */
public class Https {

	public static String upDataPost(String url, List<Parameter> parameters) throws IOException {
		return Http.send(url, "POST", parameters, false);
	}

	public static String upDataGet(String url, List<Parameter> parameters) throws IOException {
		return Http.send(url, "GET", parameters, false);
	}

	public static String uploadImage(String url, List<Parameter> parameters, String imageuri) throws IOException {
		return Http.read(Http.upload(url, parameters, "file", imageuri, false), false);
	}
}

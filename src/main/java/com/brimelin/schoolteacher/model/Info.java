/*
 * Login reply holding a status code and a token, both read-only.
 */
package com.brimelin.schoolteacher.model;

/**
 * 登录返回
 */
public class Info {

	private int status;
	private String token;

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}
}

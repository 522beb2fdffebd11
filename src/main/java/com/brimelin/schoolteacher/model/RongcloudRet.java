/*
 * Read-only reply from the IM service carrying a result code and a user id.
 */
package com.brimelin.schoolteacher.model;

/**
 * 融云服务器返回结果
 */
public class RongcloudRet {

	private int code;
	private String userId;
	private String token;

	public int getCode() {
		return code;
	}

	public String getUserId() {
		return userId;
	}
}

/*
 * Pairs an HTTP status code with the reply text, fixed at construction; HttpUtil.returnResult
 * builds it.
 */
package com.brimelin.schoolteacher.util;

/**
 * 融云服务器 API 的返回：HTTP 状态码和内容
 */
public class SdkHttpResult {

	private int httpCode;
	private String result;

	public SdkHttpResult(int httpCode, String result) {
		this.httpCode = httpCode;
		this.result = result;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public String getResult() {
		return result;
	}
}

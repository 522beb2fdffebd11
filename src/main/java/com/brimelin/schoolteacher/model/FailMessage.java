/*
 * Carries the message text of a failed server reply; read-only.
 */
package com.brimelin.schoolteacher.model;

/**
 * 错误返回信息
 */
public class FailMessage {

	private String message;

	public String getMessage() {
		return message;
	}
}

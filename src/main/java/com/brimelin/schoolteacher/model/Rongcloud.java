/*
 * IM user with an id, display name and portrait address, fixed at construction; ConnectServerTest
 * builds one with a null portrait to log a user in.
 */
package com.brimelin.schoolteacher.model;

/**
 * 融云用户
 */
public class Rongcloud {

	private String userId;
	private String name;
	private String portraitUri;

	public Rongcloud(String userId, String name, String portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getPortraitUri() {
		return portraitUri;
	}
}

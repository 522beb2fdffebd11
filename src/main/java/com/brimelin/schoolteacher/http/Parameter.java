/*
 * A request parameter whose name and value never change after construction. The int constructor
 * stores the decimal string, so new Parameter("page", 3) sends "3".
 */
package com.brimelin.schoolteacher.http;

/**
 * 请求参数：名称和值（字符串或整数）
 */
public class Parameter {

	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Parameter(String name, int value) {
		this(name, String.valueOf(value));
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

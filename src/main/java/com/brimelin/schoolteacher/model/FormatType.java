/*
 * Reply formats for IM service calls; ConnectServerTest passes json to getToken.
 */
package com.brimelin.schoolteacher.model;

/**
 * 融云服务器返回数据格式
 */
public enum FormatType {
	json, xml
}

/*
 * Holds process-wide values for the http code; hostUrl is read once from a system property, and
 * the other three are public mutable statics with no locking.
 */
package com.brimelin.schoolteacher.http;

import com.brimelin.schoolteacher.model.ClassMess;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class Constant {

	// 学校服务器地址：系统属性 schoolteacher.hostUrl，默认为正式服务器
	public final static String hostUrl = System.getProperty("schoolteacher.hostUrl", "http://203.0.113.10:18081/jxt/");
	public static Cookie appCookie; 
	public static String userId;
	public static List<ClassMess> classMessLists;

}

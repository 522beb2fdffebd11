package com.brimelin.schoolteacher.http;

import com.brimelin.schoolteacher.model.ClassMess;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class Constant {

	public final static String hostUrl = "http://203.0.113.10:18081/jxt/";
	public static Cookie appCookie; 
	public static String userId;
	public static List<ClassMess> classMessLists;

}

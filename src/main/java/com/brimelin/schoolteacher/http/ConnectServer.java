/*
 * Builds the parameters for each teacher-app and IM-server call and hands them to a runner, which
 * reports back through the caller's RequestListener. School-server calls go through
 * AsyncHttpRunner with URLs under Constant.hostUrl. IM calls go through AsyncHttpsRunner with URLs
 * under RONGCLOUDURI. getToken is the one direct call: it returns its result and throws, with no
 * listener.
 */
package com.brimelin.schoolteacher.http;

import com.brimelin.schoolteacher.model.FormatType;
import com.brimelin.schoolteacher.model.Rongcloud;
import com.brimelin.schoolteacher.util.HttpUtil;
import com.brimelin.schoolteacher.util.SdkHttpResult;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ConnectServer {
	private final static String UTF8 = "UTF-8";
	// 融云服务器 API 地址：系统属性 schoolteacher.imServer
	private final static String RONGCLOUDURI = System.getProperty("schoolteacher.imServer", "https://api.cn.ronghub.com");
	
	/**
	 * 老师登录
	 * @param loginPhone
	 * @param password
	 * @param listener
	 */
	public static void login(String loginPhone, String password, final RequestListener listener) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("login",loginPhone));
		parameters.add(new Parameter("password",password));
		//老师
		parameters.add(new Parameter("utype",0));
		//android
		parameters.add(new Parameter("devtype",1));
		// The empty url makes AsyncHttpRunner fall back to hostUrl plus app/user/login. The empty
		// method is only read for photo uploads, which are off here.
		AsyncHttpRunner.request(parameters,"",false,null,true,"", listener);
	}
	
	/**
	 * 查询班级
	 * @param listener
	 */
	public static void getclasses(final RequestListener listener) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		// POST sends url unchanged, so the full address with hostUrl is built here; no parameters
		// are sent.
		AsyncHttpRunner.request(parameters,"",false,null,true,Constant.hostUrl+"app/user/getclasses", listener);
	}
	
	/**
	 * 通过班级id来查家长列表
	 * @param listener
	 * @param classId
	 */
	public static void getparentlist(final RequestListener listener, int classId) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("classId",classId));
		AsyncHttpRunner.request(parameters,"",false,null,true,Constant.hostUrl+"app/user/getparentlist", listener);
	}
	
	/**
	 * 通过班级id来查老师列表
	 * @param listener
	 * @param classId
	 */
	public static void getclassteachers(final RequestListener listener, int classId) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("classId",classId));
		AsyncHttpRunner.request(parameters,"",false,null,true,Constant.hostUrl+"app/user/getclassteachers", listener);
	}
	
	/**
	 * 登录融云服务器
	 * @param rongcloud
	 * @param listener
	 */
	public static void loginRongcloud(Rongcloud rongcloud, final RequestListener listener) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("userId",rongcloud.getUserId()));
		parameters.add(new Parameter("name",rongcloud.getName()));
		// portraitUri is added only when it is non-null and non-empty; userId and name are added
		// unconditionally.
		if (rongcloud.getPortraitUri()!=null&&!"".equals(rongcloud.getPortraitUri())) {
			parameters.add(new Parameter("portraitUri",rongcloud.getPortraitUri()));
		}
		// AsyncHttpsRunner sends this full URL unchanged, with FormatType.json joined on by string
		// conversion as the path suffix.
		AsyncHttpsRunner.request(parameters,"",false,null,true,RONGCLOUDURI + "/user/getToken."+FormatType.json, listener);
	}
	
	/**
	 * 加入群组
	 * @param userId
	 * @param groupId
	 * @param groupName
	 * @param listener
	 */
	public static void joinGroup(String userId, String groupId,String groupName, final RequestListener listener) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("userId",userId));
		parameters.add(new Parameter("groupId",groupId));
		parameters.add(new Parameter("groupName",groupName));
		AsyncHttpsRunner.request(parameters,"",false,null,true,RONGCLOUDURI + "/group/join."+FormatType.json, listener);
	}
	/**
	 * 取得融云 token - 服务器直接访问，返回 token
	 * 
	 * @param userId 用户 id
	 * @param userName 用户昵称
	 * @param portraitUri 用户头像地址
	 * @param format 数据返回格式，xml 或 json
	 * @return 服务器返回结果
	 */
	public static SdkHttpResult getToken(String appKey, String appSecret,
			String userId, String userName, String portraitUri,
			FormatType format) throws Exception {
		// Unlike the methods above, this uses no runner thread or listener. The connection is made
		// from appKey, appSecret and the URL, and the whole call runs on the caller's thread.
		HttpURLConnection conn = HttpUtil.CreatePostHttpConnection(appKey,
				appSecret,RONGCLOUDURI + "/user/getToken." + format.toString());
		
		StringBuilder builder = new StringBuilder();
		// Each value is URL-encoded as UTF-8 and joined as userId=…&name=…&portraitUri=…. Unlike
		// loginRongcloud, portraitUri is always appended here.
		builder.append("userId=").append(URLEncoder.encode(userId, UTF8));
		builder.append("&name=").append(URLEncoder.encode(userName, UTF8));
		builder.append("&portraitUri=").append(URLEncoder.encode(portraitUri, UTF8));
		HttpUtil.setBodyParameter(builder, conn);
		
		return HttpUtil.returnResult(conn);
	}
	
	/**
	 * 注销webview登录
	 * @param listener
	 */
	public static void logoutWebView(final RequestListener listener) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		// POSTs to the full hostUrl path with no parameters.
		AsyncHttpRunner.request(parameters,"",false,null,true,Constant.hostUrl+"backend/app/user/fakelogout", listener);
	}
	
	/**
	 * 获取广告url
	 * @param listener
	 */
	public static void getadvertise(final RequestListener listener) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		// This is the one GET here: AsyncHttpRunner puts hostUrl in front of this relative path.
		// The empty imageuri is ignored because hasPhoto is false.
		AsyncHttpRunner.request(parameters,"",false,"",false,"backend/app/nproduct/getadvertise", listener);
	}
}

/*
 * Follows the same flow as AsyncHttpRunner, but every call goes through Https, and the reply
 * reaches the JSON parser exactly as received.
 */
package com.brimelin.schoolteacher.http;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.json.JSONObject;

public class AsyncHttpsRunner {

	public static final int RET_OK = 0; 
	public static final int RET_EXCEPTION_ERROR = -101;
	
	public static void request(final List<Parameter> parameters, final String method, final boolean hasPhoto, final String imageuri,final boolean isPostMethod,final String url,
			final RequestListener listener) {
		// Needs a Looper on the calling thread; the listener callbacks run there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case RET_OK:
					listener.onComplete(msg.obj.toString());
					break;
				case RET_EXCEPTION_ERROR:
					listener.onException((Exception)msg.obj);
					break;
				default:
					listener.onRetError(msg.what,msg.obj.toString());
				}
			}
		};
		
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String result;

					if (hasPhoto) {
						result = Https.uploadImage(Constant.hostUrl + method,parameters,imageuri);
					} else {
						if (isPostMethod) {
                         if (url!=null&&!"".equals(url)) {
                        	 result = Https.upDataPost(url,parameters);
						}else {
							 result = Https.upDataPost(Constant.hostUrl+"app/user/login",parameters);
						}

						} else {
							 // Here GET sends url as given, without the hostUrl prefix that
							 // AsyncHttpRunner adds.
							 if (url!=null&&!"".equals(url)) {
								 result = Https.upDataGet(url,parameters); 
							}else {
								  result = Https.upDataGet(Constant.hostUrl+"app/user/login",parameters); 
							}

	 					}
					}
					DeBugLog.log("result = " +result);
					// An empty reply fails to parse, so the catch below reports it through
					// onException.
					JSONObject jsonObject = new JSONObject(result);
					
					// A missing or null status means 0 and onComplete; any other value reaches
					// onRetError with the raw reply.
					int ret = jsonObject.isNull("status") ? 0 : jsonObject.getInt("status");
					msg.what = ret;
					msg.obj = result;

				} catch(Exception e) {
					// Any failure, whether network or parse, is sent with what -101 and the
					// exception as obj.
					e.printStackTrace();
					msg.what = RET_EXCEPTION_ERROR;
					msg.obj = e;
				}
				
				handler.sendMessage(msg);
			}
		}).start();
	}
}

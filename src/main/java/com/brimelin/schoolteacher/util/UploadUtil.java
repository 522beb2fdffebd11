/*
 * Uploads a file with form fields on a new background thread through Http.upload with the session
 * cookie. It reports start, progress and completion to a listener. The shared instance keeps one
 * listener, which is captured when uploadFile is called.
 */
package com.brimelin.schoolteacher.util;

import com.brimelin.schoolteacher.http.Http;
import com.brimelin.schoolteacher.http.Parameter;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传文件到服务器（在后台线程），带会话 cookie。结果以 "success:" 加服务器返回内容交给监听器。
 */
public class UploadUtil {

	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Captured before the thread starts, so a later setOnUploadProcessListener does not
		// redirect an upload that is already running.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Parameter> parameters = new ArrayList<Parameter>();
				for (Map.Entry<String, String> param : params.entrySet()) {
					parameters.add(new Parameter(param.getKey(), param.getValue()));
				}
				// The size is cast to int. Progress is reported once, as the full size, after the
				// whole body has been written.
				int fileSize = (int) new File(filePath).length();
				listener.initUpload(fileSize);
				try {
					HttpURLConnection conn = Http.upload(requestURL, parameters, fileKey, filePath, true);
					listener.onUploadProcess(fileSize);
					String result = Http.read(conn, true);
					// Listener callbacks run on the upload thread, not the main thread. Success is
					// reported with the status code and "success:" followed by the body.
					listener.onUploadDone(conn.getResponseCode(), "success:" + result);
				} catch (IOException e) {
					// Failure is reported with -1 and "fail:" plus the exception message; this
					// covers error statuses thrown by Http.read.
					listener.onUploadDone(-1, "fail:" + e.getMessage());
				}
			}
		}).start();
	}

	public interface OnUploadProcessListener {
		void initUpload(int fileSize);

		void onUploadProcess(int uploadSize);

		void onUploadDone(int responseCode, String message);
	}
}

/*
 * Handles taps on push notifications. It passes the notification title and the id and type fields
 * from its JSON custom content to the running HomeAtivity through tiptuisong.
 */
package com.brimelin.schoolteacher.receiver;

import android.content.Context;

import com.brimelin.schoolteacher.ui.HomeAtivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知被点击：自定义内容中的 id 和 type 交给首页显示提示框
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
		HomeAtivity homeAtivity = HomeAtivity.getInstance();
		// Nothing happens when no HomeAtivity exists. Missing keys do not throw, but malformed
		// custom content is only printed.
		if (homeAtivity == null) {
			return;
		}
		try {
			JSONObject custom = new JSONObject(result.getCustomContent());
			homeAtivity.tiptuisong(result.getTitle(), custom.optString("id"), custom.optString("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

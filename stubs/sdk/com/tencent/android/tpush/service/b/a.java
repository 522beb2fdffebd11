/* Stand-in for the push SDK's registration: gives the device a push token, kept in the app's
 * preferences so that it stays the same. */
package com.tencent.android.tpush.service.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.tpush.XGIOperateCallback;

import java.util.UUID;

public class a {

    public static synchronized void a(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("tpush_standin", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        callback.onSuccess(token, 0);
    }
}

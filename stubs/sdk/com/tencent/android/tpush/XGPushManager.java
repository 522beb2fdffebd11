/* Stand-in for the push SDK's XGPushManager: registration and the notification click that started an activity. */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import com.tencent.android.tpush.service.b.b;

public class XGPushManager {

    /** Registers off the main thread; the callback gets the device's push token. */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        new b(context, account, callback).a();
    }

    /** The click that the activity's starting intent carries, else null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return XGPushClickedResult.from(activity.getIntent());
    }
}

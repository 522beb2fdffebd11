/* Stand-in for the push SDK's receiver: turns the broadcast of a notification click into a call. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        XGPushClickedResult result = XGPushClickedResult.from(intent);
        if (XGPushClickedResult.ACTION_CLICKED.equals(intent.getAction()) && result != null) {
            onNotifactionClickedResult(context, result);
        }
    }

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}

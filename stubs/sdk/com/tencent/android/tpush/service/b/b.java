/* Stand-in for the push SDK's registration task: it runs the first commit's TaskRunnable off the main thread. */
package com.tencent.android.tpush.service.b;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;

public class b {
    Context d;
    String b;
    XGIOperateCallback c;

    public b(Context context, String account, XGIOperateCallback callback) {
        this.d = context;
        this.b = account;
        this.c = callback;
    }

    public void a() {
        new Thread(new TaskRunnable(this)).start();
    }
}

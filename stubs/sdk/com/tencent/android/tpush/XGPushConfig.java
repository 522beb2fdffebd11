/* Stand-in for the push SDK's settings. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    /** The stand-in has no debug log to turn on. */
    public static void enableDebug(Context context, boolean debug) {
    }
}

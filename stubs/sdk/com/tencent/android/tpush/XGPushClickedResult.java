/* Stand-in for the push SDK's clicked-notification result. The action and extras below are the
 * stand-in's own: a click carries them both in the broadcast and in the launcher's intent. */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    public static final String ACTION_CLICKED = "tpush.standin.NOTIFICATION_CLICKED";
    public static final String EXTRA_TITLE = "tpush.standin.title";
    public static final String EXTRA_CUSTOM_CONTENT = "tpush.standin.custom_content";

    private final String title;
    private final String customContent;

    private XGPushClickedResult(String title, String customContent) {
        this.title = title;
        this.customContent = customContent;
    }

    static XGPushClickedResult from(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", customContent=" + customContent + "]";
    }
}

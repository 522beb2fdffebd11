/*
 * Progress dialog whose message is set from the constructor argument.
 */
package com.brimelin.schoolteacher.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示提示文字的进度对话框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}

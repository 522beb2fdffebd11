/*
 * Builds a full-width, untitled dialog that shows the given title and two buttons: one only closes
 * it, the other asks the owning HomeAtivity to load a page picked by type and then closes it. All
 * setup happens in the constructor, so a caller constructs the dialog and then calls show().
 */
package com.brimelin.schoolteacher.view;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brimelin.schoolteacher.R;
import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.ui.HomeAtivity;

public class TipDialog {
    private Dialog mDialog;
    private HomeAtivity activity;

    public TipDialog(HomeAtivity context, String title, final String id, final String type) {
        this.activity = context;
        mDialog = new Dialog(context, R.style.dialog);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Must come before setContentView, which fixes the window features; requesting a feature
        // afterwards throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.tip_dialog);
        mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        // With both settings off, neither an outside touch nor the back key closes the dialog, so
        // only the two buttons do.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        TextView tv_title = (TextView) mDialog.findViewById(R.id.titlestr);
        // String concatenation turns a null title into the text "null" rather than failing.
        tv_title.setText("标题：" + title);

        TextView tv_cal = (TextView) mDialog.findViewById(R.id.tv_cal);
        tv_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_lck = (TextView) mDialog.findViewById(R.id.tv_lck);
        tv_lck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Types "0" and "1" put the id into the query with Uri.encode, so id "a b" becomes
                // "id=a%20b&role=teacher". Any other type, including null, loads nothing, but the
                // dialog is still dismissed.
                if("0".equals(type)) {
                    activity.loadStory(Constant.hostUrl + "app/notice/detail?id=" + Uri.encode(id) + "&role=teacher");
                } else if("1".equals(type)) {
                    activity.loadStory(Constant.hostUrl + "app/notice/info_detail?id=" + Uri.encode(id) + "&role=teacher");
                } else if("3".equals(type)) {
                    activity.loadStory(Constant.hostUrl + "app/teacher/leave");
                } else if("4".equals(type)) {
                    activity.loadStory(Constant.hostUrl + "app/teacher/kaoqin");
                }
                dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

}

/*
 * Shows a short toast for a string resource.
 */
package io.rong.app.ui;

import android.content.Context;
import android.widget.Toast;

public class WinToast {

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}

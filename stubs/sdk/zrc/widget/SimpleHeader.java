/* Stand-in for the pull-to-refresh list's header: a plain line of text while a refresh runs. */
package zrc.widget;

import android.content.Context;
import android.widget.TextView;

public class SimpleHeader extends TextView {

    public SimpleHeader(Context context) {
        super(context);
        setText("正在刷新…");
        setPadding(0, 16, 0, 16);
        setGravity(android.view.Gravity.CENTER);
    }

    /** The stand-in draws no circle: its colour goes to the text. */
    public void setCircleColor(int color) {
        setTextColor(color);
    }
}

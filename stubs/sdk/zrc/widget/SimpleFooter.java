/* Stand-in for the pull-to-refresh list's footer: a plain line of text while more is loading. */
package zrc.widget;

import android.content.Context;
import android.widget.TextView;

public class SimpleFooter extends TextView {

    public SimpleFooter(Context context) {
        super(context);
        setText("正在加载…");
        setPadding(0, 16, 0, 16);
        setGravity(android.view.Gravity.CENTER);
    }

    /** The stand-in draws no circle: its colour goes to the text. */
    public void setCircleColor(int color) {
        setTextColor(color);
    }
}

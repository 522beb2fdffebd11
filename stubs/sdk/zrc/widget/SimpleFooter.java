/* Stand-in for the pull-to-refresh list's footer: a plain line of text while more is loading. */
package zrc.widget;

import android.content.Context;

public class SimpleFooter extends SimpleHeader {

    public SimpleFooter(Context context) {
        super(context);
        setText("正在加载…");
    }
}

/* Stand-in for the pull-to-refresh list: a ListView where a pull down from the top starts a refresh
 * and a push up at the last row starts load-more, each once until it is ended. */
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {
    private static final int PULL_DISTANCE = 100;

    private SimpleHeader header;
    private SimpleFooter footer;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
        header.setVisibility(GONE);
        addHeaderView(header, null, false);
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshSuccess() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    /** The stand-in's header shows no result, so a failed refresh ends as a successful one does. */
    public void setRefreshFail() {
        setRefreshSuccess();
    }

    public void stopLoadMore() {
        loadingMore = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    /** Positions are the adapter's, not counting the header. */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > PULL_DISTANCE && !refreshing && refreshListener != null && getFirstVisiblePosition() == 0) {
                refreshing = true;
                if (header != null) {
                    header.setVisibility(VISIBLE);
                }
                refreshListener.onStart();
            } else if (dy < -PULL_DISTANCE && !loadingMore && loadMoreListener != null
                    && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
                loadingMore = true;
                if (footer != null) {
                    footer.setVisibility(VISIBLE);
                }
                loadMoreListener.onStart();
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }
}

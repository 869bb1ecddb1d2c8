// Stand-in for the zrc pull-to-refresh list (not served by any registry): a small working ListView.
// refresh() or a pull down at the top (with a header set) calls the refresh listener; once
// startLoadMore() has turned load-more on, showing the last row calls the load-more listener
// (once per list length, until setLoadMoreSuccess()); stopLoadMore() turns it off.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    private static final String TAG = "ZrcListView";

    private SimpleHeader header;
    private SimpleFooter footer;
    private int itemAnimTopIn;
    private int itemAnimBottomIn;
    private OnStartListener onRefreshStartListener;
    private OnStartListener onLoadMoreStartListener;
    private boolean loadMoreOn;
    private boolean loadingMore;
    private int loadMoreCount = -1;
    private float downY = -1;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loadMoreOn && !loadingMore && onLoadMoreStartListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != loadMoreCount) {
                    loadingMore = true;
                    loadMoreCount = totalItemCount;
                    onLoadMoreStartListener.onStart();
                }
            }
        });
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
    }

    /** Kept only; rows are not animated. */
    public void setItemAnimForTopIn(int animRes) {
        this.itemAnimTopIn = animRes;
    }

    /** Kept only; rows are not animated. */
    public void setItemAnimForBottomIn(int animRes) {
        this.itemAnimBottomIn = animRes;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        this.onRefreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        this.onLoadMoreStartListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    public void refresh() {
        if (onRefreshStartListener != null) {
            onRefreshStartListener.onStart();
        }
    }

    /**
     * This only logs the message, whereas the zrc list shows it in its header before closing the
     * header.
     */
    public void setRefreshSuccess(String message) {
        Log.i(TAG, "refresh: " + message);
    }

    /**
     * This only logs, whereas the zrc list shows a failure text in its header.
     */
    public void setRefreshFail() {
        Log.i(TAG, "refresh failed");
    }

    public void startLoadMore() {
        loadMoreOn = true;
        loadingMore = false;
        loadMoreCount = -1;
    }

    public void setLoadMoreSuccess() {
        loadingMore = false;
    }

    public void stopLoadMore() {
        loadMoreOn = false;
        loadingMore = false;
    }

    /**
     * A refresh starts only when a touch released more than 80 density-scaled pixels below where
     * it went down; no header follows the finger while pulling, unlike the zrc list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header != null && onRefreshStartListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    boolean atTop = getChildCount() == 0
                            || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
                    downY = atTop ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    float pull = 80 * getResources().getDisplayMetrics().density;
                    if (downY >= 0 && ev.getY() - downY > pull) {
                        refresh();
                    }
                    downY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}

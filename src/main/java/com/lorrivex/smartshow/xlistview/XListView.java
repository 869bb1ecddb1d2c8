/*
 * Turns a ListView into one that refreshes when dragged down from its first row and loads more
 * from a footer row. Every touch passes through dispatchTouchEvent before the list handles it. The
 * down event records where the gesture starts and whether it may refresh, moves update the header
 * hint, and the up event starts a refresh or a load. The refreshing and loading flags stay set
 * until the owner calls stopRefresh or stopLoadMore, so a second request cannot start while one is
 * running.
 */
package com.lorrivex.smartshow.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

/**
 * ListView with pull-to-refresh and load-more. Pulling down from the top further than 60dp and
 * releasing calls onRefresh(); with pull-load enabled, a "load more" footer calls onLoadMore() when
 * it is clicked or when the list is pushed up at its end. stopRefresh()/stopLoadMore() end them.
 * The header and the footer are list rows that are not selectable (the header is at position 0).
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView headerHint, headerTime, footer;
    private boolean pullLoadEnable, refreshing, loading, pullFromTop;
    private float downY;
    private int pullDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels; at density 2.0 this is 120 px, and the padding below is then 30 px.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        int padding = pullDistance / 4;

        // The rows sit in containers so that hiding them leaves no empty row.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        headerHint = new TextView(context);
        headerHint.setPadding(0, padding, 0, 0);
        headerTime = new TextView(context);
        headerTime.setPadding(0, 0, 0, padding);
        header.addView(headerHint);
        header.addView(headerTime);
        showHeader(false);
        // A non-selectable row, so tapping the header does nothing, and adapter rows start at list
        // position 1.
        addHeaderView(header, null, false);

        LinearLayout footerBox = new LinearLayout(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, padding, 0, padding);
        footer.setText(R.string.load_more);
        // The empty footerBox stays in the list as a footer row even while this text is hidden.
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerBox.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footerBox, null, false);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader(false);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.load_more);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Measured from the previous ACTION_DOWN, so it only means something for move and up
        // events; a positive value means the finger moved down.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullFromTop = !refreshing && getFirstVisiblePosition() == 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullFromTop) {
                    // With pullDistance at 120 px, a 150 px drag shows the release hint and an 80
                    // px drag shows the pull hint; dragging back above the start point hides the
                    // header.
                    headerHint.setText(dy > pullDistance ? R.string.release_to_refresh : R.string.pull_down_to_refresh);
                    showHeader(dy > 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullFromTop && dy > pullDistance) {
                    startRefresh();
                } else if (pullFromTop) {
                    showHeader(false);
                }
                // This needs no pull from the top. An upward drag longer than pullDistance asks
                // for a load when the last position, which is the footer row, is on screen;
                // startLoadMore ignores it if pull-load is off or a load is running.
                if (-dy > pullDistance && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showHeader(boolean show) {
        headerHint.setVisibility(show ? VISIBLE : GONE);
        headerTime.setVisibility(show ? VISIBLE : GONE);
    }

    private void startRefresh() {
        // While this is set, a new ACTION_DOWN leaves pullFromTop false, so later drags cannot
        // hide the refreshing header.
        refreshing = true;
        headerHint.setText(R.string.refreshing);
        showHeader(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footer.setText(R.string.loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }
}

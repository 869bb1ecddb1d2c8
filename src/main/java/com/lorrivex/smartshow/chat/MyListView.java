/*
 * Narrows XListView's listener to a single refresh callback. setonRefreshListener wraps it in an
 * IXListViewListener whose load-more does nothing, and onRefreshComplete ends the refresh through
 * stopRefresh.
 */
package com.lorrivex.smartshow.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrivex.smartshow.xlistview.XListView;

/**
 * Pull-to-refresh ListView of the message screen: an XListView without load-more.
 */
public class MyListView extends XListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the listener set before it.
     */
    public void setonRefreshListener(final OnRefreshListener listener) {
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    public void onRefreshComplete() {
        stopRefresh();
    }
}

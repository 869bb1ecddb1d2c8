/*
 * Keeps one extra view that is not an adapter row. It is measured at the list's width and its
 * natural height, laid out at headerTop, and drawn after the rows so it sits on top.
 * setPinnedHeaderTop moves it and redraws, and a negative top slides it partly off the list's top
 * edge.
 */
package com.lorrivex.smartshow.sectionListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that draws a section header pinned over its top edge. The SectionListAdapter, set as
 * the scroll listener, fills the header with the current section and pushes it up when the next
 * section's header row reaches it.
 */
public class PinnedHeaderListView extends ListView {

    private View header;
    private int headerTop;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View header) {
        this.header = header;
        // Requests a new layout so that onMeasure measures the new header before it is positioned.
        requestLayout();
    }

    View getPinnedHeaderView() {
        return header;
    }

    /**
     * Needs a header that is set and already measured, because it uses the measured size directly.
     */
    void setPinnedHeaderTop(int top) {
        headerTop = top;
        header.layout(0, top, header.getMeasuredWidth(), top + header.getMeasuredHeight());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            // An UNSPECIFIED height lets the header take the height its content asks for.
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            // The header is not a child of the list, so it is placed only here and in
            // setPinnedHeaderTop.
            header.layout(0, headerTop, header.getMeasuredWidth(), headerTop + header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Not drawn while the list has no rows, so an empty list shows no stale section title.
        if (header != null && getAdapter() != null && !getAdapter().isEmpty()) {
            // Drawn last, after the rows, so it covers whatever row lies beneath it.
            drawChild(canvas, header, getDrawingTime());
        }
    }
}

/*
 * Keeps one child per adapter item, rebuilt in onMeasure after any adapter change, and lays the
 * children side by side shifted left by currentX. onTouchEvent turns a move past the touch slop
 * into scrolling and a tap without dragging into an item click. It also remembers how far the last
 * drag aimed beyond either end, which decides paging on release. Children are never recycled, so
 * every item's view exists at once.
 */
package com.lorrivex.smartshow.horizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.lorrivex.smartshow.UI.DrinkWaterHistory;

/**
 * List laid out left to right and scrolled by dragging; a tap calls the item click listener. The
 * day bars of DrinkWaterHistory: every scroll reports its offset through
 * DrinkWaterHistory.drinkHistoryBack.goGetValue, and dragging on past the first item pages back
 * (goBackToRefresh), past the last one pages forward (goForwardToRefresh).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    /**
     * currentX is the scroll offset in pixels, kept between 0 and maxX, which is the row width
     * minus the view width.
     */
    private int currentX, maxX;
    private int touchSlop, pageDistance;
    private float downX;
    /**
     * startX is currentX at touch down; overScroll is how far the last drag target fell outside
     * 0..maxX, negative before the start.
     */
    private int startX, overScroll;
    private boolean dragging;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags the change; the children are rebuilt in the next onMeasure.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pageDistance = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls so that x px of the row lie left of this view (kept within the row).
     */
    public void scrollTo(int x) {
        currentX = x;
        // positionChildren clamps currentX first, so the reported value is always within 0..maxX.
        positionChildren();
        DrinkWaterHistory.drinkHistoryBack.goGetValue(currentX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            dataChanged = false;
            // Every child is dropped and created afresh with a null convertView, one per item.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
            }
        }
        int height = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Unspecified width lets each child take its own width; height follows this view's
            // height spec.
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width is whatever the parent offers; height is the tallest child, limited by the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        positionChildren();
    }

    private void positionChildren() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // For example, ten 100-pixel children in a 600-pixel view give total 1000 and maxX 400; a
        // currentX of 500 is cut to 400, and the first child starts at -400.
        maxX = Math.max(0, total - getWidth());
        currentX = Math.max(0, Math.min(maxX, currentX));
        int x = -currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startX = currentX;
                overScroll = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after the finger moves past the touch slop, so small jitters
                // still count as taps.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int target = startX + (int) (downX - ev.getX());
                    scrollTo(target);
                    // For example, at currentX 0, dragging 200 pixels right gives target -200;
                    // currentX stays 0 and overScroll is -200.
                    overScroll = target - currentX;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Child bounds already include the scroll shift, so the raw touch x can be
                        // compared directly.
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                } else if (overScroll < -pageDistance) {
                    // Continuing the example, at density 3 pageDistance is 150 pixels, so -200
                    // pages back. A drag that stayed inside the row leaves overScroll 0 and pages
                    // nothing.
                    DrinkWaterHistory.drinkHistoryBack.goBackToRefresh();
                } else if (overScroll > pageDistance) {
                    DrinkWaterHistory.drinkHistoryBack.goForwardToRefresh();
                }
                break;
        }
        // Consumes every event, so this view keeps the whole gesture.
        return true;
    }
}

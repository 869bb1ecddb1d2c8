/*
 * Turns each adapter row into a horizontally scrollable LinearLayout and drives its scroll from
 * dispatchTouchEvent. A touch down finds the row under the finger and closes any other open row. A
 * mainly horizontal move past the touch slop becomes a swipe, which cancels the list's own
 * handling and scrolls the row between 0 and the menu width; lifting the finger settles the row
 * fully open or closed. MenuAdapter builds the rows and their button clicks, and openRow tracks
 * the one row left open so the next touch or a click can close it.
 */
package com.lorrivex.smartshow.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to reveal the buttons of a SwipeMenu. Each row is a horizontal
 * layout [the adapter's view][menu buttons]; the buttons sit past the right edge until the row is
 * scrolled by a horizontal drag.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private int touchSlop;
    /**
     * Where the gesture began, compared with later moves to tell a horizontal swipe from a
     * vertical scroll.
     */
    private float downX, downY;
    /**
     * The list position and the row's scrollX when the finger went down, so a swipe can start on a
     * row that is already open.
     */
    private int touchPosition, startScroll;
    /**
     * touchRow is the row under the current gesture; openRow is the only row left open, or null.
     */
    private ViewGroup touchRow, openRow;
    /**
     * True once the current gesture has become a swipe; from then on the list no longer sees its
     * moves.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rebinds the rows so they get the new menu.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter brings new rows, so no old row stays marked open.
        openRow = null;
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                touchRow = touchPosition == INVALID_POSITION ? null
                        : (ViewGroup) getChildAt(touchPosition - getFirstVisiblePosition());
                // Only one row stays open: touching any other row closes it, while touching the
                // open row itself keeps it open so it can be dragged shut.
                if (openRow != null && openRow != touchRow) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which opens the menu.
                float dx = downX - ev.getX();
                // A swipe starts only on a row with buttons, once the move passes the touch slop
                // and is more horizontal than vertical.
                if (!swiping && touchRow != null && menuWidth(touchRow) > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                    // The list and the row stop handling this gesture (no click, no scroll).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // The drag is added to the starting scroll and clamped: with 200 px of
                    // buttons, a closed row dragged 80 px left scrolls to 80, and one dragged 300
                    // px left stops at 200.
                    int x = (int) (startScroll + dx);
                    touchRow.scrollTo(Math.max(0, Math.min(menuWidth(touchRow), x)), 0);
                    // Returning without calling super keeps the list from scrolling vertically
                    // during the swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    int width = menuWidth(touchRow);
                    // The row settles by the half it is in: with 200 px of buttons, scrollX 120
                    // opens fully to 200 and 90 closes to 0.
                    boolean open = touchRow.getScrollX() > width / 2;
                    touchRow.scrollTo(open ? width : 0, 0);
                    openRow = open ? touchRow : null;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    return true;
                }
                break;
        }
        // Everything not consumed by a swipe, including the down event, reaches the list as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Width of the buttons past the row's right edge; the content child is as wide as the row.
     */
    private int menuWidth(ViewGroup row) {
        // With no buttons the last child is the content, whose right edge equals the row width, so
        // the result is 0 and the row cannot swipe.
        return row.getChildAt(row.getChildCount() - 1).getRight() - row.getWidth();
    }

    /**
     * Wraps the caller's adapter: each row holds the caller's view and then the menu buttons.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is one this adapter built, so its first child is the caller's earlier
            // view and is handed back for reuse; view types are delegated below, so that child
            // matches the type being bound.
            LinearLayout row = (LinearLayout) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new LinearLayout(getContext());
            }
            // The row is emptied and rebuilt on every bind so the buttons follow the current
            // creator, and scrolled back so a recycled row never shows up open.
            row.removeAllViews();
            row.scrollTo(0, 0);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // The content takes the full row width, which lets menuWidth measure the buttons past
            // the edge; its height follows its own layout params.
            row.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            if (menuCreator != null) {
                // A fresh menu is built for each bind, so a click reports the menu of that row and
                // its position.
                final SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.getTitle());
                    button.setTextSize(item.getTitleSize());
                    button.setTextColor(item.getTitleColor());
                    button.setBackground(item.getBackground());
                    final int index = i;
                    final LinearLayout menuRow = row;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click closes the row before it tells the listener.
                            menuRow.scrollTo(0, 0);
                            openRow = null;
                            if (onMenuItemClickListener != null) {
                                onMenuItemClickListener.onMenuItemClick(position, menu, index);
                            }
                        }
                    });
                    row.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /**
         * Like the rest of the methods below, this passes straight to the wrapped adapter, so
         * counts, ids, enabled states and data observers stay the caller's.
         */
        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}

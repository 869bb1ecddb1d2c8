package com.lorrivex.smartshow.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show the delete button placed at the right end of the row
 * layout. A left slide opens a row when OnDeleteListioner.isCandelete(position) allows it; a right
 * slide, or a touch on another row, closes it again and reports onBack(). The delete button itself
 * is wired by the adapter, which calls onDelete(position).
 */
public class DelSlideListView extends ListView {

    public interface OnDeleteListioner {
        boolean isCandelete(int position);

        void onDelete(int position);

        void onBack();
    }

    public interface ListViewonSingleTapUpListenner {
        void onSingleTapUp();
    }

    /** How far an open row is slid, in dp: the width of the delete button. */
    private static final int DELETE_WIDTH_DP = 80;

    private OnDeleteListioner deleteListioner;
    private ListViewonSingleTapUpListenner singleTapUpListenner;
    private int touchSlop;
    private float downX, downY;
    private int touchPosition;
    private View openView;
    /** Set while the current gesture slid or closed a row, so the list gets none of it. */
    private boolean consumed;

    public DelSlideListView(Context context) {
        this(context, null);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDeleteListioner(OnDeleteListioner deleteListioner) {
        this.deleteListioner = deleteListioner;
    }

    public void setSingleTapUpListenner(ListViewonSingleTapUpListenner singleTapUpListenner) {
        this.singleTapUpListenner = singleTapUpListenner;
    }

    /**
     * Slides the open row back, e.g. after its item was deleted.
     */
    public void deleteItem() {
        if (openView != null) {
            openView.scrollTo(0, 0);
            openView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                consumed = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                View touched = touchPosition == INVALID_POSITION ? null
                        : getChildAt(touchPosition - getFirstVisiblePosition());
                if (openView != null && openView != touched) {
                    close();
                    consumed = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (consumed) {
                    return true;
                }
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0 && openView == null && touchPosition != INVALID_POSITION
                            && deleteListioner != null && deleteListioner.isCandelete(touchPosition)) {
                        openView = getChildAt(touchPosition - getFirstVisiblePosition());
                        openView.scrollTo((int) (DELETE_WIDTH_DP * getResources().getDisplayMetrics().density), 0);
                        consumed = true;
                    } else if (dx > 0 && openView != null) {
                        close();
                        consumed = true;
                    }
                    if (consumed) {
                        // The list and the row stop handling this gesture (no click, no scroll).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (consumed) {
                    return true;
                }
                if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop && singleTapUpListenner != null) {
                    singleTapUpListenner.onSingleTapUp();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void close() {
        deleteItem();
        if (deleteListioner != null) {
            deleteListioner.onBack();
        }
    }
}

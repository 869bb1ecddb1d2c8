/*
 * Draws a vertical picker whose rows come from the adapter and lets the user drag or fling it.
 * Touches go through the GestureDetector: drags call scrollBy directly, flings start the Scroller,
 * and computeScroll feeds the scroller's movement into scrollBy frame by frame. scrollBy keeps
 * scrollingOffset within one row by moving currentItem each time the offset passes a whole row.
 * justify then animates what is left either to zero or on to the next row. An adapter must be set
 * before the view is measured, drawn or touched, since all of these read it.
 */
package com.lorrivex.smartshow.sharedll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择控件: shows five items of a ShareWheelView_WheelAdapter around the current one (sizes in
 * pixels), scrolled by dragging or flinging, and snaps to an item when the scroll ends.
 */
public class ShareWheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Row height is TEXT_SIZE plus ADDITIONAL_ITEM_HEIGHT, 140 px by default;
     * ADDITIONAL_ITEMS_SPACE is the margin beside the items and before the label.
     */
    private int TEXT_SIZE = 50;
    private int ADDITIONAL_ITEM_HEIGHT = 90;
    private int ADDITIONAL_ITEMS_SPACE = 10;

    private ShareWheelView_WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    // How far (px) the items are moved down from the resting position of currentItem.
    private int scrollingOffset;
    /**
     * Last Y reported by the scroller, so computeScroll can pass scrollBy only the change since
     * the previous frame.
     */
    private int lastScrollY;
    /**
     * True while the scroller drives the wheel; computeScroll does nothing otherwise.
     */
    private boolean animating;
    /**
     * Width of the widest item, found in onMeasure and reused by onDraw to place the items and the
     * label.
     */
    private float itemsWidth;

    public ShareWheelView(Context context) {
        this(context, null);
    }

    public ShareWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, so the finger takes over at the
                // current position.
                scroller.forceFinished(true);
                animating = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the finger's movement reversed, so negating it makes the items
                // follow the finger.
                scrollBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts from Y 0 with lastScrollY reset, so the differences
                // computeScroll takes equal the distance travelled.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                animating = true;
                invalidate();
                return true;
            }
        });
    }

    public void setTEXT_SIZE(int textSize) {
        TEXT_SIZE = textSize;
        // Row height and measured width depend on these values, so the view is measured again.
        requestLayout();
    }

    public void setADDITIONAL_ITEM_HEIGHT(int additionalItemHeight) {
        ADDITIONAL_ITEM_HEIGHT = additionalItemHeight;
        requestLayout();
    }

    public void setADDITIONAL_ITEMS_SPACE(int additionalItemsSpace) {
        ADDITIONAL_ITEMS_SPACE = additionalItemsSpace;
        requestLayout();
    }

    public void setAdapter(ShareWheelView_WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text drawn after the selected item, e.g. " cm"; null for none. */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
    }

    /** ALIGN_NORMAL puts the items at the left edge; otherwise they are centred. */
    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    private int getItemHeight() {
        return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
    }

    private void scrollBy(int dy) {
        int h = getItemHeight();
        int n = adapter.getItemsCount();
        scrollingOffset += dy;
        // Items moved down by whole rows bring earlier items to the centre.
        int count = scrollingOffset / h;
        int item = currentItem - count;
        if (cyclic) {
            // Wraps negative results too: with 10 items, item -2 becomes 8.
            item = (item % n + n) % n;
        } else if (item < 0) {
            // Without cycling the selection stops at the ends: from item 1 an offset of 300 would
            // reach item -1, so only one row is consumed and item 0 is selected.
            count = currentItem;
            item = 0;
        } else if (item >= n) {
            count = currentItem - n + 1;
            item = n - 1;
        }
        scrollingOffset -= count * h;
        // At either end the wheel cannot be pulled past the first or last item, so the offset
        // toward the missing items is dropped; in the example above, the 160 px left on item 0 is
        // reset to 0.
        if (!cyclic && (item == 0 && scrollingOffset > 0 || item == n - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        setCurrentItem(item);
        invalidate();
    }

    /** Scrolls to the nearest item, or ends the scroll when already on one. */
    private void justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        if (offset == 0) {
            return;
        }
        // An offset of more than half a row snaps on to the neighbouring row: with h 140, an
        // offset of 100 scrolls 40 more so scrollBy moves to the previous item, while an offset of
        // 50 scrolls back by -50.
        int target = Math.abs(offset) > h / 2 ? (offset > 0 ? h - offset : -h - offset) : -offset;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target, 300);
        animating = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!animating) {
            return;
        }
        // computeScrollOffset stays true while the scroller is moving; when it ends, justify snaps
        // to a row, or leaves animating false when already on one.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            invalidate();
        } else {
            animating = false;
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reports a handled UP only when the gesture ended in a fling. A plain drag's
        // UP falls through here and snaps at once, while a fling snaps when computeScroll sees the
        // scroller finish.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        itemsWidth = 0;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            itemsWidth = Math.max(itemsWidth, paint.measureText(adapter.getItem(i)));
        }
        // Width is the widest item plus the label and its gap, with ADDITIONAL_ITEMS_SPACE on each
        // side and the padding.
        int width = (int) (itemsWidth + labelWidth()) + ADDITIONAL_ITEMS_SPACE * 2 + getPaddingLeft() + getPaddingRight();
        // Height fits exactly five rows, so the selected row sits in the middle at getHeight() /
        // 2.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float labelWidth() {
        return label == null ? 0 : ADDITIONAL_ITEMS_SPACE + paint.measureText(label);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        int n = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        paint.setTextSize(TEXT_SIZE);
        // Centred layout splits the free width evenly around the items and the label together.
        float left = alignment == Layout.Alignment.ALIGN_NORMAL ? getPaddingLeft() + ADDITIONAL_ITEMS_SPACE
                : (getWidth() - itemsWidth - labelWidth()) / 2;

        paint.setColor(Color.LTGRAY);
        // Two lines mark the selected row, half a row above and half a row below the centre.
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);

        paint.setTextAlign(alignment == Layout.Alignment.ALIGN_NORMAL ? Paint.Align.LEFT : Paint.Align.CENTER);
        float x = alignment == Layout.Alignment.ALIGN_NORMAL ? left : left + itemsWidth / 2;
        // Three rows on each side, one more than are visible, so a row sliding in by
        // scrollingOffset is drawn before it is fully on screen.
        for (int i = -(VISIBLE_ITEMS / 2 + 1); i <= VISIBLE_ITEMS / 2 + 1; i++) {
            // Without cycling, indexes outside 0 to n - 1 are passed to the adapter as they are;
            // any row whose text comes back null is skipped.
            int index = cyclic ? ((currentItem + i) % n + n) % n : currentItem + i;
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + scrollingOffset;
            // Items fade towards the top and bottom edges.
            float fade = Math.min(1f, Math.abs(y - centerY) / (h * (VISIBLE_ITEMS / 2 + 0.5f)));
            paint.setColor(Color.argb((int) (255 * (1 - fade * 0.8f)), 0x22, 0x22, 0x22));
            // The baseline is lowered by a third of the text size so the text sits roughly on the
            // row centre.
            canvas.drawText(text, x, y + TEXT_SIZE / 3f, paint);
        }
        if (label != null) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.DKGRAY);
            // The label stays on the centre row and does not scroll with the items.
            canvas.drawText(label, left + itemsWidth + ADDITIONAL_ITEMS_SPACE, centerY + TEXT_SIZE / 3f, paint);
        }
    }
}

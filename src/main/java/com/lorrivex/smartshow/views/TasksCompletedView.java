package com.lorrivex.smartshow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 今日完成度圆环: a grey ring with the progress (0-100) drawn over it clockwise from the top.
 */
public class TasksCompletedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float mProgress;
    // 0 means the ring fills the view.
    private int mRadius;
    private int mStrokeWidth;

    public TasksCompletedView(Context context) {
        this(context, null);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = (int) (4 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /** Ring radius and stroke width, in pixels. */
    public void setmRadius(int radius, int strokeWidth) {
        mRadius = radius;
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = mRadius > 0 ? mRadius : Math.min(cx, cy) - mStrokeWidth / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.parseColor("#29B6F6"));
        canvas.drawArc(oval, -90, mProgress * 3.6f, false, paint);
    }
}

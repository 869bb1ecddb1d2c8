/*
 * Background drawable that paints a rectangle across its construction width, from the top down to
 * about nine tenths of its construction height, with an anti-aliased, dithered paint; the
 * drawable's bounds are not consulted.
 */
package com.lorrivex.smartshow.cardview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class MyDrawable extends Drawable {
    private Paint mPaint;

    int width;
    int height;

    public MyDrawable(int w, int h) {
        initPaint();
        this.width = w;
        this.height = h;
    }

    @Override
    public void draw(Canvas canvas) {
        //绘制上部
        int scale = height / 10;
        // scale uses integer division: height 205 gives scale 20 and a rectangle 180 pixels tall.
        RectF rf = new RectF(0, 0, width, scale * 9);
        mPaint.setColor(Color.parseColor("#12b7f5"));
        canvas.drawRect(rf, mPaint);

        //换色后再次绘制
        mPaint.setColor(Color.parseColor("#ff0099cc"));
        RectF lf_two = new RectF(0, scale * 9, width, scale);
        canvas.drawRect(rf, mPaint);
    }

    /**
     * Alpha changes are ignored, and so are colour filters below.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN.
        return 0;
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

}

/*
 * A ProgressBar that also draws a caption, centred horizontally at its top, and draws a thick
 * underline when it is marked as current. The caption, colour, current flag and size come from the
 * HistoryProgressBarView styleable attributes, and the size is kept in dp. The setters redraw only
 * after the first measure pass.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareContext;

public class HistoryProgressBarView extends ProgressBar {

    /**
     * Stays false until the first onMeasure, so the setters called from init don't invalidate a
     * view that has not been laid out.
     */
    private boolean isMeasured = false;

    boolean isCurrent = false; //当前选定日期

    //标识数据
    String text = "文字";
    int textColor = Color.WHITE;
    float textSize = 12;


    public HistoryProgressBarView(Context context) {
        super(context);
        init(null, 0);
    }

    public HistoryProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HistoryProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {
        // With no attributes, the default size is converted to pixels and divided back, so it
        // stays at 12; for example, at density 2 it goes 12 → 24px → 12.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HistoryProgressBarView, defStyle, 0);
        // 属性下标: 0 文字, 1 文字颜色, 2 是否当前, 3 文字大小
        setText(typedArray.getString(0));
        setTextColor(typedArray.getColor(1, textColor));
        setCurrent(typedArray.getBoolean(2, false));
        // getDimension returns pixels, while onDraw treats textSize as dp, so it is scaled back to dp here.
        setTextSize(typedArray.getDimension(3, textSize * getResources().getDisplayMetrics().density) / getResources().getDisplayMetrics().density);
        typedArray.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isMeasured) {
            isMeasured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isCurrent) {
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(5);// 线宽
            mPaint.setColor(Color.parseColor("#ff4B97B4"));
            // The line is inset 5px at both ends and drawn 5px above the bottom edge.
            canvas.drawLine(5, getHeight() - 5, getWidth() - 5, getHeight() - 5, mPaint);
        }

        //绘制最顶层
        Paint mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The size is converted from dp to pixels for the paint. That pixel value is also used as
        // the baseline y, so the glyphs sit just inside the top edge.
        int measureTextSize = ShareContext.last.dip2px(textSize);
        mTextPaint.setTextSize(measureTextSize);
        canvas.drawText(text, getWidth() / 2, measureTextSize, mTextPaint);
    }

    public void setText(String text) {
        // A null caption is stored as an empty string, so onDraw always has a string to draw.
        this.text = text == null ? "" : text;
        if (isMeasured) {
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
        if (isMeasured) {
            invalidate();
        }
    }

    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
        if (isMeasured) {
            invalidate();
        }
    }

    public void setTextSize(float size) {
        textSize = size;
        if (isMeasured) {
            invalidate();
        }
    }

}

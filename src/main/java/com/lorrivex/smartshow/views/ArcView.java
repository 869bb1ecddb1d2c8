/*
 * Draws a single unfilled arc, centered in the largest square that fits the view and inset by the
 * stroke width. Paint color, stroke width and both angles come from styled attributes at
 * construction and can be changed through setters. The setters request a redraw only once the view
 * has been measured.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorrivex.smartshow.R;

public class ArcView extends View {

    /**
     * Set on the first onMeasure and never cleared. Setter calls made before that only update
     * state, and the first onDraw then uses it.
     */
    boolean isMeasured = false ;
    private float startAngle = 0F ;
    private  float sweepAngle = 0F ;
    Paint paintForce = new Paint() ;
    public ArcView(Context context) {
        super(context);
        init(null, 0);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attributes are read by index. Color defaults to white, stroke width to 4 px, and both
        // start and sweep angles to 0, so with defaults the sweep is empty until one is set.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ArcView, defStyle, 0);
        paintForce.setStyle(Paint.Style.STROKE);


        paintForce.setAntiAlias(true);

        paintForce.setColor(a.getColor(
                3 ,
                Color.WHITE));

        paintForce.setStrokeWidth(a.getDimension(
                2,
                4F));
        startAngle = a.getFloat(0 , 0F) ;
        sweepAngle = a.getFloat(1 , 0F) ;

    }


    public void setColor(int color){
        paintForce. setColor(color);
        if(isMeasured){
            invalidate();
        }
    }

    public void setARGB(int a, int r, int g, int b){
        paintForce. setARGB(a,r,g,b);
        if(isMeasured){
            invalidate();
        }
    }

    public void setStrokeWidth(float width){
        paintForce.setStrokeWidth(width);
        if(isMeasured){
            invalidate();
        }
    }

    public void setStartAngle(float startAngle){
        this.startAngle = startAngle ;
        if(isMeasured){
            invalidate();
        }
    }
    public float getStartAngle(){
        return startAngle ;
    }

    public void setSweepAngle(float sweepAngle){
        this.sweepAngle = sweepAngle ;
        if(isMeasured){
            invalidate();
        }
    }
    public float getSweepAngle(){
        return sweepAngle ;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isMeasured = true ;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();

        // The inset by the full stroke width keeps the stroke, which is centered on the oval edge,
        // inside the view. Example: a 200 by 100 view with stroke 4 gives side 100 and oval
        // 54,4,146,96, a square centered horizontally.
        float val0 = w < h ? w : h ; //取最短边
        float val1 = (w - val0) / 2 + paintForce.getStrokeWidth();
        float val2 = (h - val0) / 2 + paintForce.getStrokeWidth();
        float val3 = (w - val0) / 2 + val0 - paintForce.getStrokeWidth();
        float val4 = (h - val0) / 2 + val0 - paintForce.getStrokeWidth();
        RectF oval = new RectF(val1, val2, val3, val4);
        // useCenter is false, so only the curved line is stroked, with no lines to the center.
        canvas.drawArc(oval, startAngle, sweepAngle, false, paintForce);
    }

}

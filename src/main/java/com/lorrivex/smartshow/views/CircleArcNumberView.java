/*
 * Shows progress as a colored arc over a full grey background ring, with the current number
 * printed in the middle. Both rings and the label are found by tag in the inflated layout. Styled
 * attributes set their colors, width, start angle, maximum and initial value. setValue keeps label
 * and arc in step by writing the formatted number and turning it into a sweep against maxValue.
 */
package com.lorrivex.smartshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUtils;

/**
 * CircleArcNumberView   圆弧进度,圆心显示数字
 */
public class CircleArcNumberView extends FrameLayout {
    ArcView backgroundArcView ;
    ArcView forceArcView ;
    TextView textView ;
    float maxValue = 100F ;

    public CircleArcNumberView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleArcNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleArcNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext() ,R.layout.view_circle_arc_number ,this);

        // The layout must hold an ArcView tagged "0", another tagged "1" and a TextView tagged
        // "2", or these casts fail.
        backgroundArcView = (ArcView)this.findViewWithTag("0")  ;
        forceArcView = (ArcView)this.findViewWithTag("1") ;
        textView = (TextView) this.findViewWithTag("2")  ;

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircleArcNumberView, defStyle, 0);


        //背景颜色
        this.backgroundArcView.setColor(a.getColor(
                4 ,
                Color.argb(255, 221, 221, 221)));
        forceArcView.setColor(a.getColor(
                5,
                Color.argb(255, 65, 199, 219)));

        setStrokeWidth(a.getDimension(
                3,
                4F));

        // The default of -90 degrees starts both rings at the top, since canvas angles begin at
        // the right and run clockwise.
        setStartAngle(a.getFloat(0, -90F));

        // The background ring always spans a full circle; only the foreground sweep follows the
        // value.
        this.backgroundArcView.setSweepAngle(360F);
        // The maximum is read before the initial value, so the first sweep is computed against the
        // configured maximum.
        this.maxValue = a.getFloat(2, maxValue);
        this.setValue(a.getFloat(1 , 0F));

        textView.setTextColor(a.getColor( 7 ,  Color.BLACK));
        // The default is 19 dp converted to pixels, matching the pixel unit applied to the
        // attribute value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(6,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19F, getResources().getDisplayMetrics())));


        a.recycle();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first child is laid out, to the full size of this view, and only when the
        // bounds change; super.onLayout is not called.
        if(changed){
            View child0 = this.getChildAt(0) ;
            child0.layout(0,0,this.getWidth(),this.getHeight());
        }
    }

    public void setColor(int color){
        forceArcView.setColor(color);
    }

    public void setARGB(int a, int r, int g, int b){
        forceArcView.setARGB(a,r,g,b);
    }

    public void setStrokeWidth(float width){
        backgroundArcView.setStrokeWidth(width);
        forceArcView.setStrokeWidth(width);
    }

    public void setStartAngle(float startAngle){
        forceArcView.setStartAngle(startAngle);
        backgroundArcView.setStartAngle(startAngle);
    }
    public float getStartAngle(){
        return forceArcView.getStartAngle() ;
    }

    public void setValue(float value){
        textView.setText(CommonUtils.Float2String(value));
        // Example: with maxValue 100 and value 25 the sweep is 90 degrees, a quarter ring; values
        // above maxValue give more than 360.
        forceArcView.setSweepAngle( (value /maxValue ) *360F);
    }
    public float getValue(){
        // Reads the value back by parsing the label text, so it returns what was displayed rather
        // than a stored float.
        return Float.valueOf(textView.getText().toString())  ;
    }
    public void setTextColor(int color){
        textView.setTextColor(color);
    }
    public void setTextSize(float textSize){
        // Unlike the pixel value applied in init, this size is taken in dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }
}

/*
 * Shows a value as the sweep of one SweepView with the number printed in its center. The tagged
 * children are looked up in the inflated layout, and maxValue and the initial value come from
 * styled attributes. setValue updates the text and the sweep angle together.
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
 * CircleSweepNumberView   扇形进度,圆心显示数字
 */
public class CircleSweepNumberView extends FrameLayout {
    SweepView backgroundArcView ;

    TextView textView ;
    float maxValue = 100F ;

    public CircleSweepNumberView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleSweepNumberView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleSweepNumberView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext() ,R.layout.view_circle_progress_number ,this);

        // Tags "0" and "1" must name a SweepView and a TextView in the inflated layout.
        backgroundArcView = (SweepView)this.findViewWithTag("0")  ;

        textView = (TextView) this.findViewWithTag("1")  ;

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircleSweepNumberView, defStyle, 0);


        // Read before setValue so the initial sweep uses the configured maximum; for example, max
        // 50 and value 10 give 72 degrees.
        this.maxValue = a.getFloat(2, maxValue);

        this.setValue(a.getFloat(1 , 0F));

        textView.setTextColor(a.getColor( 7 ,  Color.BLACK));
        // Falls back to 19 dp converted to pixels when the attribute is absent.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(6,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19F, getResources().getDisplayMetrics())));


        a.recycle();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first child is positioned, covering the whole view, and only when bounds
        // change.
        if(changed){
            View child0 = this.getChildAt(0) ;
            child0.layout(0,0,this.getWidth(),this.getHeight());

        }
    }



    public void setValue(float value){
        textView.setText(CommonUtils.Float2String(value));
        this.backgroundArcView.setSweepAngle( (value / maxValue) *360F);
    }
    public float getValue(){
        // Parses the displayed text back into a float instead of keeping the value in a field.
        return Float.valueOf(textView.getText().toString())  ;
    }
    public void setTextColor(int color){
        textView.setTextColor(color);
    }
    public void setTextSize(float textSize){
        // The size is read as dp here, unlike the pixel value used from attributes.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }
}

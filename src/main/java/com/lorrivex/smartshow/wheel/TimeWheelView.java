package com.lorrivex.smartshow.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hour/minute picker: a WheelView that never shows the WheelView.whichShow unit.
 */
public class TimeWheelView extends WheelView {

    public TimeWheelView(Context context) {
        super(context);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String unit() {
        return "";
    }
}

/*
 * Adds no behaviour: both constructors pass straight to views.CircleImageView, so this class draws
 * exactly what that one draws.
 */
package com.lorrivex.smartshow.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same round avatar as views.CircleImageView, under the name the old screens import.
 */
public class CircleImageView extends com.lorrivex.smartshow.views.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

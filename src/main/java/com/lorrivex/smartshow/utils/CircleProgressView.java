/*
 * Gives the friend list its own name for the TasksCompletedView ring, adding only the two
 * constructors used from code and from layouts.
 */
package com.lorrivex.smartshow.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrivex.smartshow.views.TasksCompletedView;

/**
 * Friend list progress ring; the same ring as TasksCompletedView (setProgress takes the percent).
 */
public class CircleProgressView extends TasksCompletedView {

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

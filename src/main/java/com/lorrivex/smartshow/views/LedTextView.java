package com.lorrivex.smartshow.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the TDS value, drawn in a monospace face for an LED-like look.
 */
public class LedTextView extends TextView {

    public LedTextView(Context context) {
        this(context, null);
    }

    public LedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    }
}

/*
 * Declares setup, a framing rectangle, and width and height for a view finder.
 */
package com.lorrivex.smartshow.qrcode.barcodescanner.core;

import android.graphics.Rect;

public interface IViewFinder {
    void setupViewFinder();
    Rect getFramingRect();
    int getWidth();
    int getHeight();
}

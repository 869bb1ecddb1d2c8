package com.lorrivex.smartshow.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Picture format conversions (a vCard avatar's bytes to a Drawable).
 */
public class FormatTools {

    private static FormatTools tools = new FormatTools();

    public static FormatTools getInstance() {
        return tools;
    }

    /**
     * The decoded picture, or null when the stream holds none.
     */
    public Drawable InputStream2Drawable(InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}

/*
 * Keeps only the visible ASCII characters of each edit, '!' through '~', so spaces, control
 * characters and non-ASCII text never reach the field.
 */
package com.lorrivex.smartshow.sharedll;

import android.text.InputFilter;
import android.text.Spanned;

/** Password fields accept printable ASCII without spaces; other characters are dropped as typed. */
public class SharePassInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c < 127) kept.append(c);
        }
        // Returning null tells Android to accept the edit unchanged; otherwise the shortened text
        // replaces it.
        return kept.length() == end - start ? null : kept;
    }
}

/*
 * Adds nothing to OneButtonDialog: the Builder's inherited create() returns a plain
 * OneButtonDialog, with the same layout and the same one-button rules.
 */
package com.lorrivex.smartshow.dialog;

import android.content.Context;

/** Message with one confirm button: the OneButtonDialog, used here without a title. */
public class ConfirmButtonDialog extends OneButtonDialog {
    public ConfirmButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends OneButtonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}

/*
 * Builder collects a message, two button texts and two listeners. create() inflates the layout,
 * fills it, and wires each button to call its listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The window is then pinned to the bottom at full width with the AnimBottom
 * animation. The builder keeps no dialog, so each create() makes a new one.
 */
package com.lorrivex.smartshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

/**
 * Sheet at the bottom of the screen with a message, a confirm button (unbind the device, delete
 * the friend) and a cancel button. Each button hands the dialog to its listener, which closes it.
 */
public class CancelBottomButtonDialog extends Dialog {
    public CancelBottomButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String confirmText;
        private String cancelText;
        /**
         * Called with the dialog and BUTTON_POSITIVE; the dialog stays open unless the listener
         * dismisses it.
         */
        private DialogInterface.OnClickListener confirmClickListener;
        /**
         * Same for the cancel button, with BUTTON_NEGATIVE.
         */
        private DialogInterface.OnClickListener cancelClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Without this call the confirm button shows no text.
         */
        public Builder setConfirmPositiveButton(String confirmText,
                                                DialogInterface.OnClickListener listener) {
            this.confirmText = confirmText;
            this.confirmClickListener = listener;
            return this;
        }

        public Builder setCancelPositiveButton(String cancelText,
                                               DialogInterface.OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelClickListener = listener;
            return this;
        }

        public CancelBottomButtonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CancelBottomButtonDialog dialog = new CancelBottomButtonDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.smart_cancel_bottom_button_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Without a message, the text inflated from the layout stays.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.smart_cancel_bottom_dialog_message)).setText(message);
            }
            Button confirmBt = (Button) layout.findViewById(R.id.smart_cancel_bottom_dialog_confirm_bt);
            confirmBt.setText(confirmText);
            // The click reads confirmClickListener when it happens, so a later
            // setConfirmPositiveButton on this builder also changes the handler of a dialog
            // already created.
            confirmBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button cancelBt = (Button) layout.findViewById(R.id.smart_cancel_bottom_dialog_cancel_bt);
            cancelBt.setText(cancelText);
            // The same holds for cancelClickListener and setCancelPositiveButton.
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            // Full width at the bottom, sliding in like the bottom popups.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
            // Back and a touch outside close the sheet without calling either listener.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}

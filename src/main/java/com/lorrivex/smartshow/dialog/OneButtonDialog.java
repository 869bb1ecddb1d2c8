/*
 * Builder collects an optional title, an HTML message, and one button's text and listener.
 * create() inflates smart_one_button_dialog, fills it, and wires the button to pass the dialog and
 * BUTTON_POSITIVE to the listener. ConfirmButtonDialog reuses this Builder unchanged. Each
 * create() returns a new dialog.
 */
package com.lorrivex.smartshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

/**
 * Notice with a title, an HTML message and one button. The button hands the dialog to its
 * listener, which closes it; the back key does not.
 */
public class OneButtonDialog extends Dialog {
    public OneButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null title hides the title view.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * This button is the only way out of the dialog, since create() turns off cancelling, so
         * the listener must dismiss it.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public OneButtonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OneButtonDialog dialog = new OneButtonDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.smart_one_button_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTv = (TextView) layout.findViewById(R.id.smart_one_button_dialog_title);
            if (title != null) {
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            // Rendered with Html.fromHtml; a null message leaves the layout's own text.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.smart_one_button_dialog_message))
                        .setText(Html.fromHtml(message));
            }
            Button positiveBt = (Button) layout.findViewById(R.id.smart_one_button_dialog_positive_bt);
            // Shows no text when setPositiveButton was not called.
            positiveBt.setText(positiveButtonText);
            positiveBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from the builder at click time, so a later setPositiveButton also
                    // changes the handler of a dialog already created.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            // With cancelling off, a touch outside is ignored as well as back.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

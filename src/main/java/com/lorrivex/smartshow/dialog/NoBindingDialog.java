/*
 * Builder collects an optional title, an HTML message, and text plus a listener for each of two
 * buttons. create() inflates smart_no_binding_dialog, fills it, and wires each button to pass the
 * dialog with BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener. A new dialog is made per
 * create(), and the builder keeps none of them.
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
 * Two-button prompt (bind the cup now?, agree to a friend request?) with an optional title and
 * an HTML message. Each button hands the dialog to its listener, which closes it.
 */
public class NoBindingDialog extends Dialog {
    public NoBindingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * A null title hides the title view.
         */
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Rendered with Html.fromHtml, so simple tags become styling.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The listener is read at click time, so calling this again on the builder changes the
         * handler of dialogs already created.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Same for the negative button.
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public NoBindingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() builds a new dialog; this final local is what the button handlers pass
            // on.
            final NoBindingDialog dialog = new NoBindingDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.smart_no_binding_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTv = (TextView) layout.findViewById(R.id.smart_no_binding_dialog_title);
            if (title != null) {
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            // A null message leaves the layout's own text in place.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.smart_no_binding_dialog_message))
                        .setText(Html.fromHtml(message));
            }
            Button positiveBt = (Button) layout.findViewById(R.id.smart_no_binding_dialog_positive_bt);
            // A button whose text was never set shows none, since setText receives null.
            positiveBt.setText(positiveButtonText);
            positiveBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open after the click unless the listener dismisses it.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button negativeBt = (Button) layout.findViewById(R.id.smart_no_binding_dialog_negative_bt);
            negativeBt.setText(negativeButtonText);
            negativeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            // Back closes it like the negative answer would, without calling its listener.
            dialog.setCancelable(true);
            // A touch outside does nothing, so only a button or back can close the prompt.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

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
 * Message with one confirm button. The button hands the dialog to its listener, which closes it;
 * the back key does not, so a forced re-login cannot be skipped.
 */
public class ConfirmButtonDialog extends Dialog {
    public ConfirmButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public ConfirmButtonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmButtonDialog dialog = new ConfirmButtonDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.smart_confirm_button_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (message != null) {
                ((TextView) layout.findViewById(R.id.smart_confirm_button_dialog_message))
                        .setText(Html.fromHtml(message));
            }
            Button positiveBt = (Button) layout.findViewById(R.id.smart_confirm_button_dialog_positive_bt);
            positiveBt.setText(positiveButtonText);
            positiveBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

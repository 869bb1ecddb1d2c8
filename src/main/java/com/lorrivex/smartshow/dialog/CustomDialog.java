/*
 * Builder holds an optional title, message and content line. create() makes a new CustomDialog,
 * fills the smart_custom_dialog layout, hides each text view whose value was not set, and makes
 * the OK text close the dialog. The builder keeps the last dialog it created so dismiss() and
 * isShowing() can reach it. Unlike the other dialogs here, no listener is called: confirming only
 * dismisses.
 */
package com.lorrivex.smartshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

/**
 * Themed dialog. Used bare as the container of other dialogs, and through its Builder as a
 * notice with a title, an HTML message, a content line and a confirm text that closes it.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Each field left null hides its text view in create().
         */
        private String title;
        private String message;
        private String contentMessage;
        /**
         * Only set by create(); dismiss() and isShowing() act on the latest dialog built.
         */
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Shown as plain text, unlike the message.
         */
        public Builder setContentMsg(String contentMsg) {
            this.contentMessage = contentMsg;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.smart_custom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTv = (TextView) layout.findViewById(R.id.smart_custom_dialog_title);
            TextView messageTv = (TextView) layout.findViewById(R.id.smart_custom_dialog_message);
            TextView contentTv = (TextView) layout.findViewById(R.id.smart_custom_dialog_content_msg);
            // Parts that were not set are hidden.
            if (title != null) {
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            if (message != null) {
                // Only the message goes through Html.fromHtml, so tags in it become styling; title
                // and content show as written.
                messageTv.setText(Html.fromHtml(message));
            } else {
                messageTv.setVisibility(View.GONE);
            }
            if (contentMessage != null) {
                contentTv.setText(contentMessage);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            TextView sureTv = (TextView) layout.findViewById(R.id.smart_custom_dialog_sure_tv);
            // Fixed text from resources; the builder offers no way to change it.
            sureTv.setText(R.string.ok);
            // Tapping only dismisses the dialog, and no result reaches the caller.
            sureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            // Back and a touch outside also close it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }

        /**
         * Needs create() to have run first, since dialog is null until then.
         */
        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * Same precondition as dismiss().
         */
        public boolean isShowing() {
            return dialog.isShowing();
        }
    }
}

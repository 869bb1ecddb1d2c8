/*
 * Builds a simple message dialog whose text is rendered as HTML. It closes from its confirm
 * button, a touch outside or back. Builder collects settings, and create() inflates the layout and
 * keeps the new dialog in the public dialog field. The builder's dismiss() and isShowing() act on
 * that stored dialog.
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

public class IndexCustomDialog extends Dialog {
    public IndexCustomDialog(Context context) {
        super(context);
    }

    public IndexCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private View contentView;
        private String contentMessage;
        /**
         * Holds the dialog from the latest create() and is null before any create(), so dismiss()
         * and isShowing() need create() first. Calling create() again replaces it, and earlier
         * dialogs stay reachable only through the caller's own references.
         */
        public IndexCustomDialog dialog;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the string resource at once with the builder's context, so the text is
            // fixed when set rather than when the dialog is created.
            this.message = context.getText(message).toString();
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title).toString();
            return this;
        }

        public Builder setContentMsg(String contenMsg) {
            this.contentMessage = contenMsg;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public IndexCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new IndexCustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.smart_index_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the dialog message
            if(message!=null){
                TextView content=(TextView) layout.findViewById(R.id.smart_system_dialog_content);
                // Html.fromHtml turns tags such as <b> into styled text, so plain text containing
                // < or & may display altered.
                content.setText( Html.fromHtml(message));
            }
            ((TextView) layout.findViewById(R.id.smart_index_sure_tv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }
        public void dismiss(){
            dialog.dismiss();
        }
        public boolean isShowing(){
            return  dialog.isShowing();
        }
    }

}

package com.lorrivex.smartshow.widgets;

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
 * 底部弹出的操作菜单: asks whether to delete the friend at a list position.
 */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(boolean dodel, int position);
    }

    public static Dialog showSheet(Context context, final int position, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.smart_action_sheet, null);
        TextView title = (TextView) layout.findViewById(R.id.smart_action_sheet_title_tv);
        Button delete = (Button) layout.findViewById(R.id.smart_action_sheet_delete_bt);
        Button cancel = (Button) layout.findViewById(R.id.smart_action_sheet_cancel_bt);
        title.setText(R.string.delete_friends_alert);
        delete.setText(R.string.delete);
        cancel.setText(R.string.cancel);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(true, position);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(false, position);
                dialog.cancel();
            }
        });
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}

package com.lorrivex.smartshow.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorrivex.smartshow.R;

/** The "loading" dialog: a spinning image; the caller shows and dismisses it. */
public class LayoutLoadingDialog {

    public static Dialog createLoadingDialog(Context context) {
        View view = View.inflate(context, R.layout.layout_loading_dialog, null);
        ImageView spinner = (ImageView) view.findViewById(R.id.loading_iv);
        spinner.setImageResource(R.mipmap.ic_launcher);
        spinner.startAnimation(AnimationUtils.loadAnimation(context, R.anim.my_rotate));
        Dialog dialog = new Dialog(context, R.style.DialogNoBg);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        return dialog;
    }
}

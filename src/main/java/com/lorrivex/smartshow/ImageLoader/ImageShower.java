/*
 * Opens a full-screen activity with no title whose only view is an ImageView on black, takes the
 * avatar URL from the local store or the intent, and loads it with Glide.
 */
package com.lorrivex.smartshow.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUitls;

/**
 * Shows an avatar full screen: the user's own ("isFromPer", from the local store "picture_url") or the
 * one at "head_img_url". A tap closes it.
 */
public class ImageShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests come before setContentView, because the title feature must be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        String url;
        if (intent.getBooleanExtra("isFromPer", false))
            url = CommonUitls.getLocalStringValue("picture_url");
        else
            url = intent.getStringExtra("head_img_url");
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        // Glide shows smart_me_head when the picture fails to load.
        Glide.with(this).load(url).error(R.mipmap.smart_me_head).into(image);
        // The ImageView fills the screen, so a tap anywhere closes it.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

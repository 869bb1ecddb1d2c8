package com.lorrivex.smartshow.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.model.BannerItem;

/**
 * One page of the home banner: an ImageView showing the BannerItem's picture from its URL.
 */
public class NetworkImageHolderView implements Holder<BannerItem> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerItem data) {
        Glide.with(context).load(data.getImageUrl()).into(imageView);
    }
}

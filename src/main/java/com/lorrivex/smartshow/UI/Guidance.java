/*
 * Shows a swipeable guide of five full-screen images. initView creates the empty page list and the
 * adapter over it; initData then fills that list with one ImageView per drawable, using pics when
 * s.isCN is true and pics_y otherwise, before it attaches the adapter and this page listener. The
 * start button appears only on the last page, and onClick closes the activity.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.ViewPagerAdapter;
import com.lorrivex.smartshow.sharedll.s;

import java.util.ArrayList;

public class Guidance extends AppBaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPagerAdapter vpAdapter;
    private ArrayList<View> views;
    private static final int[] pics = {
            R.drawable.smart_guidance_one, R.drawable.smart_guidance_two,
            R.drawable.smart_guidance_three, R.drawable.smart_guidance_four,
            R.drawable.smart_guidance_five
    };
    /**
     * Must keep the same length and order as pics, since both arrays set the page count and
     * onPageSelected expects five pages.
     */
    private static final int[] pics_y = {
            R.drawable.smart_guidance_one_y, R.drawable.smart_guidance_two_y,
            R.drawable.smart_guidance_three_y, R.drawable.smart_guidance_four_y,
            R.drawable.smart_guidance_five_y
    };
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_guidance);
        setShowHeader("引导");
        initView();
        initData();
    }
    private void initView() {
        views = new ArrayList<View>();
        viewPager =  (ViewPager)findViewById(R.id.viewpager);
        // Given the still-empty list; initData fills it before setAdapter is called.
        vpAdapter = new ViewPagerAdapter(views);
        button= (Button) findViewById(R.id.smart_start_activity_bt);
    }

    private void initData() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i <(s.isCN?pics.length:pics_y.length); i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(s.isCN?pics[i]:pics_y[i]);
            views.add(iv);
        }
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Index 4 is the last of the five pages; swiping back to an earlier page hides the button
        // again.
        if (pos==4){
            button.setVisibility(View.VISIBLE);
        }else{
            button.setVisibility(View.GONE);
        }
    }
        /**
         * Closes the guide; it takes a View so it can serve as a click handler.
         */
        public void onClick(View view){
            finish();
    }
}

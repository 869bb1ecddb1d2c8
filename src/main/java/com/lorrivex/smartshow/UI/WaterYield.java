/*
 * Fills a cup image to the water volume passed in the mWater extra. initView parses the volume and
 * picks the ruler drawable by s.isCN, and after layout it splits the ruler's height into 36 steps.
 * onResume then starts a 100 ms Timer that grows the blue cup image by 30 pixels per tick until it
 * reaches the height for that volume. At exactly 360 the cup image is swapped for the full-cup
 * drawable instead of being resized.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.s;

import java.util.Timer;
import java.util.TimerTask;

public class WaterYield extends AppBaseActivity{
    private WaterYield.HolderView holderView = new WaterYield.HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_water_yield);
        setShowHeader(getResources().getString(R.string.smartRealTimeVolume));
        initView();
    }

    private void initView() {
        Intent  intent=getIntent();
        // parseInt throws NumberFormatException when the extra is missing or not an integer.
        holderView.cupWater= Integer. parseInt(intent.getStringExtra("mWater"));

        holderView.smart_water_yield_blue_cup_iv =t.findImageView(R.id.smart_water_yield_blue_cup_iv);
        holderView.smart_water_yield_null_cup_iv =t.findImageView(R.id.smart_water_yield_null_cup_iv);

        holderView.smart_water_yield_chi_iv =t.findImageView(R.id.smart_water_yield_chi_iv);
        holderView.smart_water_yield_chi_iv.setImageResource(
                s.isCN?R.drawable.smart_water_yield_chi:R.drawable.smart_water_yield_chi_y);

        holderView.smart_water_yield_chi_iv.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so getHeight is real, and integer division by 36 gives the
                // pixels per ruler step: 720 / 36 = 20.
                holderView.chi_height=holderView.smart_water_yield_chi_iv.getHeight()/36;
                Log.i("ssss",""+holderView.chi_height);

            }
        });
    }

    /**
     * The target height is (cupWater/10)*chi_height with integer division, so 205 and 200 both
     * give 20 steps. With chi_height 20 and cupWater 200 the target is 400: heights go 30, 60, ...
     * 390, 420, then the next tick fails the test, sets the height to 400 + 10 = 410 and cancels.
     * It reads the chi_height set by the posted runnable, and while that is still 0 the target is
     * 0, so the first tick ends the run.
     */
    public void runTimer(){
        holderView.mTimer=new Timer();
        holderView.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams para = holderView.smart_water_yield_blue_cup_iv.getLayoutParams();
                        if(holderView.cuntWater<(holderView.cupWater/10)*holderView.chi_height){
                            holderView.cuntWater=holderView.cuntWater+30;
                            para.height=holderView.cuntWater;
                            holderView.smart_water_yield_blue_cup_iv.setLayoutParams(para);
                        }else{
                            // 360 is 36 steps of 10, matching the 36 ruler divisions, so the
                            // full-cup drawable replaces the image instead of a resize.
                            if(holderView.cupWater==360){
                                holderView.smart_water_yield_blue_cup_iv.setImageResource(
                                        R.drawable.smart_water_yield_blue_cup);
                            }else{
                                para.height=(holderView.cupWater/10)*holderView.chi_height+10;
                                holderView.smart_water_yield_blue_cup_iv.setLayoutParams(para);
                            }
                            holderView.mTimer.cancel();
                        }
                    }
                });
            }
        }, 100, 100);

    }

    /**
     * cuntWater is the current blue-cup height in pixels, cupWater the parsed volume and
     * chi_height the pixels per ruler step.
     */
    private class HolderView{
        ImageView smart_water_yield_blue_cup_iv;
        ImageView smart_water_yield_null_cup_iv;
        ImageView smart_water_yield_chi_iv;
        private int chi_height =0;
        private int cuntWater=0;
        private int cupWater=0;

        private Timer mTimer;
    }

    /**
     * Starts a new Timer on every resume, then registers the listener that shows
     * smart_header_wfi_rl when t.getWifiName() returns unconnected and hides it otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        runTimer();
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    if(t.getWifiName().equals("unconnected")){
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    }
                    else{
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}

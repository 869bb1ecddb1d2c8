/*
 * Animates a temperature gauge up to the value passed in the mTemperature extra. Once the content
 * row has been laid out, its width sets the scale. A Timer then ticks every 100 ms, widening the
 * red bar (51 and above) or the blue bar (below 51) by 30 pixels and sliding the marker to the
 * same offset. When the bar reaches its target, the label shows the exact temperature and the
 * timer is cancelled.
 */
package com.lorrivex.smartshow.UI;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

import java.util.Timer;
import java.util.TimerTask;

public class WaterTemperatureAlert extends AppBaseActivity {

    private WaterTemperatureAlert.HolderView holderView = new WaterTemperatureAlert.HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_water_temperature_alert);
        setShowHeader(getResources().getString(R.string.smartWaterReminder));
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        intent.getStringExtra("mTemperature");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not a whole
        // number, so the caller must pass the temperature as a decimal integer string.
        holderView.temperature= Integer. parseInt(intent.getStringExtra("mTemperature")) ;

        holderView.smart_water_temperature_alert_conten_ll=t.findLinearLayout(R.id.smart_water_temperature_alert_conten_ll);
        holderView.smart_water_temperature_alert_run_content_iv=t.findRelativeLayout(R.id.smart_water_temperature_alert_run_content_iv);
        holderView.smart_water_temperature_alert_text_tv=t.findTextView(R.id.smart_water_temperature_alert_text_tv);

        holderView.smart_water_temperature_alert_red_iv=t.findImageView(R.id.smart_water_temperature_alert_red_iv);
        holderView.smart_water_temperature_alert_gray_middle_iv=t.findImageView(R.id.smart_water_temperature_alert_gray_middle_iv);
        holderView.smart_water_temperature_alert_blue_iv=t.findImageView(R.id.smart_water_temperature_alert_blue_iv);
        holderView.smart_water_temperature_alert_gray_ll=t.findLinearLayout(R.id.smart_water_temperature_alert_gray_ll);
        // The width is read inside post so it is taken after layout, when getWidth returns the
        // real size rather than 0; the animation starts only then because its target depends on
        // it.
        holderView.smart_water_temperature_alert_conten_ll.post(new Runnable() {
            @Override
            public void run() {
                holderView.w = holderView.smart_water_temperature_alert_conten_ll.getWidth();
                runTimer();
            }
        });

    }
    /**
     * Timer runs its task on its own background thread, so each tick's view work goes through
     * t.runAtMainUIThread. The target width is w/100*temperature; with w = 1000 and temperature 60
     * the target is 600. intoW then goes 30, 60, ... 600 in 20 ticks, and on the next tick 600 is
     * not below 600, so the label becomes 60℃ and the timer stops.
     */
    public void runTimer(){
        holderView.mTimer=new Timer();
        holderView.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(holderView.intoW<(holderView.w/100)*holderView.temperature){
                            holderView.intoW=holderView.intoW+30;
                            // Only one bar changes per run, chosen once by the temperature
                            // threshold.
                            if(holderView.temperature>=51){
                                ViewGroup.LayoutParams para = holderView.smart_water_temperature_alert_red_iv.getLayoutParams();
                                para.width = (int) holderView.intoW;
                                holderView.smart_water_temperature_alert_red_iv.setLayoutParams(para);
                            }else{
                                ViewGroup.LayoutParams para = holderView.smart_water_temperature_alert_blue_iv.getLayoutParams();
                                para.width = (int) holderView.intoW;
                                holderView.smart_water_temperature_alert_blue_iv.setLayoutParams(para);
                           }

                            // A 100 ms translationX animation matches the tick period, so the
                            // marker glides to the bar's new end.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(
                                    holderView.smart_water_temperature_alert_run_content_iv, "translationX", new float[] { holderView.intoW });
                            anim.setDuration(100).start();
                            // The cast binds to intoW before dividing, so this is integer
                            // division: 345 px shows 34℃.
                            holderView.smart_water_temperature_alert_text_tv.setText(((int)holderView.intoW/10)+"℃");
                        }else {
                            // The final label uses the passed temperature rather than the
                            // pixel-derived value, and cancel stops further ticks.
                            holderView.smart_water_temperature_alert_text_tv.setText(((int)holderView.temperature)+"℃");
                            holderView.mTimer.cancel();
                        }


                    }
                });
            }
        }, 100, 100);

    }


    /**
     * intoW is the current bar width in pixels, w the measured row width and temperature the
     * parsed target; all are float, so w/100 keeps its fraction.
     */
    private class HolderView{
        LinearLayout smart_water_temperature_alert_conten_ll;
        RelativeLayout smart_water_temperature_alert_run_content_iv;
        TextView smart_water_temperature_alert_text_tv;

        ImageView smart_water_temperature_alert_red_iv;
        ImageView smart_water_temperature_alert_gray_middle_iv;
        ImageView smart_water_temperature_alert_blue_iv;
        LinearLayout smart_water_temperature_alert_gray_ll;
        private Timer mTimer;
        private float temperature=0;
        private float w;
        private float intoW=0;
    }

    /**
     * Shows smart_header_wfi_rl whenever t.getWifiName() returns unconnected and hides it
     * otherwise, skipping view work once the activity is finishing.
     */
    @Override
    protected void onResume() {
        super.onResume();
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

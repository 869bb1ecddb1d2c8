/*
 * Animates a ball along a bar to a position proportional to the percentage in the "tds" extra
 * while a label counts up to that value, and shows the "mtds" extra in an LED text view. Widths
 * are read in a posted Runnable, which then starts a Timer ticking every 100 ms on a background
 * thread that hands each step to the main thread. runTimeCount counts ticks down from 15 and is
 * reset on the last tick.
 */
package com.lorrivex.smartshow.UI;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.views.LedTextView;

import java.util.Timer;
import java.util.TimerTask;

public class TDSAlert extends AppBaseActivity {
    private HolderView holderView = new HolderView();
    /**
     * Ticks per run and the divisor for the step size.
     */
    int runTimeCount = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_tds_alert);
        setShowHeader(getResources().getString(R.string.smartIndexTds));
        initView();
    }

    private void initView() {
        holderView.smart_tds_alert_show_font_iv = t.findImageView(R.id.smart_tds_alert_show_font_iv);
        holderView.smart_tds_alert_show_font_iv.setImageResource(s.isCN ? R.drawable.smart_tds_show_font : R.drawable.smart_tds_show_font_y);
        holderView.smart_tds_alert_show_msg_iv = t.findImageView(R.id.smart_tds_alert_show_msg_iv);
        holderView.smart_tds_alert_show_msg_iv.setImageResource(s.isCN ? R.drawable.smart_tds_alert_show_msg : R.drawable.smart_tds_alert_show_msg_y);
        holderView.smart_alert_qiu_fl = t.findFrameLayout(R.id.smart_alert_qiu_fl);
        holderView.smart_tds_alert_tiao_iv = t.findImageView(R.id.smart_tds_alert_tiao_iv);
        holderView.smart_tds_alert_num_tv = t.findTextView(R.id.smart_tds_alert_num_tv);
        holderView.smart_alert_tds_show_tv = (LedTextView) findViewById(R.id.smart_alert_tds_show_tv);

        Intent intent = getIntent();
        String tds = intent.getStringExtra("tds");
        String mtds = intent.getStringExtra("mtds");
        // "--" becomes 0; otherwise the text before the first "%" is parsed, so "40%" gives 40.
        if (tds.equals("--")) {
            holderView.tds = 0;
        } else {
            holderView.tds = Integer.parseInt(tds.split("%")[0]);
        }
        // Values of 1000 or more show as ">1000"; "300" shows as is.
        holderView.smart_alert_tds_show_tv.setText(Integer.parseInt(mtds) >= 1000 ? ">1000" : mtds);
        /**
         * 计算球的移动距离与速度，然后开始动画
         */
        holderView.smart_tds_alert_tiao_iv.post(new Runnable() {
            @Override
            public void run() {
                // With a 600 px bar and a 60 px ball frame, contenW is 570. With tds 40, countN is
                // 228 px and speed is 228/15 = 15.2 px per tick.
                holderView.contenW = holderView.smart_tds_alert_tiao_iv.getWidth() - holderView.smart_alert_qiu_fl.getWidth() / 2;
                holderView.countN = (holderView.contenW / 100f * 1 * holderView.tds) * 1f;
                holderView.speed = holderView.countN / ((float) runTimeCount);
                runTimer();
            }
        });
    }

    public void runTimer() {
        holderView.mTimer = new Timer();
        holderView.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The count is taken on the timer thread and captured as final, so the UI Runnable
                // uses this tick's value. Counts 14 down to 1 are steps, and 0 is the final tick.
                final int count = --runTimeCount;
                t.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 14 steps reach only 14/15 of the way, 212.8 of 228 px in the
                        // example, so the final tick jumps to countN and the exact tds. Resetting
                        // to 15 lets another runTimer call start over.
                        if (count <= 0) {
                            runTimeCount = 15;
                            holderView.mTimer.cancel();
                            holderView.smart_tds_alert_num_tv.setText(holderView.tds + "");
                            ObjectAnimator.ofFloat(holderView.smart_alert_qiu_fl, "translationX", holderView.countN).setDuration(100).start();
                        } else {
                            holderView.cuont += holderView.speed;
                            // Each step adds tds/15, about 2.67 for tds 40, and the label shows
                            // the value truncated by (int). With tds 0 the division is 0/0, which
                            // gives NaN, and (int) of NaN is 0 in Java, so the label shows 0.
                            holderView.with += (holderView.tds * (1f) / (holderView.countN / holderView.speed));
                            holderView.smart_tds_alert_num_tv.setText((int) (holderView.with) + "");
                            ObjectAnimator.ofFloat(holderView.smart_alert_qiu_fl, "translationX", holderView.cuont).setDuration(100).start();
                        }
                    }
                });
            }
        }, 100, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    if (t.getWifiName().equals("unconnected")) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    private class HolderView {
        LedTextView smart_alert_tds_show_tv;
        ImageView smart_tds_alert_show_font_iv, smart_tds_alert_show_msg_iv, smart_tds_alert_tiao_iv;
        FrameLayout smart_alert_qiu_fl;
        TextView smart_tds_alert_num_tv;
        private Timer mTimer;
        private float cuont = 0f;
        private float countN = 0f;
        private int tds = 0;
        float with = 0, speed = 0;
        private float contenW = 0;
    }
}

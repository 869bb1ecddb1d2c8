/*
 * Shows a drinking score, passed in as the "todaySorce" extra, as a number, a blue bar over a gray
 * track, and a marker moved along the track. Both lengths depend on the gray image's measured
 * width, so the work waits in post() until layout and then runTimer schedules the UI update.
 * HolderView carries the score, the measured width and the derived pixel length between these
 * steps. onResume adds a network listener that toggles the header's Wi-Fi bar.
 */
package com.lorrivex.smartshow.UI;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

import java.util.Timer;
import java.util.TimerTask;

public class DrinkGrade extends AppBaseActivity {

    private HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_drink_grade);
        setShowHeader(getString(R.string.smartyinshuipinfen));
        initView();
    }

    private void initView() {
        // A missing extra leaves gradeCount at 0, and a non-numeric string makes Integer.parseInt
        // throw NumberFormatException.
        String todaySorce = getIntent().getStringExtra("todaySorce");
        if (todaySorce != null) {
            holderView.gradeCount = Integer.parseInt(todaySorce);
        }
        holderView.smart_drink_grade_blue_iv = t.findImageView(R.id.smart_drink_grade_blue_iv);
        holderView.smart_drink_grade_gray_iv = t.findImageView(R.id.smart_drink_grade_gray_iv);
        holderView.smart_drink_grade_qiue_iv = t.findImageView(R.id.smart_drink_grade_qiue_iv);
        holderView.smart_drink_grade_count_tv = t.findTextView(R.id.smart_drink_grade_count_tv);
        holderView.smart_water_drink_grade_alert_rl = t.findRelativeLayout(R.id.smart_water_drink_grade_alert_rl);
        // getWidth() returns 0 before layout, so the track is measured inside post(), after the
        // view has been laid out.
        holderView.smart_drink_grade_gray_iv.post(new Runnable() {
            @Override
            public void run() {

                holderView.conentW = holderView.smart_drink_grade_gray_iv.getWidth();
                // The score's share of the track: width 350 and score 50 give 3.5 * 50 = 175.
                holderView.countW = holderView.conentW / 100f * holderView.gradeCount;
                runTimer();

            }
        });

    }

    private class HolderView {

        /**
         * Created in runTimer and cancelled by the first task it runs.
         */
        private Timer mTimer;
        ImageView smart_drink_grade_blue_iv;
        TextView smart_drink_grade_count_tv;
        ImageView smart_drink_grade_gray_iv;
        ImageView smart_drink_grade_qiue_iv;
        RelativeLayout smart_water_drink_grade_alert_rl;
        /**
         * Pixel width of the gray track, which countW scales; a score of 100 uses it directly as
         * the bar width.
         */
        int conentW = 0;
        private float countW = 0;
        private float gradeCount = 0;


    }

    public void runTimer() {
        holderView.mTimer = new Timer();
        // The delay and period are both 100 ms, but the posted task cancels the timer at its end,
        // so normally only one update runs.
        holderView.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scores 1 to 34 move the marker by countW + 1 and other scores by countW
                        // + 25, while a zero length keeps it at 0. For example, a 350 px track and
                        // score 20 give countW 70, so the marker moves 71 px.
                        if (holderView.gradeCount > 0 && holderView.gradeCount < 35) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(holderView.smart_water_drink_grade_alert_rl,
                                    "translationX", holderView.countW == 0 ? 0 : holderView.countW + 1);
                            animator.setDuration(100);
                            animator.start();
                        } else {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(holderView.smart_water_drink_grade_alert_rl,
                                    "translationX", holderView.countW == 0 ? 0 : holderView.countW + 25);
                            animator.setDuration(100);
                            animator.start();
                        }

                        ViewGroup.LayoutParams para = holderView.smart_drink_grade_blue_iv.getLayoutParams();
                        // A score of 100 fills the whole track, scores 1 to 34 use countW + 1, and
                        // the rest use countW + 35. For example, score 50 on a 350 px track gives
                        // a bar of 175 + 35 = 210 px.
                        if (holderView.gradeCount == 100) {
                            para.width = holderView.conentW;
                        } else if (holderView.gradeCount > 0 && holderView.gradeCount < 35){
                            para.width = holderView.countW == 0 ? 0 : (int)(holderView.countW + 1);
                        }   else {

                            para.width = holderView.countW == 0 ? 0 : (int)(holderView.countW + 35);
                        }

                        holderView.smart_drink_grade_blue_iv.setLayoutParams(para);
                        // The cast drops any fraction, so the number always shows as a whole
                        // number.
                        holderView.smart_drink_grade_count_tv.setText("" + (int) holderView.gradeCount);
                        holderView.mTimer.cancel();
                    }
                });
            }
        }, 100, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //网络改变监听
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                //如果当前页面已退出，就不再作处理
                if (!DrinkGrade.this.t.isFinishing()) {
                    boolean isWifiConnected = !t.getWifiName().equals("unconnected");
                    if (isWifiConnected == false) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
